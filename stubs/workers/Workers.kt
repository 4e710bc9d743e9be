package workers

import androidx.concurrent.futures.await
import androidx.work.impl.constraints.WorkConstraintsTracker
import androidx.work.impl.model.WorkSpec
import com.google.common.util.concurrent.ListenableFuture
import work.WorkerParamsHolder

/** Stand-in for WorkManager's awaitWithin: awaits the worker's future; cancelling the wait cancels it. */
suspend fun <T> ListenableFuture<T>.awaitWithin(worker: WorkerParamsHolder): T = await()

/** Stand-in for WorkManager's ConstraintTrackingWorker, as WorkCoroutine.runConstrainedWork calls it. */
class ConstraintTrackingWorker {
    // Here d ignores tracker and spec; WorkManager's worker stops the delegate once constraints
    // fail.
    companion object {
        /** Runs the delegate and returns its result. */
        @JvmStatic
        suspend fun d(worker: ConstraintTrackingWorker, delegate: WorkerParamsHolder, tracker: WorkConstraintsTracker, spec: WorkSpec): Any? =
            delegate.startWork().await()
    }
}
