package q6;

/** Stand-in for Flutter's standard codec: values pass straight through, so it holds nothing. */
public final class s_2 {
    public static final s_2 b = new s_2();
}
