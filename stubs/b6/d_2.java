package b6;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** getPackageInfo with PackageInfoFlags (API 33), under its R8 name. */
public final class d_2 {
    public static PackageManager.PackageInfoFlags b() {
        return PackageManager.PackageInfoFlags.of(0);
    }

    public static PackageInfo m(PackageManager pm, String packageName, PackageManager.PackageInfoFlags flags)
            throws PackageManager.NameNotFoundException {
        return pm.getPackageInfo(packageName, flags);
    }
}
