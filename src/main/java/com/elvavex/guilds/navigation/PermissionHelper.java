package com.elvavex.guilds.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * Asks for runtime permissions on behalf of a support Fragment or an Activity and remembers
 * whether the last set asked for was granted.
 */
public class PermissionHelper {
    private static final int REQUEST_CODE = 7120;
    private static PermissionHelper instance;
    private boolean granted;

    public static PermissionHelper getInstance() {
        if (instance == null)
            instance = new PermissionHelper();
        return instance;
    }

    /**
     * Asks the user for those of the permissions not granted yet; the answer reaches the host's
     * onRequestPermissionsResult, which passes it to handleResult.
     */
    public void request(Context context, Object host, String[] permissions) {
        granted = true;
        for (String permission : permissions)
            granted &= ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        if (granted)
            return;
        if (host instanceof Fragment)
            ((Fragment) host).requestPermissions(permissions, REQUEST_CODE);
        else
            ActivityCompat.requestPermissions((Activity) host, permissions, REQUEST_CODE);
    }

    /**
     * Empty results are a cancelled request; callers pass null as onGranted, which is not used.
     */
    public void handleResult(int requestCode, String[] permissions, int[] results, Runnable onGranted) {
        granted = results.length > 0;
        for (int result : results)
            granted &= result == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isGranted() {
        return granted;
    }

    public boolean allGranted() {
        return granted;
    }
}
