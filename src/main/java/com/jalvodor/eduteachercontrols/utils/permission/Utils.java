/*
 * Static helpers behind a private constructor. The permission check needs an Activity, which
 * getActivity resolves from either kind of host. Runtime checks apply only where isOverMarshmallow
 * holds. executeMethod ties a request code back to host methods by reflection.
 */
package com.jalvodor.eduteachercontrols.utils.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for MPermission: the version check, the host activity, the denied permissions and the
 * call of the host's method annotated for a request code.
 */
class Utils {

    private Utils() {
    }

    static boolean isOverMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Returns null for any other object, and also for a Fragment that is not attached to an
     * activity.
     */
    static Activity getActivity(Object object) {
        if (object instanceof Fragment) {
            return ((Fragment) object).getActivity();
        } else if (object instanceof Activity) {
            return (Activity) object;
        }
        return null;
    }

    /**
     * checkSelfPermission exists only from API 23, so call this only where isOverMarshmallow is
     * true.
     */
    @TargetApi(Build.VERSION_CODES.M)
    static List<String> findDeniedPermissions(Activity activity, String... permissions) {
        // An empty result means every permission is granted; the order follows the arguments.
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }

    static void executeMethod(Object activity, Class<? extends Annotation> clazz, int requestCode) {
        // getDeclaredMethods covers this class's own methods, private ones included, but not
        // inherited ones.
        for (Method method : activity.getClass().getDeclaredMethods()) {
            if (!method.isAnnotationPresent(clazz)) {
                continue;
            }
            // Reads requestCode from whichever annotation clazz names; any clazz other than
            // PermissionSuccess is read as PermissionFailed.
            int code = clazz == PermissionSuccess.class
                    ? method.getAnnotation(PermissionSuccess.class).requestCode()
                    : method.getAnnotation(PermissionFailed.class).requestCode();
            // Every method with a matching code runs, not just the first, and none receives
            // arguments.
            if (code == requestCode) {
                try {
                    // Lets private callbacks be invoked.
                    method.setAccessible(true);
                    method.invoke(activity);
                } catch (Exception e) {
                    // A failure in one callback is printed, and the loop goes on to the rest.
                    e.printStackTrace();
                }
            }
        }
    }
}
