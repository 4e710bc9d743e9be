package app.download;

import com.yausername.youtubedl_android.YoutubeDL;
import com.yausername.youtubedl_android.YoutubeDLRequest;

import kotlin.Unit;

import dev.talvotro.snapkeep.downloads.DownloadWorker;

import kotlin.coroutines.Continuation;

import h7.g_2;

import m4.g0_2;

import n7.p_2;

import o7.m_2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Runs one yt-dlp request under the worker's id and reports progress through a ProgressReporter
 * sharing the throttle state.
 */
public final class YtDlpExecuteCoroutine extends g_2 implements p_2 {
    public final YoutubeDLRequest request;
    public final DownloadWorker worker;
    public final m_2 throttle;

    public YtDlpExecuteCoroutine(YoutubeDLRequest youtubeDLRequest, DownloadWorker worker, m_2 progressState, Continuation continuation) {
        super(2, continuation);
        this.request = youtubeDLRequest;
        this.worker = worker;
        // Copies made by m share this throttle object, so the 400 ms window spans the whole run.
        this.throttle = progressState;
    }

    @Override
    public final Object j(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((YtDlpExecuteCoroutine) m((Continuation) obj2, coroutineScope)).o(Unit.INSTANCE);
    }

    @Override
    public final Continuation m(Continuation continuation, Object obj) {
        YoutubeDLRequest request = this.request;
        DownloadWorker worker = this.worker;
        m_2 throttle = this.throttle;
        return new YtDlpExecuteCoroutine(request, worker, throttle, continuation);
    }

    @Override
    public final Object o(Object obj) {
        g0_2.U(obj);
        // Returns execute's result directly; exceptions from execute are not caught here.
        return YoutubeDL.INSTANCE.execute(this.request, this.worker.id, new ProgressReporter(this.throttle, this.worker));
    }
}
