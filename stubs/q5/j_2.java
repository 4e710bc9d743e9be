package q5;

import android.animation.Animator;

/** Stand-in for material's indeterminate animator delegate: o its animator, p resets for a new start. */
public class j_2 {
    public Animator o;
    public float fraction;

    public void p() {
        fraction = 0f;
    }
}
