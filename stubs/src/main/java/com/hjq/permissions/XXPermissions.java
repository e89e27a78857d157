/*
 * Stand-in for XXPermissions (com.hjq.permissions.XXPermissions): answers whether permissions are
 * granted, using the platform's checks: MANAGE_EXTERNAL_STORAGE through
 * Environment.isExternalStorageManager(File), SYSTEM_ALERT_WINDOW through Settings.canDrawOverlays(),
 * every other permission through Context.checkSelfPermission().
 */
package com.hjq.permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {

    private XXPermissions() {
    }

    public static boolean isGranted(Context context, String... permissions) {
        return isGranted(context, Arrays.asList(permissions));
    }

    public static boolean isGranted(Context context, List<String> permissions) {
        return getDenied(context, permissions).isEmpty();
    }

    /** The permissions of the list that are not granted, in list order. */
    public static List<String> getDenied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!isPermissionGranted(context, permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private static boolean isPermissionGranted(Context context, String permission) {
        if ("android.permission.MANAGE_EXTERNAL_STORAGE".equals(permission)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // The answer is the same for every path (the app op); the primary external storage
                // directory is named because the no-argument form needs a configured volume list.
                return Environment.isExternalStorageManager(Environment.getExternalStorageDirectory());
            }
            return isPermissionGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    && isPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
            return Settings.canDrawOverlays(context);
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
