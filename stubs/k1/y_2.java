package k1;

/** Stand-in for the codec util: b is a format's alternative decoder MIME type, if any. */
public final class y_2 {
    public static String b(u0.m_2 format) {
        return "audio/eac3-joc".equals(format.n) ? "audio/eac3" : null;
    }
}
