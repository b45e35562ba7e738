/*
 * Reads the installed package's version code and name from the package manager under the context's
 * own package name. A failed lookup gives -1 for the code and null for the name.
 */
package app.call2;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Version code and name of the installed package.
 */
public final class VersionHelper {

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
