package u0;

/** Stand-in for the player's a media item: a value the listener receives. */
public final class e0_2 {
}
