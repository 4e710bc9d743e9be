/*
 * Runs a YoutubeDL request for a DownloadWorker as a two-argument suspend lambda. The run is
 * tagged with the worker's id, and progress goes through a ProgressReporter. invoke makes a copy
 * with create and runs its invokeSuspend with Unit, and execute's result becomes invoke's result.
 */
package app.download;

import com.yausername.youtubedl_android.YoutubeDL;
import com.yausername.youtubedl_android.YoutubeDLRequest;

import kotlin.Unit;

import dev.talvotro.snapkeep.downloads.DownloadWorker;

import kotlin.coroutines.Continuation;

import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

public final class YtDlpExecuteCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final YoutubeDLRequest request;
    public final DownloadWorker worker;
    public final Ref.LongRef throttle;

    public YtDlpExecuteCoroutine(YoutubeDLRequest request, DownloadWorker worker, Ref.LongRef progressState, Continuation continuation) {
        super(2, continuation);
        this.request = request;
        this.worker = worker;
        // Copies made by create share this throttle object, so the 400 ms window spans the whole run.
        this.throttle = progressState;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((YtDlpExecuteCoroutine) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        return new YtDlpExecuteCoroutine(this.request, this.worker, this.throttle, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed resume value is rethrown before the request is started.
        ResultKt.throwOnFailure(result);
        // Each run builds a fresh ProgressReporter around the worker and the throttle. The
        // reporter keeps no timing state of its own.
        return YoutubeDL.INSTANCE.execute(this.request, this.worker.id, new ProgressReporter(this.throttle, this.worker));
    }
}
