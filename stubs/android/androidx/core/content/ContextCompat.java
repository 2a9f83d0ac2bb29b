// Small replacement for androidx.core (ContextCompat), written for this build because no registry here serves that library.
package androidx.core.content;

import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.io.File;

public class ContextCompat {
    protected ContextCompat() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return Build.VERSION.SDK_INT >= 23 ? context.checkSelfPermission(permission)
                : context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static File[] getExternalFilesDirs(Context context, String type) {
        // Below API 19 this platform method is missing. Androidx then returns
        // getExternalFilesDir(type) alone.
        return context.getExternalFilesDirs(type);
    }
}
