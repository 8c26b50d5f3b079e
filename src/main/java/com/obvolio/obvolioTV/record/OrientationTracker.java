/*
 * Keeps the latest angle from OrientationEventListener and notifies one optional listener, which
 * must read the angle through getOrientation because onChange carries no arguments.
 */
package com.obvolio.obvolioTV.record;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationTracker extends OrientationEventListener {

    private OrientationListener listener;
    int orientation;
    public interface OrientationListener {
        void onChange();
    }

    public OrientationTracker(Context context){
        super(context);
    }

    public void setListener(OrientationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Stored before the callback so that getOrientation inside onChange already returns the
        // new value.
        this.orientation = orientation;
        if (listener != null) {
            listener.onChange();
        }
    }
    public int getOrientation() {
        return orientation;
    }
}
