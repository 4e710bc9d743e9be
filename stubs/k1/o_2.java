package k1;

import java.util.Arrays;
import java.util.List;

/** Stand-in for a device decoder: b is its MIME type, c tells whether it takes a format. */
public final class o_2 {
    public final String b;
    private final List<u0.m_2> formats;

    public o_2(String b, u0.m_2... formats) {
        this.b = b;
        this.formats = Arrays.asList(formats);
    }

    public boolean c(u0.m_2 format, boolean checkPerformance) {
        return formats.contains(format);
    }
}
