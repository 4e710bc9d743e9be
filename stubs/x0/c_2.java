package x0;

/** Stand-in for the player's Consumer. */
public interface c_2 {
    void accept(Object value);
}
