package m4;

import android.view.View;

/** Stand-in for ViewDragHelper's callback (the methods SwipeDismissCallback overrides). */
public abstract class g0_2 {
    public void D(View view, int pointerId) {
    }

    public void E(int state) {
    }

    public void F(View view, int left, int top) {
    }

    public void G(View view, float xVelocity, float yVelocity) {
    }

    public abstract boolean V(View view, int pointerId);

    public int g(View view, int left) {
        return 0;
    }

    public int h(View view, int top) {
        return 0;
    }

    public int w(View view) {
        return 0;
    }
}
