package z3;

/** Stand-in for an animation end callback. */
public interface m_2 {
    void l();
}
