/*
 * Each DartSide builds a fresh MainActivity through Robolectric and records every download event.
 * call sends one method through the messenger and blocks the test thread, pumping the main looper,
 * until the Reply is filled. Static singletons survive between tests, so reset must run after each
 * test.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import app.download.MainThreadEvents;

import dev.talvotro.snapkeep.MainActivity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the Dart side over the Flutter-engine stand-in: starts the app as a device does, listens to
 * the download events and calls the channels, pumping the main looper until each call is answered.
 */
public final class DartSide {
    public static final String DOWNLOADS = "dev.example.snapkeep/downloads";
    public static final String EVENTS = DOWNLOADS + "/events";
    public static final String PLATFORM = "dev.example.snapkeep/platform";

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    /**
     * A copy-on-write list, so the streams in event can scan it while listeners append to it.
     */
    public final List<Map> events = new CopyOnWriteArrayList<>();

    public DartSide(Intent launch) {
        // A device creates the manifest's providers before the activity; WorkManager starts there.
        Robolectric.setupContentProvider(InitializationProvider.class, "dev.talvotro.snapkeep.androidx-startup");
        // A null launch builds the activity with its default intent. Otherwise the given intent is
        // what getIntent returns, as with a share.
        controller = launch == null ? Robolectric.buildActivity(MainActivity.class) : Robolectric.buildActivity(MainActivity.class, launch);
        // setup drives create, start and resume, so the bridge and the channels exist once it
        // returns.
        activity = controller.setup().get();
        activity.messenger.listen(EVENTS, event -> events.add((Map) event));
    }

    /** One call's answer: its value, or the error code / not-implemented, and the thread it came on. */
    public static final class Reply implements p6.j_2 {
        /**
         * Volatile and written last in answer, so once the test thread sees true it also sees
         * value, error and thread.
         */
        public volatile boolean answered;
        public Object value;
        public String error;
        public boolean notImplemented;
        public Thread thread;

        @Override
        public void d(Object result) {
            answer(result, null, false);
        }

        @Override
        public void a(String code, String message, Object details) {
            // The message goes into value and the code into error, which is why tests compare
            // error with codes.
            answer(message, code, false);
        }

        @Override
        public void b() {
            answer(null, null, true);
        }

        private void answer(Object value, String error, boolean notImplemented) {
            this.value = value;
            this.error = error;
            this.notImplemented = notImplemented;
            // Recorded so tests can check which thread answered, e.g. the main looper's thread for
            // statuses.
            thread = Thread.currentThread();
            answered = true;
        }
    }

    public Reply call(String channel, String method, Map<String, ?> arguments) {
        Reply reply = new Reply();
        activity.messenger.invoke(channel, method, arguments, reply);
        pumpUntil(() -> reply.answered, 60_000);
        return reply;
    }

    /** Runs the main looper until done holds, failing after the deadline. */
    public static void pumpUntil(BooleanSupplier done, long millis) {
        // Each round runs everything queued on the main looper, then sleeps 20 ms so background
        // threads can post more. The deadline is checked before each round.
        long deadline = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public Map event(String id, String type) {
        // Waits up to two minutes for a matching event, then returns the first event with that id
        // and type, not the latest one.
        pumpUntil(() -> events.stream().anyMatch(e -> id.equals(e.get("id")) && type.equals(e.get("type"))), 120_000);
        return events.stream().filter(e -> id.equals(e.get("id")) && type.equals(e.get("type"))).findFirst().get();
    }

    /** WorkManager, androidx.startup and the event sink are singletons that outlive a test. */
    public static void reset() throws Exception {
        WorkManagerImpl workManager = WorkManagerImpl.getInstance();
        if (workManager != null) {
            // The database is closed before the instances are dropped, so the next test's
            // WorkManager opens its own.
            workManager.getWorkDatabase().close();
        }
        // Both static WorkManager instances and the androidx.startup initializer are cleared by
        // reflection, so the next provider setup initializes everything again.
        for (String field : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
            var f = WorkManagerImpl.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        }
        var f = AppInitializer.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
        MainThreadEvents.pendingSink = null;
    }
}
