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

    /**
     * Every constructor creates the attacher, so each way of building the view gets one.
     */
    private uk.co.senab.photoview.PhotoViewAttacher attacher;

    private uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener photoTapListener;

    private OnLongClickListener longClickListener;

    private boolean attacherCleanedUp;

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
        if (attacherCleanedUp) {
            initAttacher();
            attacherCleanedUp = false;
            attacher.setOnPhotoTapListener(photoTapListener);
            attacher.setOnLongClickListener(longClickListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The attacher is cleaned up here and rebuilt with its listeners when the view is
        // attached again.
        attacher.cleanup();
        attacherCleanedUp = true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The attacher is told after every drawable change so it works from the current image.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setOnClickListener(final OnClickListener listener) {
        attacher.setOnPhotoTapListener(photoTapListener = new uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener() {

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
        // Long clicks are also handed to the attacher rather than to super.
        attacher.setOnLongClickListener(longClickListener = l);
    }
}
