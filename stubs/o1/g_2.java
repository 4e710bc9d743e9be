package o1;

/** Stand-in for media load data: a is its data type. */
public final class g_2 {
    public final int a;

    public g_2(int a) {
        this.a = a;
    }
}
