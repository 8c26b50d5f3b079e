/*
 * Glide transformation that cuts a bitmap to the shape of a drawable resource. The mask is
 * stretched over an output bitmap of the source's size, then the source is drawn with SRC_IN so
 * only its pixels under the mask's opaque parts survive. The mask's resource entry name forms the
 * cache key.
 */
package com.obvolio.radar.tv.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.Transformation;
import com.obvolio.radar.tv.util.LogUtil;

public class MaskTransformation implements Transformation<Bitmap> {

    /**
     * Shared by all instances; SRC_IN keeps incoming pixels only where the canvas already has
     * alpha.
     */
    private static Paint maskPaint = new Paint();

    static {
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    private BitmapPool bitmapPool;

    private Context context;

    private int maskResId;

    public MaskTransformation(Context context, int maskResId) {
        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.context = context.getApplicationContext();
        this.maskResId = maskResId;
    }

    /**
     * A cache key that uniquely identifies this transformation
     */
    @Override
    public String getId() {
        String toReturn = "MaskTransformation(maskId=";
        toReturn += context.getResources().getResourceEntryName(maskResId);
        toReturn += ")";
        return toReturn;
    }

    /**
     * Transform
     */
    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        // outWidth and outHeight are ignored: a 300x200 source yields a 300x200 result whatever
        // the target size.
        int width = source.getWidth();
        int height = source.getHeight();

        // create the output bitmap
        Bitmap output = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (output == null) {
            output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Drawable drawable = ContextCompat.getDrawable(context, maskResId);

        // create a canvas so we can draw on the bitmap
        Canvas canvas = new Canvas(output);

        drawable.setBounds(0, 0, width, height);
        // The mask goes down first because SRC_IN below needs its alpha already on the canvas.
        drawable.draw(canvas);

        // draw the transformed source on the output bitmap
        canvas.drawBitmap(source, 0, 0, maskPaint);

        LogUtil.log("MaskTransformation", width + " " + height);
        // Wrapping the output with the pool lets Glide return the bitmap to it when the resource
        // is released.
        return com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(output, bitmapPool);
    }
}
