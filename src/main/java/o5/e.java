package o5;

import app.download.MainThreadEvents;

import q6.StreamHandler;

/** The download events channel's stream handler: download events go to the listening sink. */
public final class e implements StreamHandler {
    public final int kind;

    public e(int kind) {
        this.kind = kind;
    }

    @Override
    public void onListen(Object arguments, c8.c_2 sink) {
        MainThreadEvents.pendingSink = sink;
    }

    @Override
    public void onCancel(Object arguments) {
        MainThreadEvents.pendingSink = null;
    }
}
