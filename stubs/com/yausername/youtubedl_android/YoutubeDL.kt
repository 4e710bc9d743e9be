package com.yausername.youtubedl_android

import android.content.Context
import com.yausername.youtubedl_android.mapper.VideoInfo
import org.json.JSONObject
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for youtubedl-android's YoutubeDL, whose bundled python and yt-dlp only run on a phone:
 * each call runs this machine's `yt-dlp` (the system property "yt-dlp" may name another program) as
 * a process. No update server exists here, so the yt-dlp on this machine counts as the newest release.
 */
object YoutubeDL {
    enum class UpdateStatus { DONE, ALREADY_UP_TO_DATE }

    private val program get() = System.getProperty("yt-dlp", "yt-dlp")
    private val processes = ConcurrentHashMap<String, Process>()
    private val progressLine = Regex("""^\[download]\s+([\d.]+)%.*?(?:ETA\s+(\S+))?$""")

    /** Nothing to unpack: yt-dlp is installed on this machine. */
    fun init(context: Context) {}

    fun getInfo(url: String): VideoInfo {
        // The library runs --dump-json and maps the whole output onto VideoInfo. Here, only title,
        // fulltitle, uploader, uploader_id and thumbnail are taken from the -J output.
        val json = JSONObject(execute(YoutubeDLRequest(url).addOption("-J").addOption("--no-playlist")).out)
        fun text(key: String) = if (json.isNull(key)) null else json.getString(key)
        return VideoInfo(text("title"), text("fulltitle"), text("uploader"), text("uploader_id"), text("thumbnail"))
    }

    /**
     * Runs the request; [callback] gets percent, ETA in seconds (-1 unknown) and the line of each update.
     * Throws YoutubeDLException with yt-dlp's error text when it fails.
     */
    fun execute(
        request: YoutubeDLRequest,
        processId: String? = null,
        callback: ((Float, Long, String) -> Any?)? = null,
    ): YoutubeDLResponse {
        val command = listOf(program, "--newline") + request.options + request.url
        val process = ProcessBuilder(command).start()
        processId?.let { processes[it] = process }
        try {
            val err = StringBuilder()
            val errReader = Thread { err.append(process.errorStream.bufferedReader().readText()) }.apply { start() }
            val out = StringBuilder()
            process.inputStream.bufferedReader().forEachLine { line ->
                out.append(line).append('\n')
                progressLine.find(line)?.let {
                    callback?.invoke(it.groupValues[1].toFloat(), seconds(it.groupValues[2]), line)
                }
            }
            errReader.join()
            val exitCode = process.waitFor()
            // destroyProcessById unregisters the run: it ends as a cancellation, not as a failure.
            if (processId != null && !processes.remove(processId, process)) throw CancellationException("yt-dlp run $processId was destroyed")
            if (exitCode != 0) throw YoutubeDLException(err.toString().trim().ifEmpty { "yt-dlp exited with $exitCode" })
            return YoutubeDLResponse(command, exitCode, out.toString(), err.toString())
        } finally {
            processId?.let { processes.remove(it, process) }
        }
    }

    /** Ends the run registered under [id] with its children (an ffmpeg merge, say). */
    fun destroyProcessById(id: String): Boolean {
        val process = processes.remove(id) ?: return false
        // The library's destroyProcessById destroys only the registered process, not its children.
        process.descendants().forEach { it.destroy() }
        process.destroy()
        return true
    }

    fun version(context: Context): String? =
        execute(YoutubeDLRequest(emptyList()).addOption("--version")).out.trim()

    /** The version the last update recorded, null before any. */
    fun versionName(context: Context): String? = prefs(context).getString("version", null)

    fun updateYoutubeDL(context: Context): UpdateStatus {
        val installed = version(context)
        if (installed == versionName(context)) return UpdateStatus.ALREADY_UP_TO_DATE
        prefs(context).edit().putString("version", installed).apply()
        return UpdateStatus.DONE
    }

    private fun prefs(context: Context) = context.getSharedPreferences("youtubedl-android", Context.MODE_PRIVATE)

    private fun seconds(eta: String): Long =
        if (eta.isEmpty() || !eta[0].isDigit()) -1 else eta.split(':').fold(0L) { total, part -> total * 60 + part.toLong() }
}
