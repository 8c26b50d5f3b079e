/*
 * Shows one image full-screen in a SmoothImageView, starting from the on-screen rectangle of the
 * view it was opened from. Callers build the launch intent with createIntent or
 * createIntentFromView, which store the image URL and that rectangle under the key constants.
 * onCreate reads them back through readIntentExtras, picks the background and the image source,
 * hands the rectangle to SmoothImageView and starts transformIn. Back presses and taps on the
 * image both go through onBackPressed, which starts transformOut. The transform listener finishes
 * the activity when that transform ends, and onPause turns off the window animation while
 * finishing.
 */
package com.obvolio.radar.tv.ui.activity.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.view.SmoothImageView;
import com.obvolio.radar.tv.util.LogUtil;

/**
 * 图片详情activity
 */
public class ImageDetailActivity extends AppCompatActivity {
    private SmoothImageView smoothImageView;
    /**
     * Set by the first back press that starts transformOut, so a second press finishes at once
     * instead of starting the transform again.
     */
    private boolean exiting = false;
    
    private String imageUrl;
    private Bitmap bitmap;
    private int imageRes;
    private int backgroundRes;
    private String backgroundColor;
    /**
     * Origin rectangle in screen pixels, as createIntentFromView fills it from
     * getLocationOnScreen; each value is 0 when its extra is absent.
     */
    private int originX, originY, originWidth, originHeight;
    
    
    private void readIntentExtras() {
        // getExtras returns null for an intent without extras, so the activity must be started
        // with a bundle such as the one createIntent builds. Missing keys read as 0 from getInt
        // and null from getString or getParcelable, and onCreate treats those values as not set.
        Bundle bundle = getIntent().getExtras();
        imageUrl = bundle.getString(INTENT_IMAGE_URL_TAG);
        bitmap = bundle.getParcelable(INTENT_IMAGE_BITMAP);
        imageRes = bundle.getInt(INTENT_IMAGE_RES);
        originX = bundle.getInt(INTENT_IMAGE_X_TAG);
        originY = bundle.getInt(INTENT_IMAGE_Y_TAG);
        originWidth = bundle.getInt(INTENT_IMAGE_W_TAG);
        originHeight = bundle.getInt(INTENT_IMAGE_H_TAG);
        backgroundRes = bundle.getInt(INTENT_BACKGROUND_RES);
        backgroundColor = bundle.getString(INTENT_BACKGROUND_COLOR_STR);
    
    }
    
    
    /**
     * createIntent and readIntentExtras must use the same key strings; if one side changes, the
     * other silently reads defaults.
     */
    private static final String INTENT_IMAGE_URL_TAG = "INTENT_IMAGE_URL_TAG";
    private static final String INTENT_IMAGE_BITMAP = "INTENT_IMAGE_BITMAP";
    private static final String INTENT_IMAGE_RES = "INTENT_IMAGE_RES";
    
    private static final String INTENT_IMAGE_X_TAG = "INTENT_IMAGE_X_TAG";
    private static final String INTENT_IMAGE_Y_TAG = "INTENT_IMAGE_Y_TAG";
    private static final String INTENT_IMAGE_W_TAG = "INTENT_IMAGE_W_TAG";
    private static final String INTENT_IMAGE_H_TAG = "INTENT_IMAGE_H_TAG";
    private static final String INTENT_BACKGROUND_RES = "INTENT_BACKGROUND_RES";
    private static final String INTENT_BACKGROUND_COLOR_STR = "INTENT_BACKGROUND_COLOR_STR";
    
    // launch from the view's on-screen position and size
    public static Intent createIntentFromView(Context context, View view, String imageUrl) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return createIntent(context, location[0], location[1], view.getWidth(), view.getHeight(), imageUrl);
    }
    
    /**
     * It can launch by originPoint(x, y) plus originSize(width, heigh)
     *
     * @return intent
     */
    public static Intent createIntent(Context context, int oringinX, int originY, int width, int height, String imageUrl) {
        Intent intent = new Intent(context, ImageDetailActivity.class);
        Bundle bundle = new Bundle();
        // Only the URL and the geometry are stored here, so with this builder onCreate loads by
        // URL and keeps the layout's own background.
        bundle.putString(INTENT_IMAGE_URL_TAG, imageUrl);
        bundle.putInt(INTENT_IMAGE_X_TAG, oringinX);
        bundle.putInt(INTENT_IMAGE_Y_TAG, originY);
        bundle.putInt(INTENT_IMAGE_W_TAG, width);
        bundle.putInt(INTENT_IMAGE_H_TAG, height);
        intent.putExtras(bundle);
        return intent;
    }
    
    
    @Override
    public void onBackPressed() {
        System.nanoTime();
        // Still transforming in: close right away
        if (smoothImageView.getTransformState() == SmoothImageView.STATE_TRANSFORM_IN) {
            finish();
        } else {
            // Outside transform-in, the first press starts transformOut and a second press during
            // it finishes right away.
            if (!exiting) {
                exiting = true;
                smoothImageView.transformOut();
            } else {
                finish();
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        
        readIntentExtras();
        
        // A background resource takes priority over a color string. Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        if (backgroundRes != 0) {
            findViewById(R.id.root_container).setBackgroundResource(backgroundRes);
        } else if (backgroundColor != null) {
            findViewById(R.id.root_container).setBackgroundColor(Color.parseColor(backgroundColor));
        }
        
        smoothImageView = findViewById(R.id.img);
        
        // The image source is chosen in this order: URL, then resource id, then bitmap. If none is
        // set, the view stays empty.
        if (imageUrl != null) {
            Point screenSize = new Point(1000, 1000);
            // getSize overwrites the 1000x1000 starting value. The compound multiply truncates
            // back to int, so a 1080x1920 display gives 864x1536.
            getWindowManager().getDefaultDisplay().getSize(screenSize);
            screenSize.x *= 0.8f;
            screenSize.y *= 0.8f;
            LogUtil.log("debug_log", "mSmoothImageView onCreate: " + ", screenSize.x" + screenSize.x);
            DrawableRequestBuilder request = Glide.with(this).load(imageUrl);
            // The memory cache is skipped, but DiskCacheStrategy.ALL keeps both the source and the
            // resized result on disk, so reopening the same URL reads from disk. override decodes
            // the image at the reduced size.
            request.skipMemoryCache(true);
            request.diskCacheStrategy(DiskCacheStrategy.ALL);
            request.override(screenSize.x, screenSize.y);
            request.into(smoothImageView);
        } else if (imageRes != 0) {
            smoothImageView.setImageResource(imageRes);
        } else if (bitmap != null) {
            smoothImageView.setImageBitmap(bitmap);
        }
        
        LogUtil.log("debug_log", "mSmoothImageView onCreate: " + originWidth + ", " + originHeight + ", " + originX + ", " + originY);
        // The origin rectangle is handed over before transformIn is started.
        smoothImageView.setOriginalInfo(originWidth, originHeight, originX, originY);
        smoothImageView.transformIn();
        
        smoothImageView.setTransformListener(new SmoothImageView.TransformListener() {
            @Override
            public void onTransformComplete(int mode) {
                // Completing the transform out closes the activity.
                if (mode == SmoothImageView.STATE_TRANSFORM_OUT) {
                    finish();
                }
            }
        });
        
        // A tap on the image takes the same path as the back button.
        smoothImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            // Zero for both animations turns off the system's close transition, but only when the
            // activity is finishing.
            overridePendingTransition(0, 0);
        }
    }
}
