package t5;

/** Stand-in for the immutable list: i makes a builder. */
public final class g0_2 {
    public static d0_2 i() {
        return new d0_2();
    }
}
