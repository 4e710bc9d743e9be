package m4;

import android.util.Log;

/** Stand-in for WorkManager's logger: a writes a debug line. */
public final class v_2 {
    private static final v_2 INSTANCE = new v_2();

    public static v_2 e() {
        return INSTANCE;
    }

    public void a(String tag, String message) {
        Log.d(tag, message);
    }
}
