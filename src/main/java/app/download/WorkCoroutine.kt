package app.download

import android.content.Context
import androidx.concurrent.futures.await
import androidx.work.ForegroundInfo
import androidx.work.Logger
import androidx.work.impl.constraints.WorkConstraintsTracker
import androidx.work.impl.model.WorkSpec
import workers.ConstraintTrackingWorker
import checks.awaitConstraintsNotMet
import com.yausername.youtubedl_android.YoutubeDL
import com.yausername.youtubedl_android.YoutubeDLRequest
import com.yausername.youtubedl_android.YoutubeDLResponse
import dev.talvotro.snapkeep.downloads.DownloadWorker
import helpers.databaseContext
import helpers.executeAsync
import java.util.concurrent.CancellationException
import java.util.concurrent.FutureTask
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.withLock
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import tracking.ObserverTask
import tracking.TableTracker
import tracking.WorkerHolder
import utils.ForegroundServiceTags
import utils.ForegroundUpdater
import utils.NotificationUpdateTask
import work.WorkerParamsHolder
import workers.awaitWithin

/**
 * Suspending steps used by the download worker and by the worker wrappers it runs under.
 */
@Suppress("NOTHING_TO_INLINE")
internal object WorkCoroutine {
    /**
     * Waits for the worker's ForegroundInfo, logs the update and then posts the notification
     * update on the serial task executor, waiting for it to finish.
     */
    suspend inline fun setForeground(
        worker: WorkerParamsHolder,
        spec: WorkSpec,
        updater: ForegroundUpdater,
        context: Context,
    ): Any? {
        // A null ForegroundInfo is an error here rather than a silent skip, because the worker was
        // marked important.
        val workerClassName = spec.workerClassName
        val foregroundInfo: ForegroundInfo? = worker.foregroundInfoAsync().awaitWithin(worker)
        if (foregroundInfo == null) {
            throw IllegalStateException(
                "Worker was marked important ($workerClassName) but did not provide ForegroundInfo",
            )
        }
        Logger.get().debug(ForegroundServiceTags.TAG, "Updating notification for $workerClassName")
        // The serial executor applies notification updates in submission order, and awaiting the
        // task makes the caller resume only after the update has run.
        return executeAsync(
            updater.taskExecutor.serialTaskExecutor,
            "setForegroundAsync",
            NotificationUpdateTask(updater, worker.parameters.id, foregroundInfo, context),
        ).await()
    }

    /**
     * Registers an observer for the given tables, syncs the triggers when a table gets its first
     * observer and then collects the invalidated table ids. If collecting ends, the observer
     * counts are lowered again.
     */
    suspend inline fun
        observeTables(
        holder: WorkerHolder,
        tableIds: IntArray,
        tableNames: Array<String>,
        collector: FlowCollector<Set<String>>,
        ) {
            val tracker: TableTracker = holder.tableStates
            var needTriggerSync = false
            tracker.lock.withLock {
                for (tableId in tableIds) {
                    val count = tracker.observerCounts
                    // Post-increment: a count that was zero means this is the table's first
                    // observer, so its triggers need syncing.
                    if (count[tableId]++ == 0L) {
                        tracker.needsSync = true
                        needTriggerSync = true
                    }
                }
            }
            // Triggers are synced after the lock is released, on the database's own context.
            if (needTriggerSync) {
                withContext(databaseContext(holder.database)) {
                    holder.syncTriggers()
                }
            }
            try {
                holder.invalidatedTableIds.collect(
                    ObserverTask(Ref.ObjectRef<Any?>(), collector, tableNames, tableIds),
                )
            } catch (e: Throwable) {
                // Any throwable, cancellation included, ends collecting; the increments made above
                // are undone here so the counts stay balanced, then the error is rethrown.
                val states: TableTracker = holder.tableStates
                states.lock.withLock {
                    for (tableId in tableIds) {
                        val count = states.observerCounts
                        // Post-decrement: a count that was one is now zero, so the table lost its
                        // last observer and is marked for a trigger sync.
                        if (count[tableId]-- == 1L) {
                            states.needsSync = true
                        }
                    }
                }
                throw e
            }
        }

    /**
     * Runs the yt-dlp request in an IO child of [scope] and waits for its response. On
     * cancellation the yt-dlp process of the worker is destroyed before rethrowing.
     */
    suspend inline fun
        runDownload(scope: CoroutineScope, worker: DownloadWorker, request: YoutubeDLRequest, progress: Ref.LongRef)
        : YoutubeDLResponse {
            return try {
                val childJob = scope.async(Dispatchers.IO) {
                    worker.execute(request, progress)
                }
                childJob.await()
            } catch (e: CancellationException) {
                // Cancelling the coroutine does not stop the external yt-dlp process run by
                // execute, so it is killed by id before the cancellation propagates.
                YoutubeDL.destroyProcessById(worker.processId)
                throw e
            }
        }

    /**
     * Waits until the constraints are no longer met, stores the stop reason and cancels the
     * running work.
     */
    suspend inline fun
        checkConstraints(
        tracker: WorkConstraintsTracker,
        spec: WorkSpec,
        reasonRef: AtomicInteger,
        runningWork: FutureTask<*>,
    ) {
        val verdict: Int = awaitConstraintsNotMet(tracker, spec)
        // The reason is stored before cancelling, so code that reacts to the cancellation can
        // already read it.
        reasonRef.set(verdict)
        // Passing true lets the running task be interrupted.
        runningWork.cancel(true)
    }

    /**
     * Runs the delegate worker of a constraint-tracking worker and returns its result.
     */
    suspend inline fun runConstrainedWork(
        worker: ConstraintTrackingWorker,
        delegate: WorkerParamsHolder,
        tracker: WorkConstraintsTracker,
        spec: WorkSpec,
    ): Any? {
        return ConstraintTrackingWorker.d(worker, delegate, tracker, spec)
    }
}
