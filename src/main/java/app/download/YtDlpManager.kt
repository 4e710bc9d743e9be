package app.download

import android.content.Context
import com.yausername.ffmpeg.FFmpeg
import com.yausername.youtubedl_android.YoutubeDL
import com.yausername.youtubedl_android.YoutubeDLException

/**
 * Thin wrapper over youtubedl-android: initialises the yt-dlp + ffmpeg binaries once and
 * provides the update probe.
 */
object YtDlpManager {
    @Volatile
    private var initialized = false

    @JvmField
    @Volatile
    var ffmpegAvailable: Boolean? = null

    @Synchronized
    fun initialize(context: Context) {
        // This check runs under the lock, so the binaries are initialised at most once. The flag
        // is set last, so a throwing init leaves it false and the next call retries.
        if (initialized) return
        val app = context.applicationContext
        YoutubeDL.init(app)
        FFmpeg.init(app)
        initialized = true
    }

    /**
     * Checks (and applies) a yt-dlp update and stores the time of the check.
     *
     * @return "updated" or "upToDate".
     */
    @Throws(YoutubeDLException::class)
    fun update(context: Context): String {
        initialize(context)
        val status = YoutubeDL.updateYoutubeDL(context.applicationContext)
        // This is reached only when the update did not throw. apply() writes asynchronously.
        context.getSharedPreferences("ytdlp", Context.MODE_PRIVATE)
            .edit()
            .putLong("last_update", System.currentTimeMillis())
            .apply()
        return when (status) {
            YoutubeDL.UpdateStatus.DONE -> "updated"
            YoutubeDL.UpdateStatus.ALREADY_UP_TO_DATE -> "upToDate"
            else -> "upToDate"
        }
    }
}
