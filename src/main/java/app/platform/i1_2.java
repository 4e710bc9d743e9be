/*
 * Plain public fields, plus one flag, k, derived from three of them.
 */
package app.platform;

/** The player's state as its listeners see it; StateDispatcher hands its values on. */
public final class i1_2 {
    /** Loading. */
    public boolean g;
    /** Playback state (3 = ready). */
    public int e;
    /** Play when ready. */
    public boolean l;
    /** Why play-when-ready last changed. */
    public int m;
    /** Playback suppression reason (0 = none). */
    public int n;
    /** Playback parameters. */
    public Object o;
    /** Playback error. */
    public Exception f;
    /** Track selection, whose d holds the tracks. */
    public Tracks i = new Tracks();

    /**
     * The field i is initialized to a Tracks object, so it starts non-null; its d starts as null.
     */
    public static final class Tracks {
        public Object d;
    }

    /** Playing: ready, play-when-ready and not suppressed. */
    public boolean k() {
        // All three must hold. For example, state 3 with play-when-ready true and suppression 0
        // gives true, while suppression 1 or state 2 gives false.
        return e == 3 && l && n == 0;
    }
}
