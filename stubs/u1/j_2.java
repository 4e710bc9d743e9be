package u1;

/** Stand-in for the track selector's parameters. */
public final class j_2 {
}
