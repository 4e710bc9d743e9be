package r1;

/** Stand-in for the player's timeline key. */
public final class b0_2 {
}
