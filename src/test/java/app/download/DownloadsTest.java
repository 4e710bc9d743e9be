/*
 * End-to-end tests of the downloads and platform channels under Robolectric. Each test builds a
 * DartSide, runs yt-dlp against a loopback HTTP server that serves an ffmpeg-made clip, and checks
 * events, replies, files, WorkManager state and notifications. The server and the clip are shared
 * by the whole class. Singletons, the yt-dlp property and the cached ffmpeg probe are reset after
 * every test.
 */
package app.download;

import static app.DartSide.DOWNLOADS;
import static app.DartSide.EVENTS;
import static app.DartSide.PLATFORM;
import static org.junit.Assert.*;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.DartSide;
import app.DartSide.Reply;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * The exact bytes served, compared against the downloaded files.
     */
    static byte[] clip;
    /**
     * Set once the server has started; enqueue appends a path to it.
     */
    static String base;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A 5 s video made with ffmpeg, served on 127.0.0.1: /clip.mp4 at once, /slow.mp4 throttled. */
    @BeforeClass
    public static void serve() throws Exception {
        File file = File.createTempFile("clip", ".mp4");
        // Five seconds of test pattern at 640x360 and 25 fps, with a 440 Hz tone, encoded as H.264
        // and AAC with the index moved to the front; -y overwrites the empty temp file.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=duration=5:size=640x360:rate=25",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=5", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest",
                "-movflags", "+faststart", file.getPath()).inheritIO().start();
        // A missing or failing ffmpeg fails the whole class at this point.
        assertEquals(0, ffmpeg.waitFor());
        clip = Files.readAllBytes(file.toPath());
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            boolean slow = path.equals("/slow.mp4");
            // Any other path gets a 404 with no body, which aFailingUrlEndsAsFailure expects to
            // see reported as HTTP Error 404.
            if (!slow && !path.equals("/clip.mp4")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "video/mp4");
            exchange.sendResponseHeaders(200, clip.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // The clip is sent in 1024-byte chunks. For /slow.mp4 each chunk waits 100 ms, so
                // a 102400-byte clip takes about 10 s, long enough to cancel or replace it
                // mid-download.
                for (int at = 0; at < clip.length; at += 1024) {
                    out.write(clip, at, Math.min(1024, clip.length - at));
                    out.flush();
                    if (slow) {
                        Thread.sleep(100);
                    }
                }
            } catch (Exception ignored) {
            }
        });
        // A cached pool serves requests in parallel, e.g. a slow download still running while its
        // replacement fetches /clip.mp4.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void reset() throws Exception {
        // Runs even after a failed assertion, so one test's singletons never leak into the next
        // test.
        DartSide.reset();
        // Some tests point yt-dlp at a path that does not exist; clearing the property gives the
        // next test the default.
        System.clearProperty("yt-dlp");
        // Null makes the next download probe for ffmpeg again.
        YtDlpManager.ffmpegAvailable = null;
    }

    /**
     * Sends a download id, a URL on the local server and a destination folder; the reply's value
     * is null on success.
     */
    private Reply enqueue(DartSide dart, String id, String path, File folder) {
        return dart.call(DOWNLOADS, "enqueue", Map.of("id", id, "url", base + path, "folder", folder.getPath()));
    }

    /**
     * The version is read in the background, so the test pumps for up to 30 s before checking its
     * shape: four digits, then two and two, separated by dots.
     */
    @Test
    public void startRegistersChannelsAndReadsVersionOffTheMainThread() {
        DartSide dart = new DartSide(null);
        assertTrue(dart.activity.messenger.channels.keySet().containsAll(List.of(DOWNLOADS, EVENTS, PLATFORM)));
        DartSide.pumpUntil(() -> dart.activity.bridge.version != null, 30_000);
        assertTrue(dart.activity.bridge.version.matches("\\d{4}\\.\\d\\d\\.\\d\\d"));
    }

    /**
     * Shared text is handed out once. The second take answers null, and a later share arriving
     * through onNewIntent can be taken again.
     */
    @Test
    public void sharedTextIsHandedOutOnce() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "https://a.example/v");
        DartSide dart = new DartSide(share);
        assertEquals("https://a.example/v", dart.call(DOWNLOADS, "takeSharedText", null).value);
        assertNull(dart.call(DOWNLOADS, "takeSharedText", null).value);
        dart.controller.newIntent(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "later"));
        assertEquals("later", dart.call(DOWNLOADS, "takeSharedText", null).value);
    }

    /**
     * A dispatch from a plain thread reaches the listener on the main looper's thread. After
     * cancel, the sink is null and a further dispatch reaches no one, so the count stays 1.
     */
    @Test
    public void eventsReachTheListenerOnTheMainThreadUntilCancel() throws Exception {
        DartSide dart = new DartSide(null);
        List<Thread> threads = new ArrayList<>();
        dart.activity.messenger.listen(EVENTS, event -> threads.add(Thread.currentThread()));
        Thread worker = new Thread(() -> MainThreadEvents.dispatch(Map.of("id", "x")));
        worker.start();
        worker.join();
        DartSide.pumpUntil(() -> !threads.isEmpty(), 5_000);
        assertEquals(Looper.getMainLooper().getThread(), threads.get(0));
        dart.activity.messenger.cancel(EVENTS);
        assertNull(MainThreadEvents.pendingSink);
        MainThreadEvents.dispatch(Map.of("id", "y"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, threads.size());
    }

    /**
     * Unknown names answer not implemented on both channels. An enqueue without an id and a cancel
     * without an id both answer with code error.
     */
    @Test
    public void unknownMethodsAndThrowingHandlersAnswer() {
        DartSide dart = new DartSide(null);
        assertTrue(dart.call(DOWNLOADS, "nope", null).notImplemented);
        assertTrue(dart.call(PLATFORM, "nope", null).notImplemented);
        assertEquals("error", dart.call(DOWNLOADS, "enqueue", Map.of("url", base + "/clip.mp4")).error);
        assertEquals("error", dart.call(DOWNLOADS, "cancel", Map.of()).error);
    }

    /**
     * With the property set to a missing binary, the call still answers, with a null value and no
     * error.
     */
    @Test
    public void versionAnswersThisMachinesYtDlpElseNull() {
        DartSide dart = new DartSide(null);
        Reply version = dart.call(DOWNLOADS, "ytDlpVersion", null);
        assertTrue(String.valueOf(version.value).matches("\\d{4}\\.\\d\\d\\.\\d\\d"));
        System.setProperty("yt-dlp", "/nonexistent/yt-dlp");
        version = dart.call(DOWNLOADS, "ytDlpVersion", null);
        assertTrue(version.answered);
        assertNull(version.value);
        assertNull(version.error);
    }

    /**
     * The first update answers updated and stores last_update in the ytdlp preferences, and a
     * second answers upToDate. With a missing binary, the update ends in an error.
     */
    @Test
    public void updateAnswersUpdatedThenUpToDateAndFailsWhenYtDlpCannotRun() {
        DartSide dart = new DartSide(null);
        assertEquals("updated", dart.call(DOWNLOADS, "updateYtDlp", null).value);
        assertEquals("upToDate", dart.call(DOWNLOADS, "updateYtDlp", null).value);
        assertTrue(dart.activity.getSharedPreferences("ytdlp", 0).getLong("last_update", 0) > 0);
        System.setProperty("yt-dlp", "/nonexistent/yt-dlp");
        Reply failed = dart.call(DOWNLOADS, "updateYtDlp", null);
        assertNotNull(failed.error);
    }

    /**
     * One full download. It checks for a null reply, info and done events, the expected file name,
     * progress always within 0..1, a notification with id "a".hashCode(), SUCCEEDED work carrying
     * path and title, and removal of the per-id cache folder.
     */
    @Test
    public void enqueueDownloadsIntoTheFolder() throws Exception {
        DartSide dart = new DartSide(null);
        File folder = tmp.newFolder();
        assertNull(enqueue(dart, "a", "/clip.mp4", folder).value);
        Map done = dart.event("a", "done");
        assertEquals("clip", dart.event("a", "info").get("title"));
        File file = new File(folder, "clip [clip].mp4");
        assertEquals(file.getPath(), done.get("path"));
        assertArrayEquals(clip, Files.readAllBytes(file.toPath()));
        List<Map> progress = dart.events.stream().filter(e -> "progress".equals(e.get("type"))).toList();
        assertFalse(progress.isEmpty());
        progress.forEach(e -> assertTrue((double) e.get("progress") >= 0 && (double) e.get("progress") <= 1));
        NotificationManager notifications = dart.activity.getSystemService(NotificationManager.class);
        assertNotNull(Shadows.shadowOf(notifications).getNotification("a".hashCode()));
        DartSide.pumpUntil(() -> state(dart, "a") == WorkInfo.State.SUCCEEDED, 10_000);
        Map<String, Object> output = info(dart, "a").getOutputData().getKeyValueMap();
        assertEquals(file.getPath(), output.get("path"));
        assertEquals("clip", output.get("title"));
        assertFalse(new File(dart.activity.getCacheDir(), "downloads/a").exists());

        enqueue(dart, "b", "/clip.mp4", folder);
        // The same title downloaded into the same folder gets " (1)" added to its name instead of
        // replacing the first file.
        assertEquals(new File(folder, "clip [clip] (1).mp4").getPath(), dart.event("b", "done").get("path"));
    }

    /**
     * A 404 ends with a failed event and FAILED work, both carrying the HTTP error, and leaves the
     * folder empty.
     */
    @Test
    public void aFailingUrlEndsAsFailure() throws Exception {
        DartSide dart = new DartSide(null);
        File folder = tmp.newFolder();
        enqueue(dart, "f", "/missing.mp4", folder);
        assertTrue(((String) dart.event("f", "failed").get("error")).contains("HTTP Error 404"));
        DartSide.pumpUntil(() -> state(dart, "f") == WorkInfo.State.FAILED, 10_000);
        assertTrue(((String) info(dart, "f").getOutputData().getString("error")).contains("HTTP Error 404"));
        assertEquals(0, folder.list().length);
    }

    /**
     * The slow URL keeps yt-dlp running. After the first progress event, its process is found by
     * its command line, and cancel must end that process and leave the folder empty.
     */
    @Test
    public void cancelEndsYtDlp() throws Exception {
        DartSide dart = new DartSide(null);
        File folder = tmp.newFolder();
        enqueue(dart, "c", "/slow.mp4", folder);
        dart.event("c", "progress");
        assertTrue(ytDlpRunning("slow.mp4"));
        assertNull(dart.call(DOWNLOADS, "cancel", Map.of("id", "c")).error);
        dart.event("c", "canceled");
        DartSide.pumpUntil(() -> !ytDlpRunning("slow.mp4"), 10_000);
        assertEquals(0, folder.list().length);
    }

    /**
     * Finished work is queried with one known id and one unknown id. Only the known id comes back,
     * holding its output data, state and progress, and the answer arrives on the main thread.
     */
    @Test
    public void statusesAnswerKnownIdsOnTheMainThread() throws Exception {
        DartSide dart = new DartSide(null);
        enqueue(dart, "s", "/clip.mp4", tmp.newFolder());
        dart.event("s", "done");
        DartSide.pumpUntil(() -> state(dart, "s") == WorkInfo.State.SUCCEEDED, 10_000);
        Reply reply = dart.call(DOWNLOADS, "statuses", Map.of("ids", List.of("s", "unknown")));
        assertEquals(Looper.getMainLooper().getThread(), reply.thread);
        Map statuses = (Map) reply.value;
        assertEquals(List.of("s"), new ArrayList<>(statuses.keySet()));
        Map status = (Map) statuses.get("s");
        assertEquals("SUCCEEDED", status.get("state"));
        assertEquals("clip", status.get("title"));
        assertTrue(status.containsKey("progress"));
    }

    /**
     * The first download finds no ffmpeg and caches FALSE. A runnable ffmpeg is then linked into
     * nativeLibraryDir, but p2 still gets the served bytes because the cached answer is reused.
     * Clearing the cache makes p3 probe again, find ffmpeg, and produce bytes that differ from the
     * served clip.
     */
    @Test
    public void theFfmpegProbeIsCachedAndMergesWhenFfmpegRuns() throws Exception {
        DartSide dart = new DartSide(null);
        File folder = tmp.newFolder();
        enqueue(dart, "p1", "/clip.mp4", folder);
        dart.event("p1", "done");
        assertEquals(Boolean.FALSE, YtDlpManager.ffmpegAvailable);
        // The app's native library folder now holds a runnable ffmpeg, but the failed probe is kept.
        File lib = tmp.newFolder();
        Files.createSymbolicLink(new File(lib, "libffmpeg.so").toPath(), new File("/usr/bin/ffmpeg").toPath());
        dart.activity.getApplicationInfo().nativeLibraryDir = lib.getPath();
        enqueue(dart, "p2", "/clip.mp4", folder);
        assertArrayEquals(clip, Files.readAllBytes(new File((String) dart.event("p2", "done").get("path")).toPath()));
        YtDlpManager.ffmpegAvailable = null;
        enqueue(dart, "p3", "/clip.mp4", folder);
        byte[] merged = Files.readAllBytes(new File((String) dart.event("p3", "done").get("path")).toPath());
        assertEquals(Boolean.TRUE, YtDlpManager.ffmpegAvailable);
        assertFalse(Arrays.equals(clip, merged));
    }

    /**
     * Enqueueing r again while its slow download runs cancels the first run and finishes the
     * second, and only one WorkInfo remains under that unique name.
     */
    @Test
    public void enqueuingAnIdAgainReplacesItsWork() throws Exception {
        DartSide dart = new DartSide(null);
        File folder = tmp.newFolder();
        enqueue(dart, "r", "/slow.mp4", folder);
        dart.event("r", "progress");
        enqueue(dart, "r", "/clip.mp4", folder);
        dart.event("r", "canceled");
        dart.event("r", "done");
        DartSide.pumpUntil(() -> state(dart, "r") == WorkInfo.State.SUCCEEDED, 10_000);
        assertEquals(1, WorkManager.getInstance(dart.activity).getWorkInfosForUniqueWork("r").get().size());
    }

    /**
     * Returns the first WorkInfo under the unique name, or null when there is none; a failed
     * lookup fails the test.
     */
    private static WorkInfo info(DartSide dart, String id) {
        try {
            List<WorkInfo> infos = WorkManager.getInstance(dart.activity).getWorkInfosForUniqueWork(id).get();
            return infos.isEmpty() ? null : infos.get(0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static WorkInfo.State state(DartSide dart, String id) {
        WorkInfo info = info(dart, id);
        return info == null ? null : info.getState();
    }

    private static boolean ytDlpRunning(String url) {
        // Scans every process on the machine. A command line that cannot be read becomes empty and
        // never matches.
        return ProcessHandle.allProcesses().anyMatch(p -> p.isAlive() && p.info().commandLine().orElse("").contains(url));
    }
}
