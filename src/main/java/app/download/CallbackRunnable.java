/*
 * Carries a callback and a result string so that run, posted through runOnUiThread in this code,
 * calls the callback's d with that string.
 */
package app.download;

import p6.j_2;

public final class CallbackRunnable implements Runnable {
    public final int type;
    public final j_2 callback;
    public final String result;

    public CallbackRunnable(j_2 callback, String result, int type) {
        this.type = type;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        this.callback.d(this.result);
    }
}
