package f0;

import android.view.ContentInfo;
import android.view.View;

/** Stand-in for androidx.core's ViewCompat: f hands content to a view and returns what it did not take. */
public final class h0_2 {
    public static ContentInfo f(View view, ContentInfo payload) {
        return view.performReceiveContent(payload);
    }
}
