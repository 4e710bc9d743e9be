package app.download;

import android.app.Activity;
import android.content.Context;

import app.platform.ReplyRunnable;

import com.yausername.youtubedl_android.YoutubeDL;

import kotlin.jvm.internal.Intrinsics;

import p6.j_2;

/**
 * Type 0 reports the installed yt-dlp version and other types run an update. Results reach the
 * callback only through runOnUiThread.
 */
public final class VersionCheckRunnable implements Runnable {
    public final int type;
    public final DownloadBridge host;
    public final j_2 callback;

    public VersionCheckRunnable(DownloadBridge host, j_2 m, int i) {
        this.type = i;
        this.host = host;
        this.callback = m;
    }

    @Override
    public final void run() {
        String str = null;
        switch (this.type) {
            case 0:
                Activity activity = this.host.activity;
                try {
                    YtDlpManager ytDlpManager = YtDlpManager.INSTANCE;
                    Intrinsics.checkNotNullParameter(activity, "context");
                    ytDlpManager.initialize(activity);
                    YoutubeDL youtubeDLInstance = YoutubeDL.INSTANCE;
                    Context applicationContext = activity.getApplicationContext();
                    String versionName = youtubeDLInstance.versionName(applicationContext);
                    str = versionName;
                    // Falls back to version() when versionName is null. Any exception delivers
                    // null instead of an error.
                    if (str == null) {
                        str = youtubeDLInstance.version(activity.getApplicationContext());
                    }
                } catch (Exception unused) {
                    str = null;
                }
                activity.runOnUiThread(new CallbackRunnable(this.callback, str, 0));
                break;
            default:
                Activity activity2 = this.host.activity;
                j_2 m = this.callback;
                try {
                    // Update failures post the exception through a separate runnable, not the
                    // success callback.
                    String updateResult = YtDlpManager.INSTANCE.update(activity2);
                    activity2.runOnUiThread(new CallbackRunnable(m, updateResult, 1));
                } catch (Exception e) {
                    activity2.runOnUiThread(new ReplyRunnable(7, m, e));
                }
                break;
        }
    }
}
