/*
 * Routes Android runtime permission requests from an activity or fragment. Each outcome goes by
 * reflection to a no-argument host method that is marked with the matching request code. A host
 * first calls requestPermissions, which asks the system only for permissions it does not hold yet.
 * The host's result callback then passes its arguments to onRequestPermissionsResult, which picks
 * the granted, never-ask-again or denied marker. findAnnotatedMethod and matchesRequestCode do the
 * marker lookup. No state is kept between calls; only the request code ties a result back to its
 * callback.
 */
package com.obvolio.radar.tv.util.permission.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionDenied;
import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionGranted;
import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionNeverAskAgain;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class PermissionHelper {

	
	
	
	/**
	 * Below API 23 (M) permissions are granted at install time, so requestPermissions treats this
	 * case as granted.
	 */
	public static boolean isAtLeastM(){
		return  Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/**
	 * Any other host type, and a fragment not attached to an activity, gives null, and the callers
	 * then do nothing or skip the never-ask-again check.
	 */
	public static Activity getActivity(Object host) {
		if (host instanceof Activity) {
			return (Activity) host;
		} else if (host instanceof Fragment) {
			return ((Fragment) host).getActivity();
		} else {
			return null;
		}
	}
	
	/**
	 * @param activity
	 * @param permissions
	 * @return permissions that are not granted yet
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public static List<String> getDeniedPermissions(Activity activity, String... permissions) {
		// Keeps the order of the input, so the system is asked in the caller's order.
		List<String> deniedPermissions = new ArrayList<String>();

		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				deniedPermissions.add(permission);
			}
		}

		return deniedPermissions;
	}
	

	
	/**
	 * True as soon as one permission is still not held and the system would show no rationale for
	 * it. An empty list gives false.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public static boolean hasPermanentlyDenied(Activity activity, List<String> deniedPermissions) {
		for (String deniedPermission: deniedPermissions) {
			if (ContextCompat.checkSelfPermission(activity, deniedPermission) != PackageManager.PERMISSION_GRANTED &&
					!activity.shouldShowRequestPermissionRationale(deniedPermission)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * getDeclaredMethods returns only methods declared on this class itself, not inherited ones,
	 * in no fixed order. If two methods carry the same marker and code, which one is returned is
	 * not defined.
	 */
	public static <A extends Annotation> Method findAnnotatedMethod(Class clazz, Class<A> annotation, int requestCode) {
		Method[] methods = clazz.getDeclaredMethods();

		for (Method method: methods) {
			// Check for annotated methods with matching request code.
			if (method.isAnnotationPresent(annotation) && matchesRequestCode(method, annotation, requestCode)) {
				return method;
			}
		}

		return null;
	}

	public static boolean matchesRequestCode(Method method, Class annotationClazz, int requestCode) {
		// findAnnotatedMethod checks that the marker is present before calling this, so
		// getAnnotation has a value in each branch.
		if (annotationClazz.equals(OnMPermissionDenied.class)) {
			OnMPermissionDenied onPermissionDenied = method.getAnnotation(OnMPermissionDenied.class);
			return requestCode == onPermissionDenied.value();
		} else if(annotationClazz.equals(OnMPermissionGranted.class)){
			OnMPermissionGranted onMPermissionGranted = method.getAnnotation(OnMPermissionGranted.class);
			return requestCode == onMPermissionGranted.value();
		} else if (annotationClazz.equals(OnMPermissionNeverAskAgain.class)) {
			OnMPermissionNeverAskAgain neverAskAgain = method.getAnnotation(OnMPermissionNeverAskAgain.class);
			return requestCode == neverAskAgain.value();
		} else {
			// Any other annotation type never matches, so findAnnotatedMethod returns null for it.
			return false;
		}
	}

	

	

	/*
	 * Runtime permission requests of an activity or a fragment (the host). The outcome goes to the
	 * host's method annotated with the request code: @OnMPermissionGranted when every permission is
	 * granted, else @OnMPermissionNeverAskAgain when one was denied for good (if the host has such a
	 * method), else @OnMPermissionDenied.
	 */
	public static void requestPermissions(Object host, int requestCode, String[] permissions) {
		Activity activity = getActivity(host);
		// Without an activity there is nothing to check or ask, and no callback runs at all.
		if (activity == null) {
			return;
		}
		List<String> denied = findDeniedPermissions(activity, permissions);
		// When nothing is missing, the granted callback runs at once and no system dialog is
		// shown.
		if (!isAtLeastM() || denied.isEmpty()) {
			invoke(host, OnMPermissionGranted.class, requestCode);
			return;
		}
		// Only the missing permissions are asked for. For example, with CAMERA already held and
		// RECORD_AUDIO missing, the request is for RECORD_AUDIO alone.
		String[] asked = denied.toArray(new String[0]);
		// A fragment host must make the request itself, so that the result comes back to the
		// fragment's own callback.
		if (host instanceof Fragment) {
			((Fragment) host).requestPermissions(asked, requestCode);
		} else {
			activity.requestPermissions(asked, requestCode);
		}
	}

	/**
	 * Varargs form that forwards unchanged to requestPermissions.
	 */
	public static void requestPermission(Object host, int requestCode, String... permissions) {
		requestPermissions(host, requestCode, permissions);
	}

	public static List<String> findDeniedPermissions(Activity activity, String... permissions) {
		return getDeniedPermissions(activity, permissions);
	}

	public static void onRequestPermissionsResult(Object host, int requestCode, String[] permissions, int[] grantResults) {
		Activity activity = getActivity(host);
		// An empty result array, which is seen when the request is interrupted, starts as not
		// granted.
		boolean granted = grantResults.length > 0;
		for (int result : grantResults) {
			// A single non-granted entry clears the flag. For example, {GRANTED, DENIED} ends as
			// false.
			granted &= result == PackageManager.PERMISSION_GRANTED;
		}
		if (granted) {
			invoke(host, OnMPermissionGranted.class, requestCode);
			return;
		}
		// Checks the current state again instead of reading grantResults. A host with no activity
		// never counts as denied for good.
		boolean forGood = activity != null && hasPermanentlyDenied(activity, findDeniedPermissions(activity, permissions));
		// The never-ask-again callback is tried only when the denial is for good. If the host has
		// no such method, invoke returns false and the denied callback runs instead.
		if (!forGood || !invoke(host, OnMPermissionNeverAskAgain.class, requestCode)) {
			invoke(host, OnMPermissionDenied.class, requestCode);
		}
	}

	public static void handlePermissionResult(Object host, int requestCode, String[] permissions, int[] grantResults) {
		onRequestPermissionsResult(host, requestCode, permissions, grantResults);
	}

	/** Calls the host's method with this annotation and request code; false when it has none. */
	private static <A extends Annotation> boolean invoke(Object host, Class<A> annotation, int requestCode) {
		// The lookup uses the runtime class of the host, so a callback declared only in a
		// superclass is not found.
		Method method = findAnnotatedMethod(host.getClass(), annotation, requestCode);
		if (method == null) {
			return false;
		}
		try {
			// Lets private callback methods be called.
			method.setAccessible(true);
			// Called with no arguments, so the callback must declare no parameters.
			method.invoke(host);
			return true;
		} catch (ReflectiveOperationException e) {
			// Reflective failures, including an exception thrown inside the callback, are rethrown
			// unchecked.
			throw new IllegalStateException("permission callback failed: " + method, e);
		}
	}
}
