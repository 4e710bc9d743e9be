package z1;

/** Stand-in for the extractor's SEI reader: f writes the buffer to each output at its time. */
public final class b_2 {
    public static void f(long timeUs, x0.p_2 buffer, d0_2[] outputs) {
        for (d0_2 output : outputs) {
            output.sample(timeUs, buffer.data);
        }
    }
}
