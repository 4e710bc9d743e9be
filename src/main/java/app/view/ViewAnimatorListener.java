/*
 * Resets state on a target when an animation ends, and type fixes the target's cast. Type 0 clears
 * a HideBottomViewOnScrollBehavior field, and type 1 clears two ActionBarOverlayLayout fields.
 * Type 2 calls p and starts o on its target. Any other type calls l, then detaches itself.
 */
package app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;

import q5.j_2;

import z3.m_2;

public final class ViewAnimatorListener extends AnimatorListenerAdapter {
    public final int type;
    public final Object target;

    public ViewAnimatorListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        switch (this.type) {
            case 1:
                ActionBarOverlayLayout actionBarOverlayLayout = (ActionBarOverlayLayout) this.target;
                // Cancel resets the same two fields as end, so type 1 leaves the layout in one
                // state however the animation stops.
                actionBarOverlayLayout.D = null;
                actionBarOverlayLayout.t = false;
                break;
            default:
                // On cancel, other types keep the adapter's default. Their end handling still
                // runs, since a cancelled animator also ends.
                super.onAnimationCancel(animator);
                break;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.type) {
            case 0:
                ((HideBottomViewOnScrollBehavior) this.target).d = null;
                return;
            case 1:
                ActionBarOverlayLayout actionBarOverlayLayout = (ActionBarOverlayLayout) this.target;
                actionBarOverlayLayout.D = null;
                actionBarOverlayLayout.t = false;
                return;
            case 2:
                j_2 controller = (j_2) this.target;
                controller.p();
                controller.o.start();
                return;
            default:
                ((m_2) this.target).l();
                animator.removeListener(this);
                return;
        }
    }
}
