package c1;

/** Stand-in for an analytics listener's state: n media item, x and y offsets, v load data. */
public final class l_2 {
    public u0.e0_2 n;
    public int x;
    public int y;
    public int v;
}
