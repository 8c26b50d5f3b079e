package com.obvolio.radar.tv.util.n1;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionDenied;
import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionGranted;
import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionNeverAskAgain;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Runtime permission requests of an activity or a fragment (the host). The outcome goes to the
 * host's method annotated with the request code: @OnMPermissionGranted when every permission is
 * granted, else @OnMPermissionNeverAskAgain when one was denied for good (if the host has such a
 * method), else @OnMPermissionDenied.
 */
public final class PermissionHelper {
    public static void requestPermissions(Object host, int requestCode, String[] permissions) {
        Activity activity = com.obvolio.radar.tv.util.permission.helper.PermissionHelper.getActivity2(host);
        if (activity == null) {
            return;
        }
        List<String> denied = findDeniedPermissions(activity, permissions);
        if (!com.obvolio.radar.tv.util.permission.helper.PermissionHelper.isAtLeastM() || denied.isEmpty()) {
            invoke(host, OnMPermissionGranted.class, requestCode);
            return;
        }
        String[] asked = denied.toArray(new String[0]);
        if (host instanceof Fragment) {
            ((Fragment) host).requestPermissions(asked, requestCode);
        } else {
            activity.requestPermissions(asked, requestCode);
        }
    }

    public static void requestPermission(Object host, int requestCode, String... permissions) {
        requestPermissions(host, requestCode, permissions);
    }

    public static List<String> findDeniedPermissions(Activity activity, String... permissions) {
        return com.obvolio.radar.tv.util.permission.helper.PermissionHelper.getDeniedPermissions(activity, permissions);
    }

    public static void onRequestPermissionsResult(Object host, int requestCode, String[] permissions, int[] grantResults) {
        Activity activity = com.obvolio.radar.tv.util.permission.helper.PermissionHelper.getActivity2(host);
        boolean granted = true;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            invoke(host, OnMPermissionGranted.class, requestCode);
            return;
        }
        boolean forGood = activity != null && com.obvolio.radar.tv.util.permission.helper.PermissionHelper
                .hasPermanentlyDenied(activity, findDeniedPermissions(activity, permissions));
        if (!forGood || !invoke(host, OnMPermissionNeverAskAgain.class, requestCode)) {
            invoke(host, OnMPermissionDenied.class, requestCode);
        }
    }

    public static void handlePermissionResult(Object host, int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(host, requestCode, permissions, grantResults);
    }

    /** Calls the host's method with this annotation and request code; false when it has none. */
    private static <A extends Annotation> boolean invoke(Object host, Class<A> annotation, int requestCode) {
        Method method = com.obvolio.radar.tv.util.permission.helper.PermissionHelper.findAnnotatedMethod(host.getClass(), annotation, requestCode);
        if (method == null) {
            return false;
        }
        try {
            method.setAccessible(true);
            method.invoke(host);
            return true;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("permission callback failed: " + method, e);
        }
    }
}
