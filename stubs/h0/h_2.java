package h0;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

/** Stand-in for androidx.core's InputContentInfoCompat over the platform's InputContentInfo. */
public class h_2 {
    public final InputContentInfo info;

    public h_2(InputContentInfo info) {
        this.info = info;
    }

    /** Asks for the read grant. */
    public void i() {
        info.requestPermission();
    }

    public Object f() {
        return info;
    }

    public ClipDescription c() {
        return info.getDescription();
    }

    public Uri g() {
        return info.getContentUri();
    }

    public Uri j() {
        return info.getLinkUri();
    }
}
