package b7;

/** Kotlin's Pair, under its R8 name: f is the first value, l the second. */
public final class f_2 {
    public final Object f;
    public final Object l;

    public f_2(Object first, Object second) {
        this.f = first;
        this.l = second;
    }
}
