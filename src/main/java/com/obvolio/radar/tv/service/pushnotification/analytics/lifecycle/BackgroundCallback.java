package com.obvolio.radar.tv.service.pushnotification.analytics.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.os.Bundle;

/**
 * Tells when the app goes to the background (its UI hidden, as the trim-memory level says) and
 * when it comes back (an activity resumes after that).
 */
public abstract class BackgroundCallback implements Application.ActivityLifecycleCallbacks {
    private boolean inBackground = true;

    public BackgroundCallback(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    protected abstract void onEnteredBackground();

    protected abstract void onEnteredForeground();

    public void handleTrimMemory(int level) {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN && !inBackground) {
            inBackground = true;
            onEnteredBackground();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (inBackground) {
            inBackground = false;
            onEnteredForeground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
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
    }
}
