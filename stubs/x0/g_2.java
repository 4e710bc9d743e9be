package x0;

/** Stand-in for the player's listener event: a is called with the listener. */
public interface g_2 {
    void a(Object listener);
}
