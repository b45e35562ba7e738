package permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * The runtime permissions that calls need: camera, microphone, phone state, location for room
 * beacons and storage for the profile photo and certificates.
 */
public final class PermissionHelper {
    public static final Logger LOGGER = Logger.getLogger(PermissionHelper.class.getName());

    public static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public final int permissionRequestCode = 1;
    public final Context context;

    public PermissionHelper(Context context) {
        this.context = context;
    }

    /** The permissions not granted yet; empty when all are. */
    public String[] getRequiredPermissions() {
        ArrayList<String> missing = new ArrayList<String>();
        for (String permission : PERMISSIONS) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }
}
