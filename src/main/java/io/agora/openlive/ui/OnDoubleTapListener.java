package io.agora.openlive.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of a video tile: tells a double tap (with the view and its event) from a single
 * tap.
 */
public abstract class OnDoubleTapListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;
    private View touchedView;

    public OnDoubleTapListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent event) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                OnDoubleTapListener.this.onDoubleTap(touchedView, event);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                OnDoubleTapListener.this.onSingleTapUp();
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        touchedView = view;
        return gestureDetector.onTouchEvent(event);
    }

    public abstract void onDoubleTap(View view, MotionEvent event);

    public abstract void onSingleTapUp();
}
