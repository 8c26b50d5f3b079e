/*
 * Shows a video's cover image over an optional blurred copy of it, with a play button that opens
 * VideoPlayerActivity. setImageUrl stores the ImageUrl, starts the blurred load into the back view
 * for portrait images, and registers a one-shot pre-draw listener that loads the sharp cover; it
 * then asks for a new layout. onMeasure sizes the whole view from the stored width and height. A
 * portrait image gets a square box with the cover scaled to full height, and any other image gets
 * a box of its own aspect ratio. The view fields are filled by ButterKnife during init, so nothing
 * may touch them before the constructor finishes.
 */
package com.obvolio.radar.tv.flow.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.flow.VideoPlayerActivity;
import com.obvolio.radar.tv.flow.bean.up.ImageUrl;
import com.obvolio.radar.tv.ui.image.BlurTransformation;
import com.obvolio.radar.tv.util.LogUtil;

public class FlowVideoCover extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnPreDrawListener {

    private static final String TAG = FlowVideoCover.class.getName();

    /**
     * Filled by FlowVideoCover_ViewBinding, which needs these fields to be non-private.
     */
    ImageView ivBlurCover;
    ImageView ivCover;
    ImageView ivPlay;

    private ImageUrl imageUrl;

    private BlurTransformation blurTransformation;


    /**
     * Set from outside and only read inside the click handler.
     */
    private Activity activity;

    public ImageView getBackCoverView() {
        return ivBlurCover;
    }

    public FlowVideoCover(Context context) {
        this(context, null);
    }

    public FlowVideoCover(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view always takes the parent's width; its height comes only from the branches below.
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int totalHeight = 0;
        int videoWidth = imageUrl != null ? imageUrl.width : 0;
        int videoHeight = imageUrl != null ? imageUrl.height : 0;
        // With no ImageUrl or a zero dimension, totalHeight stays 0 and neither cover view is
        // measured, so the view collapses to zero height.
        if (videoHeight > 0 && videoWidth > 0) {
            if (videoHeight > videoWidth) {
                // 需要模糊显示
                int heightSpec = MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY);
                if (videoHeight > 0) {
                    // The long cast keeps parentWidth * videoWidth from overflowing int before the
                    // division.
                    ivCover.measure(
                            MeasureSpec.makeMeasureSpec((int) ((parentWidth * (long) videoWidth) / videoHeight),
                                    MeasureSpec.EXACTLY),
                            heightSpec);
                } else {
                    ivCover.measure(
                            MeasureSpec.makeMeasureSpec((int) (parentWidth * 1080L / 1920L),
                                    MeasureSpec.EXACTLY),
                            heightSpec);
                }
                ivBlurCover.measure(heightSpec, heightSpec);
                totalHeight += parentWidth;
            } else {
                int widthSpec = MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY);
                int height;
                int heightSpec;
                if (videoWidth > 0) {
                    // For a 1080 px parent and a 1920x1080 image the height is 1080*1080/1920 =
                    // 607, shared by both cover views.
                    height = (int) ((parentWidth * (long) videoHeight) / videoWidth);
                    heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                } else {
                    height = (int) (parentWidth * 1080L / 1920L);
                    heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                }
                ivCover.measure(widthSpec, heightSpec);
                ivBlurCover.measure(widthSpec, heightSpec);
                totalHeight += height;
            }
        }

        // AT_MOST lets the play icon keep its natural size as long as it fits inside the box.
        ivPlay.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.AT_MOST));
        setMeasuredDimension(parentWidth, totalHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout places the children by gravity, using the sizes set in onMeasure.
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onGlobalLayout() {
        // Unregisters before loading so the image loads at most once for this registration.
        ivCover.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        Glide.with(getContext()).load(imageUrl.url).into(ivCover);
        LogUtil.debug(TAG, "bindData: ");
    }

    @Override
    public boolean onPreDraw() {
        if (ivCover.getViewTreeObserver().isAlive()) {
            // Unregistering first makes this a one-shot load for each registration made in
            // setImageUrl.
            ivCover.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        // setImageUrl only registers this listener when the url is non-empty, but the data may
        // have been rebound since, so the url is checked again here.
        if (imageUrl != null && !TextUtils.isEmpty(imageUrl.url)) {
            Glide.with(getContext()).load(imageUrl.url).into(ivCover);
        }
        LogUtil.debug(TAG, "bindData: ");
        // Returning true lets the current frame draw as normal.
        return true;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public FlowVideoCover(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(final Context context, AttributeSet attrs, int defStyleAttr) {
        // A single transformation instance is kept and reused for every blurred load.
        blurTransformation = new BlurTransformation(context,20);
        if (isInEditMode()) {
            // In the layout editor a 1024x768 placeholder gives a landscape size, so the preview
            // shows a box 3/4 as tall as it is wide.
            imageUrl = new ImageUrl();
            imageUrl.width = 1024;
            imageUrl.height = 768;
        }
        // Binding must come before the listeners below, because it is what sets ivBlurCover and
        // ivPlay.
        ButterKnife.bind(this, inflate(context, R.layout.widget_flow_video_cover, this));
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing starts unless both imageUrl and its video are set; the image url is
                // passed on to the player along with the video.
                if (imageUrl != null && imageUrl.video != null) {
                    Intent intent = VideoPlayerActivity.createVideoIntent(context, imageUrl.video);
                    VideoPlayerActivity.putImagePath(intent, imageUrl.url);

                    if (activity == null) {
                        context.startActivity(intent);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        };
        // Both the backdrop and the play icon open the player, and the same listener instance is
        // shared by the two views.
        ivBlurCover.setOnClickListener(onClickListener);
        ivPlay.setOnClickListener(onClickListener);
    }

    public void setImageUrl(ImageUrl imageUrl) {
        this.imageUrl = imageUrl;
        if (this.imageUrl != null) {
            try {
                if (!TextUtils.isEmpty(this.imageUrl.url)) {
                    // Removing before adding keeps a rebind from registering the same listener
                    // twice on the observer.
                    if (ivCover.getViewTreeObserver().isAlive()) {
                        ivCover.getViewTreeObserver().removeOnPreDrawListener(this);
                        ivCover.getViewTreeObserver().addOnPreDrawListener(this);
                    }

                    // Landscape and square images need no backdrop, so any earlier blurred image
                    // is cleared.
                    if (this.imageUrl.width >= this.imageUrl.height) {
                        ivBlurCover.setImageDrawable(null);
                    } else {
                        // Collapsing the backdrop until the next layout pass hides any stale image
                        // while the new blurred one loads.
                        ivBlurCover.layout(0, 0, 0, 0);
                        DrawableRequestBuilder requestBuilder = Glide.with(getContext()).load(this.imageUrl.url);
                        requestBuilder.transform(new BitmapTransformation[]{blurTransformation});
                        requestBuilder.into(ivBlurCover);
                    }
                } else {
                    // An empty url clears the cover and shows the placeholder drawable behind it
                    // instead.
                    ivCover.setImageDrawable(null);
                    ivBlurCover.setImageResource(R.drawable.flow_post_pic_bg);
                }
            } catch (Exception e) {
                // Any exception from the view or Glide calls is logged and swallowed, so the
                // layout request below still runs.
                LogUtil.error(TAG, "setImageUrl failed", e);
            }

        }
        // Runs even when imageUrl is null, so onMeasure recomputes the size; for null that size is
        // zero height.
        requestLayout();
        invalidate();

    }

}
