package work

import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import com.google.common.util.concurrent.ListenableFuture

/** Stand-in for the worker that WorkManager's wrappers run: its parameters, foreground info and work. */
abstract class WorkerParamsHolder(val parameters: WorkerParameters) {
    abstract fun foregroundInfoAsync(): ListenableFuture<ForegroundInfo?>

    abstract fun startWork(): ListenableFuture<*>
}
