package w2;

/** Stand-in for a subtitle sample: its start time and the encoded cues. */
public final class g_2 {
    public final long timeUs;
    public final byte[] data;

    public g_2(long timeUs, byte[] data) {
        this.timeUs = timeUs;
        this.data = data;
    }
}
