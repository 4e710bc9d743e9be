package w2;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the subtitle output: c holds every sample, j the output start (µs), b passes one on. */
public final class h_2 {
    public final List<g_2> c = new ArrayList<>();
    public long j = -9223372036854775807L;
    public final List<g_2> passed = new ArrayList<>();

    public void b(g_2 sample) {
        passed.add(sample);
    }
}
