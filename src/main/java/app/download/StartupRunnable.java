/*
 * Prepares yt-dlp with the application context, then stores its version on the bridge, preferring
 * versionName and falling back to version when that is null; the version therefore appears only
 * once initialization has finished.
 */
package app.download;

import android.content.Context;
import android.util.Log;

import com.yausername.youtubedl_android.YoutubeDL;

/** The download bridge's startup work (kind 6), run off the main thread. */
public final class StartupRunnable implements Runnable {
    public final DownloadBridge bridge;
    public final int kind;

    public StartupRunnable(DownloadBridge bridge, int kind) {
        this.bridge = bridge;
        this.kind = kind;
    }

    @Override
    public void run() {
        Context context = bridge.activity.getApplicationContext();
        try {
            YtDlpManager.INSTANCE.initialize(context);
            String version = YoutubeDL.INSTANCE.versionName(context);
            bridge.version = version != null ? version : YoutubeDL.INSTANCE.version(context);
        } catch (Exception e) {
            // Any failure, in initializing or in reading the version, is only logged, and
            // bridge.version keeps whatever value it had before.
            Log.w("SnapKeepYtDlp", "yt-dlp indisponible au démarrage", e);
        }
    }
}
