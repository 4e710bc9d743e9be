/*
 * Forwards event maps to the sink in pendingSink by posting a ReplyRunnable on one shared
 * main-looper Handler.
 */
package app.download;

import android.os.Handler;
import android.os.Looper;

import app.platform.ReplyRunnable;

import java.util.Map;

/**
 * Relaie les événements de téléchargement vers le thread principal.
 */
public abstract class MainThreadEvents {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static volatile c8.c_2 pendingSink = null;

    public static void dispatch(Map m) {
        c8.c_2 s = pendingSink;
        // With no sink set, the event is dropped rather than queued.
        if (s == null) return;

        mainHandler.post(new ReplyRunnable(5, s, m));
    }
}
