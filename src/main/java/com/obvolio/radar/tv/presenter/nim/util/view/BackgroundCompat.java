/*
 * Sets a view's background drawable, using View.setBackground on API 16 (JELLY_BEAN) and later,
 * and the deprecated setBackgroundDrawable on older versions.
 */
package com.obvolio.radar.tv.presenter.nim.util.view;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class BackgroundCompat {

    @TargetApi(16)
    static class BackgroundApi16 {

        @TargetApi(16)
        public static void setBackground(View view, Drawable drawable) {

            view.setBackground(drawable);
        }
    }

    @SuppressWarnings("deprecation")
    public static void setBackground(View view, Drawable drawable) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            BackgroundApi16.setBackground(view, drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
