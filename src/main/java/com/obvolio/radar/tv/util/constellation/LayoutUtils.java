package com.obvolio.radar.tv.util.constellation;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

/**
 * Runs an action once a view has been laid out; shows level icons.
 */
public class LayoutUtils {

    public interface OnLayoutListener {
        void onLayout(View view);
    }

    /**
     * Calls the listener right away if the view is already laid out, else once, after its next
     * layout pass.
     */
    public static void doOnLayout(final View view, final OnLayoutListener listener) {
        if (ViewCompat.isLaidOut(view) && view.getWidth() > 0) {
            listener.onLayout(view);
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                listener.onLayout(view);
            }
        });
    }

    /** Shows the level icon drawable on the view, or hides the view when the id is 0 (no icon). */
    public static void setLevelImage(ImageView view, int resId) {
        if (resId == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setImageResource(resId);
            view.setVisibility(View.VISIBLE);
        }
    }
}
