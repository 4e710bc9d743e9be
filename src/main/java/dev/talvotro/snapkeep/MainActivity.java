/*
 * Wires the app in onCreate: builds the messenger, the download bridge over it, and the platform
 * channel with its DispatchHandler. Text shared into the app, from the launch intent or from later
 * intents, is kept on the bridge until Dart takes it.
 */
package dev.talvotro.snapkeep;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.c0_2;

import app.download.DownloadBridge;
import app.platform.DispatchHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import q6.i_2;

/**
 * Hôte Android de l'app Flutter : le messager du moteur, le pont des téléchargements et le canal
 * plateforme.
 */
public class MainActivity extends Activity {

    /** Runs the platform channel's slow calls (thumbnails) off the main thread. */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public c0_2 messenger;

    public DownloadBridge bridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messenger = new c0_2();
        // The bridge is built before takeShared runs, because takeShared writes into it.
        bridge = new DownloadBridge(this, messenger);
        new i_2(messenger, "dev.example.snapkeep/platform").b(new DispatchHandler(this, 11));
        takeShared(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        takeShared(intent);
    }

    // Un texte partagé vers l'app attend que Dart le demande par takeSharedText.
    private void takeShared(Intent intent) {
        // Only plain-text SEND intents count. A newer share overwrites text that Dart has not
        // taken yet.
        if (Intent.ACTION_SEND.equals(intent.getAction()) && "text/plain".equals(intent.getType())) {
            bridge.sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        }
    }
}
