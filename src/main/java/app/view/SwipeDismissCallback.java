/*
 * Implements horizontal swipe logic for SwipeDismissBehavior through the activePointer and
 * startLeft fields. D records the pointer and the left edge, V accepts only a matching or unset
 * pointer, and G clears the pointer. F fades the view by its offset, g and h keep it on its row,
 * and G picks an off-screen or original left.
 */
package app.view;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.behavior.SwipeDismissBehavior;

import m4.g0_2;

public final class SwipeDismissCallback extends g0_2 {
    public int activePointer;
    public int startLeft;
    public final SwipeDismissBehavior swipeBehavior;

    public SwipeDismissCallback(SwipeDismissBehavior swipeBehavior) {
        this.swipeBehavior = swipeBehavior;
        // -1 marks no recorded pointer, and V then accepts any pointer id.
        this.activePointer = -1;
    }

    @Override
    public final void D(View view, int pointerId) {
        this.activePointer = pointerId;
        this.startLeft = view.getLeft();
        ViewParent parent = view.getParent();
        if (parent != null) {
            // Stops the parent from intercepting later touch events, so a scrolling parent cannot
            // take over the drag.
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public final void E(int state) {
    }

    @Override
    public final void F(View view, int left, int top) {
        float startX = (float) this.startLeft;
        // For example, with width 200, startLeft 0, d 0.1 and e 0.6, alpha stays 1 up to left 20,
        // is 0.5 at 70 and reaches 0 at 120.
        float alphaStartX = ((float) view.getWidth()) * this.swipeBehavior.d + startX;
        float alphaEndX = ((float) view.getWidth()) * this.swipeBehavior.e + startX;
        float x = (float) left;
        if (x <= alphaStartX) {
            view.setAlpha(1.0f);
        } else if (x >= alphaEndX) {
            view.setAlpha(0.0f);
        } else {
            view.setAlpha(Math.min(Math.max(0.0f, 1.0f - ((x - alphaStartX) / (alphaEndX - alphaStartX))), 1.0f));
        }
    }

    @Override
    public final void G(View view, float xVelocity, float yVelocity) {
        boolean shouldDismiss;
        boolean dismiss = false;
        int targetLeft;
        this.activePointer = -1;
        int width = view.getWidth();
        // A nonzero fling decides by its sign; an RTL layout direction flips the sign. With no
        // fling, the drag must reach half the width, e.g. 100 px for a 200 px view.
        if (xVelocity != 0.0f) {
            boolean isRtl = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            int direction = this.swipeBehavior.c;
            // With a fling, c of 2 always dismisses. c of 0 dismisses only on a rightward fling
            // (leftward in RTL), 1 does the opposite, and other values never dismiss.
            if (direction == 2) {
                shouldDismiss = true;
            } else if (direction == 0) {
                shouldDismiss = isRtl ? xVelocity < 0.0f : xVelocity > 0.0f;
            } else if (direction == 1) {
                shouldDismiss = isRtl ? xVelocity > 0.0f : xVelocity < 0.0f;
            } else {
                shouldDismiss = false;
            }
        } else {
            shouldDismiss = Math.abs(view.getLeft() - this.startLeft) >= Math.round(((float) view.getWidth()) * 0.5f);
        }
        if (shouldDismiss) {
            // A leftward fling exits left. Otherwise the side follows the offset; e.g. startLeft
            // 0, width 200, left 120 and no velocity gives 200.
            if (xVelocity < 0.0f) {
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
        // The runnable is posted only when a.o returns true for the target, and it is given the
        // dismiss flag.
        if (this.swipeBehavior.a.o(targetLeft, view.getTop())) {
            c0.a_2 settleRunnable = new c0.a_2(this.swipeBehavior, view, dismiss);
            view.postOnAnimation(settleRunnable);
        }
    }

    @Override
    public final boolean V(View view, int pointerId) {
        if ((this.activePointer == -1 || this.activePointer == pointerId) && this.swipeBehavior.r(view)) {
            return true;
        }
        return false;
    }

    @Override
    public final int g(View view, int left) {
        boolean isRtl = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        int min;
        int max;
        int direction = this.swipeBehavior.c;
        // c 0 allows one width to the right of startLeft (to the left in RTL), c 1 mirrors that,
        // and other values allow one width each side. E.g. LTR, c 0, startLeft 0, width 200: -30
        // becomes 0 and 250 becomes 200.
        if (direction == 0) {
            if (isRtl) {
                min = this.startLeft - view.getWidth();
                max = this.startLeft;
            } else {
                min = this.startLeft;
                max = view.getWidth() + min;
            }
        } else if (direction == 1) {
            if (isRtl) {
                min = this.startLeft;
                max = view.getWidth() + min;
            } else {
                min = this.startLeft - view.getWidth();
                max = this.startLeft;
            }
        } else {
            min = this.startLeft - view.getWidth();
            max = view.getWidth() + this.startLeft;
        }
        return Math.min(Math.max(min, left), max);
    }

    @Override
    public final int h(View view, int top) {
        // Always returns the current top, so the view cannot move vertically.
        return view.getTop();
    }

    @Override
    public final int w(View view) {
        return view.getWidth();
    }
}
