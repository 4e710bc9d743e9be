/*
 * Robolectric tests that drive the platform method channel the way the Dart side would. Each test
 * sends a method call through the activity's messenger with `call`, waits for the `Reply`, and
 * compares the answer, or "error:CODE", with the expected value. Installed apps come from the
 * shadow PackageManager, and started intents are read back one at a time from the shadow activity.
 * A fresh DartSide is built before each test, and its static state is reset after each one.
 */
package app.platform;

import static android.content.Intent.*;
import static android.media.MediaMetadataRetriever.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaMetadataRetriever.*;

import android.content.*;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import app.DartSide;

import dev.talvotro.snapkeep.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlatformChannelTest {
    private DartSide dart;
    private MainActivity activity;
    /**
     * Set by `call`: true when the reply had already arrived while `invoke` was still running,
     * which means the handler answered synchronously.
     */
    private boolean immediate;

    @Before
    public void setUp() {
        // A new DartSide for each test, and its activity hosts the messenger that every call goes
        // through.
        dart = new DartSide(null);
        activity = dart.activity;
    }

    @After
    public void tearDown() throws Exception {
        // `reset` is static, so it runs after every test instead of relying on the new instance
        // that setUp builds.
        DartSide.reset();
    }

    /** Invokes and waits for the answer; errors answer "error:CODE". */
    private Object call(String method, Map<String, ?> args) {
        DartSide.Reply reply = new DartSide.Reply();
        activity.messenger.invoke(DartSide.PLATFORM, method, args, reply);
        // Read before pumping. After `pumpUntil` it would always be true.
        immediate = reply.answered;
        // A handler that answers after `invoke` returns is awaited here. The 5000 bounds the wait.
        DartSide.pumpUntil(() -> reply.answered, 5000);
        // An error wins over any value, so tests compare plain strings such as "error:ARGUMENT".
        return reply.error != null ? "error:" + reply.error : reply.value;
    }

    /**
     * Registers pkg with the shadow PackageManager. With launcher set, it also adds an activity
     * "Main" that matches MAIN/LAUNCHER, and openApp succeeds only for such packages.
     */
    private void install(String pkg, boolean launcher) {
        var info = new PackageInfo();
        info.packageName = pkg;
        var pm = shadowOf(activity.getPackageManager());
        pm.installPackage(info);
        if (launcher) {
            var filter = new IntentFilter(ACTION_MAIN);
            filter.addCategory(CATEGORY_LAUNCHER);
            pm.addActivityIfNotPresent(new ComponentName(pkg, "Main"));
            pm.addIntentFilterForActivity(new ComponentName(pkg, "Main"), filter);
        }
    }

    /**
     * Pops the next started intent, so each started intent is seen once. It returns null when none
     * are left, which proves that a refused call launched nothing.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private Object share(String pkg, List<String> paths) throws Exception {
        return call("shareToPackage", Map.of("packageName", pkg, "paths", paths));
    }

    @Test
    public void installedPackages() throws Exception {
        install("b.app", false);
        install("a.app", false);
        // Only installed names come back: x is dropped. A missing "packages" argument answers an
        // empty list, not an error.
        assertEquals(List.of("a.app", "b.app"), call("installedPackages", Map.of("packages", List.of("a.app", "x", "b.app"))));
        assertEquals(List.of(), call("installedPackages", Map.of()));
    }

    @Test
    public void openApp() throws Exception {
        install("a.app", true);
        install("b.app", false);
        // a.app has a launcher activity, so the launch targets a.app/Main. b.app has none, and a
        // missing name also answers false; the final assertNull shows neither started anything.
        assertEquals(true, call("openApp", Map.of("packageName", "a.app")));
        assertEquals(new ComponentName("a.app", "Main"), started().getComponent());
        assertEquals(false, call("openApp", Map.of("packageName", "b.app")));
        assertEquals(false, call("openApp", Map.of()));
        assertNull(started());
    }

    @Test
    public void openUrl() throws Exception {
        assertEquals(true, call("openUrl", Map.of("url", "https://example.com/a")));
        // filterEquals compares action, data, type, class, package and categories, but not extras
        // or flags.
        assertTrue(new Intent(ACTION_VIEW, Uri.parse("https://example.com/a")).filterEquals(started()));
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals(false, call("openUrl", Map.of("url", "none://x")));
        assertEquals(false, call("openUrl", Map.of()));
    }

    @Test
    public void shareToPackage() throws Exception {
        install("t.app", true);
        List<String> paths = new ArrayList<>();
        // Three one-byte files in the external files dir, two videos and an image; their paths
        // feed the share calls.
        for (String name : new String[] {"a.mp4", "b.mp4", "c.jpg"}) {
            paths.add(Files.write(new File(activity.getExternalFilesDir(null), name).toPath(), new byte[1]).toString());
        }
        assertEquals(true, share("t.app", paths.subList(0, 1)));
        Intent one = started();
        assertEquals(ACTION_SEND, one.getAction());
        // A single file goes as one EXTRA_STREAM content URI under the app's provider authority,
        // addressed to t.app with read permission granted.
        assertEquals("dev.talvotro.snapkeep.fileprovider", ((Uri) one.getParcelableExtra(EXTRA_STREAM)).getAuthority());
        assertEquals("t.app", one.getPackage());
        assertEquals(FLAG_GRANT_READ_URI_PERMISSION, one.getFlags() & FLAG_GRANT_READ_URI_PERMISSION);
        // Two files switch to ACTION_SEND_MULTIPLE. Both are mp4, so the type stays video/mp4, and
        // ClipData and the EXTRA_STREAM list hold the same URIs in the same order.
        assertEquals(true, share("t.app", paths.subList(0, 2)));
        Intent two = started();
        ClipData clip = two.getClipData();
        assertEquals(ACTION_SEND_MULTIPLE, two.getAction());
        assertEquals("video/mp4", two.getType());
        assertEquals(2, clip.getItemCount());
        assertEquals(two.getParcelableArrayListExtra(EXTRA_STREAM), List.of(clip.getItemAt(0).getUri(), clip.getItemAt(1).getUri()));
        assertEquals(true, share("t.app", paths.subList(1, 3)));
        assertEquals("*/*", started().getType());
        // An unknown package and an empty path list both answer false, and assertNull shows
        // neither started an intent.
        assertEquals(false, share("x", paths));
        assertEquals(false, share("t.app", List.of()));
        assertNull(started());
    }

    @Test
    public void externalStorageRoot() throws Exception {
        // A null argument map is accepted. The answer is the absolute path of the external storage
        // directory.
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), call("externalStorageRoot", null));
    }

    @Test
    public void getVideoInfoAndClearThumbnailCache() throws Exception {
        // With no videoPath the answer is error:ARGUMENT, and `immediate` shows that the reply
        // came during `invoke` itself.
        assertEquals("error:ARGUMENT", call("getVideoInfo", Map.of()));
        assertTrue(immediate);
        assertEquals("error:VIDEO_INFO", call("getVideoInfo", Map.of("videoPath", "/nowhere/x.mp4")));
        String path = Files.write(new File(activity.getCacheDir(), "v.mp4").toPath(), new byte[1234]).toString();
        // The shadow retriever serves these three values and a 4x4 frame at time 0 for this path.
        // The 1234-byte file supplies the size.
        addMetadata(path, METADATA_KEY_DURATION, "1500");
        addMetadata(path, METADATA_KEY_VIDEO_WIDTH, "640");
        addMetadata(path, METADATA_KEY_VIDEO_HEIGHT, "360");
        addFrame(path, 0, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // The thumbnail is expected under cacheDir/thumbnails, named after the video with .jpg
        // appended.
        File thumbnail = new File(activity.getCacheDir(), "thumbnails/v.mp4.jpg");
        // Map.equals also compares boxed types: duration and size must be Long (1500L, 1234L),
        // while width and height must be Integer.
        assertEquals(Map.of("duration", 1500L, "size", 1234L, "width", 640, "height", 360,
                "thumbnail", thumbnail.getAbsolutePath()), call("getVideoInfo", Map.of("videoPath", path)));
        assertTrue(thumbnail.length() > 0);
        // clearThumbnailCache answers null and removes the whole thumbnails directory, not only
        // the file.
        assertNull(call("clearThumbnailCache", null));
        assertFalse(thumbnail.getParentFile().exists());
    }
}
