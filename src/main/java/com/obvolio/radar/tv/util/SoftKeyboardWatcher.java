/*
 * Reports whether the soft keyboard is open by listening to global layout changes of an activity's
 * content view and comparing the visible window height with the root view height. Watchers are
 * kept in a static map keyed by callback, so attach and detach must be paired to stop layout
 * notifications.
 */
package com.obvolio.radar.tv.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.HashMap;

/**
 * Class SoftKeyboardWatcher 检测 软件盘弹出 和隐藏状态
 */

public class SoftKeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isOpen);
    }

    /**
     * Holds one watcher per callback, and each watcher keeps its activity's view alive until it is
     * detached.
     */
    private static HashMap<KeyboardToggleListener, SoftKeyboardWatcher> listenersByCallback = new HashMap<>();

    private View contentView;
    private float density = 1;
    private KeyboardToggleListener callback;

    private SoftKeyboardWatcher(Activity activity, KeyboardToggleListener callback) {
        this.callback = callback;
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Observes the first child of the content frame, and with no child set yet no listener is
        // added, so no callbacks fire.
        contentView = content.getChildAt(0);
        if (contentView != null) {
            ViewTreeObserver viewTreeObserver = contentView.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(this);
        }
        Resources resources = activity.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        density = metrics.density;
    }

    public static void attach(Activity activity, KeyboardToggleListener callback) {
        // Detaches first, so attaching the same callback again does not leave two watchers
        // reporting to it.
        detach(callback);
        listenersByCallback.put(callback, new SoftKeyboardWatcher(activity, callback));
    }

    @Override
    public void onGlobalLayout() {
        if (callback == null || contentView == null) {
            return;
        }
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        int visiableHeight = r.bottom - r.top;
        int totalHeight = contentView.getRootView().getHeight();
        // Converts the hidden height to dp, for example a root of 1920 px with 1000 px visible at
        // density 2 gives 460 dp, which counts as open.
        float diff = (totalHeight - visiableHeight) / density;
        // Fires on every layout pass, so the callback may receive the same state repeatedly.
        callback.onToggleSoftKeyboard(diff > 200);
    }

    public static void detach(KeyboardToggleListener callback) {
        if (listenersByCallback.containsKey(callback)) {
            listenersByCallback.get(callback).release();
            listenersByCallback.remove(callback);
        }
    }

    @SuppressWarnings("deprecation")
    private void release() {
        // Cleared first so a layout pass already queued returns early instead of calling back.
        callback = null;
        if (contentView != null) {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

}
