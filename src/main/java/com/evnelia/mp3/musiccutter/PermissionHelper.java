/*
 * Wraps the support-library check and request for reading and for writing external storage. Each
 * request carries its own request code, so the calling activity's onRequestPermissionsResult can
 * tell which request answered. The answer arrives later in that activity, not here.
 */
package com.evnelia.mp3.musiccutter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks and requests the storage permissions.
 */
final class PermissionHelper {
    /**
     * These codes must differ from each other and from any other request code the same activity
     * handles; RingdroidSelectActivity, for instance, also checks for 151.
     */
    static final int READ_REQUEST = 101;
    static final int WRITE_REQUEST = 102;

    static boolean hasReadPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    static void requestReadPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_REQUEST);
    }

    static boolean hasWritePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    static void requestWritePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_REQUEST);
    }
}
