/*
 * Runs YoutubeDL work on the calling thread and answers on the activity's UI thread. Type 0
 * initializes YtDlpManager and reads the version, and any other type runs an update. Each result
 * reaches the callback inside a CallbackRunnable through runOnUiThread. A failed update instead
 * posts a ReplyRunnable that carries the exception.
 */
package app.download;

import android.app.Activity;
import android.content.Context;

import app.platform.ReplyRunnable;

import com.yausername.youtubedl_android.YoutubeDL;

import kotlin.jvm.internal.Intrinsics;

import p6.j_2;

public final class VersionCheckRunnable implements Runnable {
    public final int type;
    public final DownloadBridge host;
    public final j_2 callback;

    public VersionCheckRunnable(DownloadBridge host, j_2 callback, int type) {
        this.type = type;
        this.host = host;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String version = null;
        Activity activity = this.host.activity;
        switch (this.type) {
            case 0:
                try {
                    Intrinsics.checkNotNullParameter(activity, "context");
                    YtDlpManager.INSTANCE.initialize(activity);
                    Context applicationContext = activity.getApplicationContext();
                    version = YoutubeDL.INSTANCE.versionName(applicationContext);
                    if (version == null) {
                        version = YoutubeDL.INSTANCE.version(activity.getApplicationContext());
                    }
                } catch (Exception unused) {
                    // A failure during init or either lookup reports null, so the callback cannot
                    // tell a failure from a missing version.
                    version = null;
                }
                // This is posted in every case, including null, so a type 0 callback is always
                // answered.
                activity.runOnUiThread(new CallbackRunnable(this.callback, version, 0));
                break;
            default:
                try {
                    String updateResult = YtDlpManager.INSTANCE.update(activity);
                    activity.runOnUiThread(new CallbackRunnable(this.callback, updateResult, 1));
                } catch (Exception e) {
                    activity.runOnUiThread(new ReplyRunnable(7, this.callback, e));
                }
                break;
        }
    }
}
