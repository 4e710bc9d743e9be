package app.download;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.c0_2;
import androidx.lifecycle.z_2;

import app.platform.v_2;

import dev.talvotro.snapkeep.MainActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import n4.s_2;

import o5.e;

import q6.i_2;

/**
 * Pont natif des téléchargements : canal de méthodes et canal d'événements Flutter.
 */
public final class DownloadBridge {

    public final Activity activity;

    public final s_2 store;

    public final ExecutorService executor;

    public final i_2 channel;

    public volatile String version;

    public DownloadBridge(MainActivity activity, c0_2 messenger) {
        o7.i_2.e(activity, "activity");
        o7.i_2.e(messenger, "messenger");
        this.activity = activity;
        // A single thread runs bridge tasks one at a time, in submission order.
        this.executor = Executors.newSingleThreadExecutor();
        Context applicationContext = activity.getApplicationContext();
        o7.i_2.d(applicationContext, "getApplicationContext(...)");
        this.store = s_2.Y(applicationContext);
        // Flutter routes calls by name, so both channel names must match the Dart side exactly.
        this.channel = new i_2(messenger, "dev.example.snapkeep/downloads");
        new i_2(messenger, "dev.example.snapkeep/downloads/events", q6.s_2.b).c(new e(3));
        this.channel.b(new v_2(this, 13));
        // Startup work is queued off the main thread, and the constructor returns without waiting
        // for it.
        this.executor.execute(new z_2(this, 6));
    }
}
