/*
 * Stores the sink handed over on listen in MainThreadEvents.pendingSink and clears it on cancel,
 * so events dispatched after a cancel find no sink to reach.
 */
package app.download;

import q6.StreamHandler;

/** The download events channel's stream handler: download events go to the listening sink. */
public final class EventStreamHandler implements StreamHandler {
    public final int kind;

    public EventStreamHandler(int kind) {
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
