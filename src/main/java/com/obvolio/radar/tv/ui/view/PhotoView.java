/*
 * An ImageView that hands zoom and tap handling to a PhotoViewAttacher created in each
 * constructor. Setting a drawable refreshes the attacher and detaching from the window releases
 * it. Click and long-click listeners are registered on the attacher rather than on the view
 * itself.
 */
package com.obvolio.radar.tv.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Photo图片显示控件
 */

public class PhotoView extends ImageView {

    private uk.co.senab.photoview.PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        super(context);
        initAttacher();
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttacher();
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttacher();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttacher();
    }

    private void initAttacher() {
        attacher = new uk.co.senab.photoview.PhotoViewAttacher(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the attacher when the view leaves the window.
        attacher.cleanup();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The attacher is refreshed after every image change so its zoom state matches the new
        // drawable.
        attacher.update();
    }

    @Override
    public void setOnClickListener(final OnClickListener listener) {
        // No regular click listener is set; the given listener fires only for taps the attacher
        // reports on the photo, and receives the view the attacher passes.
        attacher.setOnPhotoTapListener(new uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener() {

            public void onPhotoTap(View view, float x,
                           float y) {
                listener.onClick(view);
            }

            // PhotoView 1.2.4 has no outside-tap callback; a tap outside the photo does nothing.
            public void onOutsidePhotoTap() {

            }
        });
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // Long presses are likewise registered on the attacher instead of the view.
        attacher.setOnLongClickListener(l);
    }
}
