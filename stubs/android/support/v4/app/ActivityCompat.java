/*
 * Stand-in for the runtime-permission calls of the support library's ActivityCompat, which the
 * served support-v4 r7 jar lacks. Compiled ahead of that jar; it hands on to the framework.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;

public class ActivityCompat {

    /**
     * Calls the framework directly, without the version check that the library makes.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
