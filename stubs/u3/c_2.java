package u3;

/** Stand-in for the open-helper factory. */
public interface c_2 {
    d_2 m(b_2 configuration);
}
