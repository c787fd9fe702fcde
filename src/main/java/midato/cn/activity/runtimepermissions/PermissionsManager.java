package midato.cn.activity.runtimepermissions;

import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Records the user's answer to each runtime permission request.
 */
public class PermissionsManager {
    private static PermissionsManager instance;
    private final Map<String, Boolean> granted = new HashMap<String, Boolean>();

    public static synchronized PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    public synchronized void notifyPermissionsChange(String[] permissions, int[] grantResults) {
        // Pairs each permission with the result at the same index; extra entries in the longer
        // array are ignored.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            granted.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
    }

    /** True when the last answer recorded for the permission was a grant. */
    public synchronized boolean hasPermission(String permission) {
        // A permission that was never answered counts as not granted; a later answer replaces an
        // earlier one.
        return Boolean.TRUE.equals(granted.get(permission));
    }
}
