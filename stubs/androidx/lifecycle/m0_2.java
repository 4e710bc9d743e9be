package androidx.lifecycle;

/** Stand-in for the SEI reader's holder: m is its outputs. */
public final class m0_2 {
    public final z1.d0_2[] m;

    public m0_2(z1.d0_2[] m) {
        this.m = m;
    }
}
