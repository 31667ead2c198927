package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfo {

    /**
     * The versionName of this package, or an empty text when the package manager has none.
     */
    public String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
