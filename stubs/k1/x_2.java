package k1;

/** Stand-in for the decoder scorer: c scores a decoder. */
public interface x_2 {
    int c(Object decoder);
}
