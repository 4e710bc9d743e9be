package y0;

/** Stand-in for the player's SEI consumer: b takes one SEI buffer at its time. */
public interface p_2 {
    void b(long timeUs, x0.p_2 buffer);
}
