package u0;

/** Stand-in for the player's available commands: a value the listener receives. */
public final class c_2 {
}
