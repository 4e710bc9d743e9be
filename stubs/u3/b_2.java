package u3;

/** Stand-in for the open-helper configuration: b the database name, c the callback. */
public final class b_2 {
    public final String b;
    public final f5.d_2 c;

    public b_2(String b, f5.d_2 c) {
        this.b = b;
        this.c = c;
    }
}
