package com.google.android.material.behavior;

import android.view.View;

/**
 * Stand-in for material's SwipeDismissBehavior, as SwipeDismissCallback reaches it: a its drag
 * helper, c the swipe direction (0 start, 1 end, 2 any), d and e the fade distances in widths.
 */
public class SwipeDismissBehavior {
    public final DragHelper a = new DragHelper();
    public int c = 2;
    /**
     * Material's defaults are 0 and 0.5 widths, not these.
     */
    public float d = 0.1f;
    public float e = 0.6f;

    /** Whether the view may be swiped away. */
    public boolean r(View view) {
        return true;
    }

    /** The drag helper: o starts settling the captured view at a position. */
    public static final class DragHelper {
        public int left;
        public int top;

        public boolean o(int left, int top) {
            this.left = left;
            this.top = top;
            return true;
        }
    }
}
