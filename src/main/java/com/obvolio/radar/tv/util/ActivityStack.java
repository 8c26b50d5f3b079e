/*
 * Keeps a process-wide stack of live activities by hooking application lifecycle callbacks: each
 * activity is pushed when created and removed when destroyed. register must run once at app start,
 * or the stack stays empty and finishAll does nothing.
 */
package com.obvolio.radar.tv.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.obvolio.radar.tv.App;

import java.util.Stack;

public class ActivityStack {

	private static ActivityStack instance = new ActivityStack();
	/**
	 * Ordered by creation, newest on top; it holds only activities created after register was
	 * called.
	 */
	private Stack<Activity> activityStack = new Stack<>();

	private ActivityStack() {
	}

	public static ActivityStack getInstance() {
		return instance;
	}

	public void removeActivity(Activity _activity) {
		this.activityStack.remove(_activity);
	}

	public void pushActivity(Activity _activity) {
		this.activityStack.push(_activity);
	}

	/**
	 * Finishes every stacked activity but the given one (null finishes all).
	 */
	public void finishAll(Activity except) {
		// Iterates over a copy so that removals from the stack while activities finish cannot
		// disturb the loop.
		for (Activity activity : new java.util.ArrayList<>(this.activityStack)) {
			// Activities already finishing are skipped so finish is not requested twice.
			if (activity != except && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * Called once per process, because each call adds another callback and would push every
	 * activity again.
	 */
	public void register(App application) {
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				pushActivity(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {

			}

			@Override
			public void onActivityResumed(Activity activity) {

			}

			@Override
			public void onActivityPaused(Activity activity) {

			}

			@Override
			public void onActivityStopped(Activity activity) {

			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				removeActivity(activity);
			}
		});
	}

}
