package u0;

/** Stand-in for the player's media metadata: a value the listener receives. */
public final class z_2 {
}
