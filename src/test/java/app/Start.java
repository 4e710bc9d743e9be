/*
 * Reads the calls property as method names, each optionally followed by a JSON object, and sends
 * them in order. It then waits until every id enqueued without error has ended with done, failed
 * or canceled.
 */
package app;

import static app.DartSide.DOWNLOADS;
import static app.DartSide.EVENTS;
import static app.DartSide.PLATFORM;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example, not a test: starts the app under Robolectric and plays the Dart side. The
 * calls come in the property "calls", e.g. {@code enqueue {"id":"a","url":"…","folder":"/tmp/out"} statuses {"ids":["a"]}};
 * each goes to the downloads channel, or to the platform channel when the downloads one does not
 * implement it. Every reply and event is printed, until the downloads enqueued here have ended.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        DartSide dart = new DartSide(null);
        Set<Object> running = ConcurrentHashMap.newKeySet();
        // A second listener beside DartSide's own; it only prints events and tracks running ids.
        dart.activity.messenger.listen(EVENTS, event -> {
            Map map = (Map) event;
            System.out.println("event " + new JSONObject(map));
            if (Set.of("done", "failed", "canceled").contains(map.get("type"))) {
                running.remove(map.get("id"));
            }
        });
        // Without the property there are no calls and nothing is running, so the final wait
        // returns at once.
        JSONTokener calls = new JSONTokener(System.getProperty("calls", ""));
        while (calls.more()) {
            // Reads up to whitespace or a brace. In "enqueue {…} statuses", the read after the
            // object meets a space first and yields an empty name.
            String method = calls.nextTo(" \t\n{").trim();
            if (method.isEmpty()) {
                // Consumes that single separator so the next pass reads the following name.
                calls.next();
                continue;
            }
            // nextClean skips whitespace and returns 0 at the end. Any other character is pushed
            // back so nextValue can parse the whole object.
            char next = calls.nextClean();
            if (next != 0) {
                calls.back();
            }
            boolean hasArguments = next == '{';
            // A method with no object after it is sent with null arguments.
            Map<String, Object> arguments = hasArguments ? (Map) plain(calls.nextValue()) : null;
            DartSide.Reply reply = dart.call(DOWNLOADS, method, arguments);
            if (reply.notImplemented) {
                // The same arguments are retried on the platform channel, but only when the
                // downloads channel answers not implemented.
                reply = dart.call(PLATFORM, method, arguments);
            }
            System.out.println("reply " + method + ": " + (reply.notImplemented ? "not implemented"
                    : reply.error != null ? "error " + reply.error + " " + reply.value : JSONObject.wrap(reply.value)));
            if (method.equals("enqueue") && reply.error == null && !reply.notImplemented) {
                running.add(arguments.get("id"));
            }
        }
        // A thirty-minute ceiling for all downloads together.
        DartSide.pumpUntil(running::isEmpty, 30 * 60_000);
    }

    /** JSON objects and arrays as the Java maps and lists that the Dart side's codec would give. */
    private static Object plain(Object json) throws Exception {
        if (json instanceof JSONObject object) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray array) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(plain(array.get(i)));
            }
            return list;
        }
        // JSONObject.NULL becomes Java null. Numbers, strings and booleans pass through exactly as
        // the tokener produced them.
        return json == JSONObject.NULL ? null : json;
    }
}
