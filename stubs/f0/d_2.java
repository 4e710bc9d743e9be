package f0;

import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

/** Stand-in for androidx.core's pre-API 31 ContentInfoCompat builder: l the clip, m the source. */
public final class d_2 implements c_2 {
    public android.content.ClipData l;
    public int m;
    private Uri linkUri;
    private Bundle extras;

    @Override
    public void z(Uri linkUri) {
        this.linkUri = linkUri;
    }

    @Override
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public ContentInfo build() {
        // Builds a platform ContentInfo, which needs API 31, unlike androidx's pre-31 builder.
        return new ContentInfo.Builder(l, m).setLinkUri(linkUri).setExtras(extras).build();
    }
}
