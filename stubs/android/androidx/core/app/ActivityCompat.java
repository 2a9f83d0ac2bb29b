// Small replacement for androidx.core (ActivityCompat), written for this build because no registry here serves that library.
package androidx.core.app;

import android.app.Activity;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class ActivityCompat extends ContextCompat {
    protected ActivityCompat() {
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return Build.VERSION.SDK_INT >= 23 && activity.shouldShowRequestPermissionRationale(permission);
    }

    /** Below API 23 permissions are granted at install time, so there is nothing to ask for. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Below API 23 no onRequestPermissionsResult follows, unlike androidx, which reports the
        // results.
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
