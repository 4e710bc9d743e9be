package q6;

import android.util.Log;

/** Stand-in for Flutter's method channel and event channel: registers itself on the messenger by name. */
public final class i_2 {
    public final String name;
    public n_2 handler;
    public StreamHandler streamHandler;

    public i_2(androidx.lifecycle.c0_2 messenger, String name) {
        this.name = name;
        messenger.channels.put(name, this);
    }

    public i_2(androidx.lifecycle.c0_2 messenger, String name, s_2 codec) {
        this(messenger, name);
    }

    public void b(n_2 handler) {
        this.handler = handler;
    }

    public void c(StreamHandler streamHandler) {
        this.streamHandler = streamHandler;
    }

    /** An incoming call: like Flutter's channel, a handler that throws answers with an error. */
    public void call(String method, Object arguments, p6.j_2 result) {
        if (handler == null) {
            result.b();
            return;
        }
        try {
            handler.O(new m3.b_2(method, arguments), result);
        } catch (RuntimeException e) {
            result.a("error", e.getMessage(), Log.getStackTraceString(e));
        }
    }
}
