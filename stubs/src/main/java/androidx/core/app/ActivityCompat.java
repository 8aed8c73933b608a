// Stand-in for AndroidX's ActivityCompat: asks the context whether this process holds a permission.
package androidx.core.app;

import android.content.Context;
import android.os.Process;

public class ActivityCompat {
    protected ActivityCompat() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
