package androidx.lifecycle;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Flutter's binary messenger: channels register here by name and the Dart side (a test
 * or the example) calls them, with Java values passed straight through. R8 merged into the same
 * class the API 31 ContentInfo builder that DispatchHandler.e uses (field l, constructor, f0.c_2).
 */
public final class c0_2 implements f0.c_2 {
    public final Map<String, q6.i_2> channels = new ConcurrentHashMap<>();
    public h0.h_2 l;
    private ContentInfo.Builder builder;

    public c0_2() {
    }

    public c0_2(ClipData clip, int source) {
        builder = new ContentInfo.Builder(clip, source);
    }

    /** The Dart side's method call on a channel. */
    public void invoke(String channel, String method, Object arguments, p6.j_2 result) {
        // An unregistered channel throws NullPointerException here, where Flutter answers the Dart
        // call with a missing-plugin error.
        channels.get(channel).call(method, arguments, result);
    }

    /** The Dart side's listen on an event channel. */
    public void listen(String channel, c8.c_2 sink) {
        channels.get(channel).streamHandler.onListen(null, sink);
    }

    public void cancel(String channel) {
        channels.get(channel).streamHandler.onCancel(null);
    }

    @Override
    public void z(Uri linkUri) {
        builder.setLinkUri(linkUri);
    }

    @Override
    public void setExtras(Bundle extras) {
        builder.setExtras(extras);
    }

    @Override
    public ContentInfo build() {
        return builder.build();
    }
}
