package f0;

import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

/** Stand-in for androidx.core's ContentInfoCompat builder: z sets the link URI. */
public interface c_2 {
    void z(Uri linkUri);

    void setExtras(Bundle extras);

    ContentInfo build();
}
