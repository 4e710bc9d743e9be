package r1;

/** Stand-in for a load event. */
public final class t_2 {
}
