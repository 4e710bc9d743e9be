package u0;

/** Stand-in for the player's a position: a value the listener receives. */
public final class b0_2 {
}
