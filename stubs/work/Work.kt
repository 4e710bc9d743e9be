package work

import android.util.Log
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import com.google.common.util.concurrent.ListenableFuture

/** WorkManager's ForegroundInfo, as WorkCoroutine names it. */
typealias ForegroundInfoHolder = ForegroundInfo

/** Stand-in for WorkManager's logger: debug lines go to android.util.Log. */
class Logger private constructor() {
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    companion object {
        private val logger = Logger()

        @JvmStatic
        fun get() = logger
    }
}

/** Stand-in for the worker that WorkManager's wrappers run: its parameters, foreground info and work. */
abstract class WorkerParamsHolder(val parameters: WorkerParameters) {
    abstract fun foregroundInfoAsync(): ListenableFuture<ForegroundInfo?>

    abstract fun startWork(): ListenableFuture<*>
}
