package app.download;

import android.app.NotificationManager;

import androidx.work.WorkerParameters;

import b7.Unit;
import b7.f_2;

import c7.r_2;

import dev.talvotro.snapkeep.downloads.DownloadWorker;

import java.util.UUID;

import m4.g_2;

import n7.q_2;

import o7.m_2;

import q4.d_2;

import v4.l_2;
import v4.s_2;

/**
 * Called with a percent Float, a Long that is read and ignored, and a String that is unused.
 */
public final class ProgressReporter implements q_2 {
    public final m_2 progressState;
    public final DownloadWorker worker;

    public ProgressReporter(m_2 progressState, DownloadWorker worker) {
        this.progressState = progressState;
        this.worker = worker;
    }

    @Override
    public final Object i(Object obj, Object obj2, Object obj3) {
        float percent = ((Float) obj).floatValue();
        ((Long) obj2).longValue();
        String str = (String) obj3;
        long currentTimeMillis = System.currentTimeMillis();
        // Limite les mises à jour à une toutes les 400 ms.
        if (currentTimeMillis - this.progressState.f > 400) {
            // The timestamp is stored before any update, so a failing update still throttles the
            // next call.
            this.progressState.f = currentTimeMillis;
            // Percent becomes a fraction clamped to 0..1, e.g. 42.5 gives 0.425 and -1 gives 0.
            float fraction = percent / 100.0f;
            if (fraction < 0.0f) {
                fraction = 0.0f;
            } else if (fraction > 1.0f) {
                fraction = 1.0f;
            }
            // The same fraction goes to three places: Flutter events as a double, WorkManager
            // progress data, and the notification.
            MainThreadEvents.dispatch(r_2.a0(new f_2[]{new f_2("id", this.worker.id), new f_2("type", "progress"), new f_2("progress", (double) fraction)}));
            f_2 progressPair = new f_2("progress", Float.valueOf(fraction));
            l.b_2 builder = new l.b_2(2);
            builder.c(progressPair.l, (String) progressPair.f);
            g_2 progressData = builder.b();
            WorkerParameters params = this.worker.b;
            s_2 progressUpdater = params.g;
            UUID workId = params.a;
            m0.j_2.s((l_2) progressUpdater.b.f, "updateProgress", new d_2(progressUpdater, workId, progressData, 1));
            try {
                // A SecurityException from notify is ignored, so the download continues without
                // notification updates.
                this.worker.a_3.getSystemService(NotificationManager.class).notify(this.worker.notificationId, this.worker.createNotification(fraction));
            } catch (SecurityException unused) {
            }
        }
        return Unit.INSTANCE;
    }
}
