package helpers

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.asCoroutineDispatcher

/** Stand-in for Room's database context: the database's own executor. */
fun databaseContext(database: Executor): CoroutineContext = database.asCoroutineDispatcher()

/** Stand-in for WorkManager's executeAsync: runs the task on the executor, its future completing after it. */
fun executeAsync(executor: Executor, name: String, task: Runnable): ListenableFuture<Unit> =
    CallbackToFutureAdapter.getFuture { completer ->
        executor.execute {
            // Runs the task even if the future was cancelled first, unlike WorkManager, which then
            // skips it.
            try {
                task.run()
                completer.set(Unit)
            } catch (e: Throwable) {
                completer.setException(e)
            }
        }
        name
    }
