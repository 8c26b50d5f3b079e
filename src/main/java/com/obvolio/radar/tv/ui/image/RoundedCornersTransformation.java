/*
 * Glide bitmap transformation that redraws a bitmap at its original size as a rounded rectangle.
 * The corner radius is given in dp and converted to pixels once, at construction.
 */
package com.obvolio.radar.tv.ui.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundedCornersTransformation extends BitmapTransformation {

    private float radius = 0;

    public RoundedCornersTransformation(final Context context) {
        this(context, 4);
    }

    public RoundedCornersTransformation(final Context context, final int dp) {
        super(context);
        // Uses the system display density, so the default 4 dp at density 2.0 gives an 8 px
        // radius.
        radius = dp * Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCorners(pool, toTransform);
    }

    private Bitmap roundCorners(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // The output matches the source size, and outWidth and outHeight are not used. A pooled
        // bitmap is reused when one is available.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // An anti-aliased CLAMP shader fills the rounded rect with the source, pixel for pixel.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Putting the radius in the key keeps differently rounded results apart in Glide's cache;
        // an 8 px radius gives the class name followed by 8.
        return RoundedCornersTransformation.class.getName() + Math.round(radius);
    }
}
