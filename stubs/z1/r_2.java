package z1;

/** Stand-in for FLAC stream metadata: e is the sample rate, j the total number of samples. */
public final class r_2 {
    public final int e;
    public final long j;

    public r_2(int e, long j) {
        this.e = e;
        this.j = j;
    }
}
