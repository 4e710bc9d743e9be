package w2;

import java.util.List;

/** Stand-in for cues with timing: a duration, b start time (both µs), c the cues. */
public final class a_2 {
    public final long a;
    public final long b;
    public final List c;

    public a_2(List c, long b, long a) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
