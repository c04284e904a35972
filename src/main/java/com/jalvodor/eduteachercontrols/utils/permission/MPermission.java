/*
 * Handles Android runtime permissions for an Activity or a support Fragment. Results are reported
 * by calling that object's method annotated with PermissionSuccess or PermissionFailed for the
 * same request code, through Utils.executeMethod. Success is reported at once below Marshmallow or
 * when nothing is denied. Otherwise the system dialog is shown, and the host must forward its
 * onRequestPermissionsResult to this class to get a callback.
 */
package com.jalvodor.eduteachercontrols.utils.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class MPermission {

    /**
     * Only static methods are used, so instances are not needed.
     */
    private MPermission() {
    }

    /**
     * for Activity
     */
    public static void needPermission(Activity activity, int requestCode, String... permissions) {
        requestPermission(activity, requestCode, permissions);
    }

    /**
     * for V4 Fragment
     */
    public static void needPermission(Fragment fragment, int requestCode, String... permissions) {
        requestPermission(fragment, requestCode, permissions);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static void requestPermission(Object ob, int requestCode, String[] permissions) {
        // Before Marshmallow, permissions are granted at install time, so success is reported
        // right away.
        if (!Utils.isOverMarshmallow()) {
            Utils.executeMethod(ob, PermissionSuccess.class, requestCode);
            return;
        }

        Activity activity = Utils.getActivity(ob);
        List<String> deniedPermissions = Utils.findDeniedPermissions(activity, permissions);
        // A null or empty denied list counts as everything granted.
        if (deniedPermissions == null || deniedPermissions.size() <= 0) {
            Utils.executeMethod(ob, PermissionSuccess.class, requestCode);
            return;
        }

        // The request covers every permission passed in, including ones already granted.
        if (ob instanceof Activity) {
            ((Activity) ob).requestPermissions(permissions, requestCode);
        } else if (ob instanceof Fragment) {
            ((Fragment) ob).requestPermissions(permissions, requestCode);
        } else {
            throw new IllegalArgumentException(ob.getClass().getName() + "is not support!!!");
        }
    }

    public static void onRequestPermissionsResult(Object ob, int requestCode, String[] permissions, int[] grantResults) {
        requestResult(ob, requestCode, permissions, grantResults);
    }

    private static void requestResult(Object ob, int requestCode, String[] permissions, int[] grantResults) {
        // One pass per permission re-scans all results, so a denied name may be added several
        // times. Only whether the list is empty decides the callback.
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permissions[i]);
                }
            }
        }

        // A single denial routes to the PermissionFailed method, even if the other permissions
        // were granted.
        if (deniedPermissions.size() > 0) {
            Utils.executeMethod(ob, PermissionFailed.class, requestCode);
        } else {
            Utils.executeMethod(ob, PermissionSuccess.class, requestCode);
        }
    }
}
