package x0;

/** Stand-in for the player's ParsableByteArray: the bytes of an SEI message. */
public final class p_2 {
    public final byte[] data;

    public p_2(byte[] data) {
        this.data = data;
    }
}
