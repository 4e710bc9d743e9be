/*
 * A switch on kind picks the reply, and the types of a and b change with it, so each caller must
 * pair the kind with matching objects or the casts throw ClassCastException.
 */
package app.platform;

import android.app.Activity;

import app.download.CallbackRunnable;

import java.io.File;

import kotlin.io.FilesKt;

/**
 * Kind 5 sends event b to sink a; kind 7 answers result a with the error of exception b; kind 1
 * empties activity a's thumbnail folder and answers result b on the UI thread.
 */
public final class ReplyRunnable implements Runnable {
    public final int kind;
    public final Object a;
    public final Object b;

    public ReplyRunnable(int kind, Object a, Object b) {
        this.kind = kind;
        this.a = a;
        this.b = b;
    }

    @Override
    public void run() {
        switch (kind) {
            case 5 -> ((c8.c_2) a).success(b);
            case 7 -> {
                // The exception's simple class name becomes the error code, e.g. an IOException
                // answers code IOException with its message.
                Exception e = (Exception) b;
                ((p6.j_2) a).a(e.getClass().getSimpleName(), e.getMessage(), null);
            }
            // Every kind except 5 and 7 lands here. The folder is deleted on the calling thread,
            // and only the answer is posted to the UI thread.
            default -> {
                Activity activity = (Activity) a;
                FilesKt.deleteRecursively(new File(activity.getCacheDir(), "thumbnails"));
                activity.runOnUiThread(new CallbackRunnable((p6.j_2) b, null, 1));
            }
        }
    }
}
