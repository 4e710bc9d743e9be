package u0;

/** Stand-in for the player's TrackGroup: a is its number of tracks. */
public final class p0_2 {
    public final int a;

    public p0_2(int a) {
        this.a = a;
    }
}
