package x0;

/** Stand-in for the player's Util: j clamps a value to [min, max]. */
public final class w_2 {
    public static long j(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }
}
