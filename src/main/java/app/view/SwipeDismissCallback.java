package app.view;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.behavior.SwipeDismissBehavior;

import f0.h0_2;

import java.lang.reflect.Field;

import m4.g0_2;

public final class SwipeDismissCallback extends g0_2 {
    public int activePointer;
    public int startLeft;
    public final SwipeDismissBehavior swipeBehavior;

    public SwipeDismissCallback(SwipeDismissBehavior swipeDismissBehavior) {
        this.swipeBehavior = swipeDismissBehavior;
        // -1 means no pointer owns the drag; while it is -1, V accepts any pointer.
        this.activePointer = -1;
    }

    @Override
    public final void D(View view, int i) {
        this.activePointer = i;
        // The fade, the clamp and both settle targets are measured from this left edge recorded at
        // capture.
        this.startLeft = view.getLeft();
        ViewParent parent = view.getParent();
        if (parent != null) {
            // Stops ancestors from intercepting the gesture once this view is captured.
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public final void E(int i) {
    }

    @Override
    public final void F(View view, int i, int i4) {
        float left = (float) this.startLeft;
        // Alpha fades linearly between width×d and width×e past the start. Example: width 200,
        // start 0, d 0.1, e 0.6 gives full alpha at x≤20, zero at x≥120 and 0.5 at x=70.
        float alphaStartX = ((float) view.getWidth()) * this.swipeBehavior.d + left;
        float alphaEndX = ((float) view.getWidth()) * this.swipeBehavior.e + left;
        float f = (float) i;
        if (f <= alphaStartX) {
            view.setAlpha(1.0f);
        } else if (f >= alphaEndX) {
            view.setAlpha(0.0f);
        } else {
            view.setAlpha(Math.min(Math.max(0.0f, 1.0f - ((f - alphaStartX) / (alphaEndX - alphaStartX))), 1.0f));
        }
    }

    @Override
    public final void G(View view, float f, float f4) {
        boolean shouldDismiss;
        boolean dismiss = false;
        int targetLeft;
        // Releasing frees the pointer so the next capture may use any pointer.
        this.activePointer = -1;
        int width = view.getWidth();
        SwipeDismissBehavior swipeDismissBehavior = this.swipeBehavior;
        // A nonzero fling decides by its sign; layout direction 1 is RTL and flips the sign. With
        // no fling, the drag must reach half the width, e.g. 100 px for a 200 px view.
        if (f != 0.0f) {
            Field field = h0_2.a;
            boolean isRtl = view.getLayoutDirection() == 1;
            int direction = swipeDismissBehavior.c;
            if (direction == 2) {
                shouldDismiss = true;
            } else if (direction == 0) {
                shouldDismiss = isRtl ? f < 0.0f : f > 0.0f;
            } else if (direction == 1) {
                shouldDismiss = isRtl ? f > 0.0f : f < 0.0f;
            } else {
                // Unknown direction values never dismiss on a fling.
                shouldDismiss = false;
            }
        } else {
            shouldDismiss = Math.abs(view.getLeft() - this.startLeft) >= Math.round(((float) view.getWidth()) * 0.5f);
        }
        if (shouldDismiss) {
            // The fling sign wins; otherwise the side already dragged toward picks the exit edge,
            // one full width from the start.
            if (f < 0.0f) {
                targetLeft = this.startLeft - width;
            } else if (view.getLeft() >= this.startLeft) {
                targetLeft = this.startLeft + width;
            } else {
                targetLeft = this.startLeft - width;
            }
            dismiss = true;
        } else {
            targetLeft = this.startLeft;
        }
        if (swipeDismissBehavior.a.o(targetLeft, view.getTop())) {
            c0.a_2 settleRunnable = new c0.a_2(swipeDismissBehavior, view, dismiss);
            Field field2 = h0_2.a;
            view.postOnAnimation(settleRunnable);
        }
    }

    @Override
    public final boolean V(View view, int i) {
        if ((this.activePointer == -1 || this.activePointer == i) && this.swipeBehavior.r(view)) {
            return true;
        }
        return false;
    }

    @Override
    public final int g(View view, int i) {
        boolean z;
        Field field = h0_2.a;
        int i4 = 0;
        if (view.getLayoutDirection() == 1) {
            z = true;
        } else {
            z = false;
        }
        // Allowed travel is one width to the permitted side or sides of the start. Direction 2 and
        // unknown values allow both, e.g. start 0 and width 200 give [-200, 200].
        int i5 = this.swipeBehavior.c;
        if (i5 == 0) {
            if (z) {
                i4 = this.startLeft - view.getWidth();
                i5 = this.startLeft;
            } else {
                i4 = this.startLeft;
                i5 = view.getWidth() + i4;
            }
        } else if (i5 == 1) {
            if (z) {
                i4 = this.startLeft;
                i5 = view.getWidth() + i4;
            } else {
                i4 = this.startLeft - view.getWidth();
                i5 = this.startLeft;
            }
        } else {
            i4 = this.startLeft - view.getWidth();
            i5 = view.getWidth() + this.startLeft;
        }
        // i5 has been reused as the upper bound.
        return Math.min(Math.max(i4, i), i5);
    }

    @Override
    public final int h(View view, int i) {
        // Vertical position stays fixed, so only horizontal drags move the view.
        return view.getTop();
    }

    @Override
    public final int w(View view) {
        return view.getWidth();
    }
}
