package u0;

/** Stand-in for the player's Format: n is its MIME type. */
public final class m_2 {
    public final String n;

    public m_2(String n) {
        this.n = n;
    }
}
