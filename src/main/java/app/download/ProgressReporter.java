/*
 * Turns download progress callbacks into throttled updates. Each accepted call sends a progress
 * event, stores the fraction as WorkManager progress data and refreshes the worker's notification
 * under idHash. The LongRef holds the time of the last accepted call and is shared with the code
 * that created it.
 */
package app.download;

import android.app.NotificationManager;

import androidx.work.Data;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;

import dev.talvotro.snapkeep.downloads.DownloadWorker;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Ref;

public final class ProgressReporter implements Function3 {
    public final Ref.LongRef progressState;
    public final DownloadWorker worker;

    public ProgressReporter(Ref.LongRef progressState, DownloadWorker worker) {
        this.progressState = progressState;
        this.worker = worker;
    }

    @Override
    public final Object invoke(Object progress, Object etaSeconds, Object line) {
        // Progress arrives as a percentage, so 45.0 becomes a fraction of 0.45 below.
        float percent = ((Float) progress).floatValue();
        ((Long) etaSeconds).longValue();
        long currentTimeMillis = System.currentTimeMillis();
        // Limite les mises à jour à une toutes les 400 ms.
        if (currentTimeMillis - this.progressState.element > 400) {
            // This is recorded before the updates run, so calls in the next 400 ms are skipped
            // even if a step below throws.
            this.progressState.element = currentTimeMillis;
            float fraction = percent / 100.0f;
            // Keeps the fraction in 0..1; for example, 120 percent gives 1.0 and -5 gives 0.0.
            if (fraction < 0.0f) {
                fraction = 0.0f;
            } else if (fraction > 1.0f) {
                fraction = 1.0f;
            }
            MainThreadEvents.dispatch(MapsKt.mapOf(new Pair[]{new Pair("id", this.worker.id), new Pair("type", "progress"), new Pair("progress", (double) fraction)}));
            Data progressData = new Data.Builder().putFloat("progress", fraction).build();
            this.worker.setProgressAsync(progressData);
            try {
                // A SecurityException from posting the notification is ignored, so the callback
                // still returns normally.
                this.worker.getApplicationContext().getSystemService(NotificationManager.class).notify(this.worker.idHash, this.worker.createNotification(fraction));
            } catch (SecurityException unused) {
            }
        }
        return Unit.INSTANCE;
    }
}
