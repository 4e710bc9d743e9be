package z1;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the extractor's track output: keeps the samples written to it. */
public final class d0_2 {
    public final List<byte[]> samples = new ArrayList<>();
    public final List<Long> timesUs = new ArrayList<>();

    public void sample(long timeUs, byte[] data) {
        timesUs.add(timeUs);
        samples.add(data);
    }
}
