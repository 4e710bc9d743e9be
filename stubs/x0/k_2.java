package x0;

/** Stand-in for the player's Assertions: c is checkArgument. */
public final class k_2 {
    public static void c(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
