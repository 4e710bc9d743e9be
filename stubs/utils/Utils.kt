package utils

import android.app.NotificationManager
import android.content.Context
import androidx.work.ForegroundInfo
import java.util.UUID

/** WorkManager's foreground update tag. */
object ForegroundServiceTags {
    const val TAG = "WM-WorkForegroundRunnab"
}

/** Stand-in for WorkManager's foreground updater: its task executor. */
class ForegroundUpdater(val taskExecutor: androidx.work.impl.utils.taskexecutor.TaskExecutor)

/** Stand-in for WorkManager's foreground update: posts the work's notification, tagged with its id. */
class NotificationUpdateTask(
    updater: ForegroundUpdater,
    private val id: UUID,
    private val info: ForegroundInfo,
    private val context: Context,
) : Runnable {
    /**
     * Only posts a notification; WorkManager's updater runs the work as a foreground service.
     */
    override fun run() {
        context.getSystemService(NotificationManager::class.java)!!.notify(id.toString(), info.notificationId, info.notification)
    }
}
