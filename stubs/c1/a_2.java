package c1;

/** Stand-in for the analytics event time. */
public final class a_2 {
}
