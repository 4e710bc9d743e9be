/*
 * Runs one video download as a WorkManager job. It reads a url, a destination folder and an id
 * from the input data, then fetches metadata through yt-dlp and downloads into a cache directory
 * for that id. The largest finished file is copied into the folder under a name that does not
 * clash with an existing file. Each stage (info, done, canceled, failed) is sent as a map through
 * MainThreadEvents.dispatch, and a foreground notification keyed by the id's hash shows the
 * download. The title field is filled once metadata arrives, so later notifications can show it.
 */
package dev.talvotro.snapkeep.downloads

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.ServiceInfo
import android.media.MediaScannerConnection
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.yausername.youtubedl_android.YoutubeDLRequest
import com.yausername.youtubedl_android.YoutubeDLResponse
import com.yausername.youtubedl_android.mapper.VideoInfo
import dev.talvotro.snapkeep.R
import app.download.MainThreadEvents
import app.download.WorkCoroutine
import app.download.YtDlpCallCoroutine
import app.download.YtDlpExecuteCoroutine
import app.download.YtDlpInitCoroutine
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.jvm.internal.Ref

class DownloadWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    @JvmField
    var title: String? = null

    /**
     * Keys the cache subdirectory, every dispatched event and, through processId, the yt-dlp
     * process.
     */
    @JvmField
    val id: String = inputData.getString("id") ?: ""

    /**
     * Used as the notification id for both ForegroundInfo forms, so each download gets its own
     * notification.
     */
    @JvmField
    val idHash: Int = id.hashCode()

    fun createForegroundInfo(): ForegroundInfo {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Crée le canal « downloads » s'il n'existe pas encore.
            val nm = applicationContext.getSystemService(NotificationManager::class.java)!!
            // The channel is created only once; later calls find it and skip creation.
            if (nm.getNotificationChannel("downloads") == null) {
                nm.createNotificationChannel(
                    NotificationChannel(
                        "downloads",
                        applicationContext.getString(R.string.download_channel),
                        NotificationManager.IMPORTANCE_LOW,
                    )
                )
            }
        }
        // From Q onward the foreground info carries the data-sync service type; older releases use
        // the plain constructor below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return ForegroundInfo(
                idHash, createNotification(0f),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
            )
        }
        return ForegroundInfo(idHash, createNotification(0f))
    }

    override suspend fun doWork(): Result {
        // A missing url or folder fails before the try block, so neither the events nor the cache
        // cleanup in finally run.
        val url = inputData.getString("url") ?: return Result.failure()
        val folder = inputData.getString("folder") ?: return Result.failure()
        val cacheDir = File(applicationContext.cacheDir, "downloads/$id")
        var title: String?
        var albumArtist: String?
        var thumbnail: String?
        // Un échec du passage au premier plan n'interrompt pas le téléchargement.
        try {
            setForeground(createForegroundInfo())
        } catch (e: Exception) {
        }
        try {
            withContext(Dispatchers.IO, YtDlpInitCoroutine(this@DownloadWorker, null, 0) as suspend CoroutineScope.() -> Unit)
            val info = withContext(Dispatchers.IO, YtDlpCallCoroutine(url, null, 0) as suspend CoroutineScope.() -> VideoInfo)
            // Falls back to fulltitle when title is null, and to uploaderId when uploader is null.
            title = info.title ?: info.fulltitle
            this@DownloadWorker.title = title
            albumArtist = info.uploader ?: info.uploaderId
            thumbnail = info.thumbnail
            // Publie titre/chaîne/miniature dès qu'on les connaît.
            MainThreadEvents.dispatch(
                mapOf(
                    "id" to id, "type" to "info",
                    "title" to title, "creator" to albumArtist, "thumbnail" to thumbnail,
                )
            )

            // nettoie un éventuel résidu de run précédent
            cacheDir.deleteRecursively()
            // Clearing and recreating the directory first means the file pick below only sees
            // output from this run.
            cacheDir.mkdirs()

            // The Boolean result chooses between the merging format branch and the single-file
            // branch of the request.
            val ffmpeg = withContext(Dispatchers.IO, YtDlpInitCoroutine(this@DownloadWorker, null, 1) as suspend CoroutineScope.() -> Boolean)

            val request = YoutubeDLRequest(url).apply {
                // Names the output from the title cut to 80 bytes, then the video id in brackets
                // and the extension, inside the per-id cache directory.
                addOption("-o", "${cacheDir.absolutePath}/%(title).80B [%(id)s].%(ext)s")
                if (ffmpeg) {
                    // Sélecteur haute qualité + fusion vidéo+audio en MP4
                    // + métadonnées intégrées.
                    addOption("-f", "bv*+ba/b")
                    addOption("--merge-output-format", "mp4")
                    addOption("--embed-metadata")
                } else {
                    // Sans fusion possible : on privilégie un fichier déjà complet
                    // (vidéo et audio) pour éviter les vidéo seules.
                    addOption("-f", "b[vcodec!=none][acodec!=none]/b")
                }
                // Préférence codec/résolution, sans supposer que ffmpeg existe.
                addOption("-S", "res:1080,vcodec:h264,ext:mp4:m4a")
                // A url that points into a playlist downloads only the single video.
                addOption("--no-playlist")
                // Ne pas copier la date de publication distante sur le fichier.
                addOption("--no-mtime")
                // Noms de fichiers compatibles avec Windows.
                addOption("--windows-filenames")
            }

            // coroutineScope ties the yt-dlp run to this worker's cancellation: on cancel,
            // runDownload kills yt-dlp by processId and rethrows, so WorkManager still sees a
            // cancellation.
            coroutineScope { WorkCoroutine.runDownload(this, this@DownloadWorker, request, Ref.LongRef()) }

            // Skips .part and .ytdl files and keeps the largest remaining file, so the finished
            // video wins over smaller leftovers. For example, a 40 MB mp4 is chosen over a 3 MB
            // file. If nothing is left, error throws, and the generic catch reports a failure.
            val produced = cacheDir.listFiles()
                ?.filter { it.isFile && !it.name.endsWith(".part") && !it.name.endsWith(".ytdl") }
                ?.maxByOrNull { it.length() }
                ?: error("No output file")

            // Gets a free name in the destination folder, such as "clip (1).mp4" when "clip.mp4"
            // already exists.
            val target = uniqueFile(File(folder), produced.name)
            target.parentFile?.mkdirs()
            // Copies rather than moves because finally deletes the cache directory. With overwrite
            // off, a file created at the target in the meantime makes copyTo throw, which ends in
            // the failure path.
            produced.copyTo(target, overwrite = false)

            // Indexe le nouveau fichier pour qu'il apparaisse dans la galerie.
            MediaScannerConnection.scanFile(
                applicationContext, arrayOf(target.absolutePath), null, null,
            )
            // The done event is sent right after the scan request, without waiting for the scan to
            // finish.
            MainThreadEvents.dispatch(
                mapOf("id" to id, "type" to "done", "path" to target.absolutePath)
            )

            // The output data repeats the fields of the earlier info event, plus the final path.
            return Result.success(
                workDataOf(
                    "path" to target.absolutePath,
                    "title" to title,
                    "creator" to albumArtist,
                    "thumbnail" to thumbnail,
                )
            )
        } catch (e: CancellationException) {
            // This catch must come before the generic Exception catch, because
            // CancellationException is an Exception. Rethrowing keeps the job seen as cancelled
            // rather than failed.
            MainThreadEvents.dispatch(mapOf("id" to id, "type" to "canceled"))
            throw e
        } catch (e: Exception) {
            Log.e("snapkeep-download", "Échec du téléchargement $url", e)
            // Caps the message at 2000 characters so it fits in WorkManager output data, which has
            // a size limit.
            val message = (e.message ?: e.toString()).take(2000)
            MainThreadEvents.dispatch(mapOf("id" to id, "type" to "failed", "error" to message))
            return Result.failure(workDataOf("error" to message))
        } finally {
            // Runs on success, failure and cancellation alike.
            cacheDir.deleteRecursively()
        }
    }

    /** Identifiant du processus yt-dlp, pour l'arrêter à l'annulation. */
    val processId: String
        get() = id

    /** Runs the request under [processId], reporting progress through [progress]'s throttle. */
    suspend fun execute(request: YoutubeDLRequest, progress: Ref.LongRef): YoutubeDLResponse =
        coroutineScope(YtDlpExecuteCoroutine(request, this, progress, null) as suspend CoroutineScope.() -> YoutubeDLResponse)

    /**
     * Takes progress as a fraction: 0.42 gives 42 out of 100, and any value at or below 0 shows an
     * indeterminate bar.
     */
    fun createNotification(progress: Float): Notification {
        val context = applicationContext
        val contentTitle = title ?: context.getString(R.string.download_in_progress)
        // Before O, the builder is made without a channel, so the empty string is never used.
        val channel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) "downloads" else ""

        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            Notification.Builder(context, channel)
        else
            Notification.Builder(context)

        // OnlyAlertOnce, together with the null sound and vibration, keeps repeated updates under
        // the same id quiet.
        builder.setWhen(System.currentTimeMillis())
            .setSmallIcon(R.drawable.ic_stat_snapkeep)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setAutoCancel(false)
            .setContentTitle(contentTitle)
            .setProgress(100, (100 * progress).toInt(), progress <= 0f)
            .setShowWhen(true)
            .setLocalOnly(false)
            .setCategory(null)
            .setGroupSummary(false)
            .setColor(0xFF5B5BD6.toInt())
            .setVisibility(Notification.VISIBILITY_PRIVATE)
            .setSound(null)
            .setVibrate(null)
            .setDefaults(0)
            .apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (TextUtils.isEmpty(null)) {
                        setGroup("silent")
                    }
                    // In the "silent" group only a summary alerts; this notification is marked as
                    // not a summary, so it never alerts.
                    setGroupAlertBehavior(Notification.GROUP_ALERT_SUMMARY)
                }
            }
        return builder.build()
    }

    companion object {
        /** Évite d'écraser un fichier existant : insère " (1)", " (2)"… */
        @JvmStatic
        fun uniqueFile(dir: File, name: String): File {
            // Splits at the last dot, so "a.b.mp4" keeps "a.b" as its base. Counting restarts at 1
            // on each call: if "clip.mp4" and "clip (1).mp4" both exist, the result is "clip
            // (2).mp4".
            var candidate = File(dir, name)
            val dot = name.lastIndexOf('.')
            val base = if (dot == -1) name else name.substring(0, dot)
            val ext = if (dot == -1) "" else name.substring(dot + 1)
            var index = 1
            while (candidate.exists()) {
                candidate = File(dir, "$base ($index).$ext")
                index++
            }
            return candidate
        }
    }
}
