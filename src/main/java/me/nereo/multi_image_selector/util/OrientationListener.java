/*
 * Wraps OrientationEventListener to keep the latest reported angle and fire one argument-less
 * callback per event; the callback reads the angle back through getOrientation.
 */
package me.nereo.multi_image_selector.util;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationListener extends OrientationEventListener {
    private OnOrientationChangeListener listener;
    int orientation;

    public interface OnOrientationChangeListener {
        public void onChanged();
    }

    public OrientationListener(Context context) {
        super(context);
    }

    public void setListener(OnOrientationChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Stored before the callback fires, so getOrientation inside onChanged already returns the
        // new value.
        this.orientation = orientation;
        if (this.listener != null) {
            this.listener.onChanged();
        }
    }

    public int getOrientation() {
        return orientation;
    }

}
