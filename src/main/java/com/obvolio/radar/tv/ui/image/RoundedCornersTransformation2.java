/*
 * Glide bitmap transformation that center-crops an image to the target size and rounds its corners
 * through TransformationUtils.roundedCenterCrop, with one radius for both axes and a chosen set of
 * corners. Every constructor ends in the three-argument one, which stores the radius and corner
 * type that transform and getId later read.
 */
package com.obvolio.radar.tv.ui.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.obvolio.radar.tv.util.ScreenUtil;

public class RoundedCornersTransformation2 extends BitmapTransformation {

    private int radiusX;
    private int radiusY;
    private TransformationUtils.CornerType cornerType;

    public RoundedCornersTransformation2(Context context) {
        this(context, ScreenUtil.dpToPx(context, 4.0F));
    }

    public RoundedCornersTransformation2(Context context, float dp) {
        // Starts with radius 0 and all corners, then replaces the radius with dp scaled by screen
        // density; at density 2.0 and 4 dp, 2.0 * 4 + 0.5 = 8.5 truncates to 8 pixels.
        this(context, 0, TransformationUtils.CornerType.ALL);

        // dp to pixels, rounded to the nearest pixel
        radiusX = (int) (context.getResources().getDisplayMetrics().density * dp + 0.5);
        radiusY = radiusX;
    }

    public RoundedCornersTransformation2(Context context, int radius) {
        this(context, radius, TransformationUtils.CornerType.ALL);
    }

    public RoundedCornersTransformation2(Context context, int radius, TransformationUtils.CornerType cornerType) {
        super(context);
        this.radiusX = radius;
        this.radiusY = radius;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCenterCrop(pool, toTransform, outWidth, outHeight, radiusX, radiusY, cornerType);
    }

    @Override
    public String getId() {
        return "RoundedCornersTransformation.com.fingerall.app.util.glide(radiusX=" + radiusX + "radiusY" + radiusY + ",cornerType=" + cornerType.name() + ")";
    }
}
