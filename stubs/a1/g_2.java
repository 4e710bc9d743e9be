package a1;

/** Kotlin's string concatenation, under its R8 name. */
public final class g_2 {
    public static String k(String a, String b) {
        return a + b;
    }
}
