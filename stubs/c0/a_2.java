package c0;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

/** Stand-in for the swipe behaviour's settle runnable: moves the view to the settle target, hides it on a dismiss. */
public final class a_2 implements Runnable {
    public final SwipeDismissBehavior behavior;
    public final View view;
    public final boolean dismiss;

    public a_2(SwipeDismissBehavior behavior, View view, boolean dismiss) {
        this.behavior = behavior;
        this.view = view;
        this.dismiss = dismiss;
    }

    @Override
    public void run() {
        // Moves the view in one run, where material's settle runnable steps once per frame and
        // reposts itself.
        view.offsetLeftAndRight(behavior.a.left - view.getLeft());
        view.offsetTopAndBottom(behavior.a.top - view.getTop());
        if (dismiss) {
            view.setVisibility(View.GONE);
        }
    }
}
