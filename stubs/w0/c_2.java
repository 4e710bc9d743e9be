package w0;

/** Stand-in for the player's cue group: a value the listener receives. */
public final class c_2 {
}
