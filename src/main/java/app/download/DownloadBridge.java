/*
 * Sets up the native download side for an activity. It opens a method channel and an events
 * channel on the given messenger, passes a DispatchHandler built with this bridge to the method
 * channel, and gives the events channel an EventStreamHandler. The activity, WorkManager instance
 * and executor are public fields, so code given this bridge can reach them. A StartupRunnable is
 * queued last, after both channels exist.
 */
package app.download;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.c0_2;

import app.platform.DispatchHandler;

import dev.talvotro.snapkeep.MainActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.work.WorkManager;

import kotlin.jvm.internal.Intrinsics;

import q6.i_2;

/**
 * Pont natif des téléchargements : canal de méthodes et canal d'événements Flutter.
 */
public final class DownloadBridge {

    public final Activity activity;

    public final WorkManager workManager;

    public final ExecutorService executor;

    public final i_2 channel;

    public volatile String version;

    public volatile String sharedText;

    public DownloadBridge(MainActivity activity, c0_2 messenger) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(messenger, "messenger");
        this.activity = activity;
        // With one thread, tasks submitted here run one after another in submission order.
        this.executor = Executors.newSingleThreadExecutor();
        Context applicationContext = activity.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        this.workManager = WorkManager.getInstance(applicationContext);
        this.channel = new i_2(messenger, "dev.example.snapkeep/downloads");
        new i_2(messenger, "dev.example.snapkeep/downloads/events", q6.s_2.b).c(new EventStreamHandler(3));
        this.channel.b(new DispatchHandler(this, 13));
        this.executor.execute(new StartupRunnable(this, 6));
    }
}
