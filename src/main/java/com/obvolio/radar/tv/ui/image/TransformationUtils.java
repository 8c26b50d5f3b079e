/*
 * Center-crops a bitmap to a target size and rounds a chosen set of its corners, using bitmaps
 * from a Glide pool. roundedCenterCrop scales the source to cover the target and converts it to
 * ARGB_8888 if needed. It then draws an opaque rounded shape for the selected corners and paints
 * the source over it with SRC_IN, so only the shape keeps pixels. The paints and the lock are
 * static and shared, and a temporary ARGB copy goes back to the pool afterwards.
 */
package com.obvolio.radar.tv.ui.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TransformationUtils {

    /**
     * Its default opaque colour fills the corner shape whose alpha governs the masked draw.
     */
    private static final Paint clipPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private static final Paint maskPaint;
    private static final Paint grayscalePaint;
    private static final Lock lock;

    static {
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        grayscalePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0.0f);
        grayscalePaint.setColorFilter(new ColorMatrixColorFilter(matrix));
        // Drawing is serialised with a real lock only on this one device model and API level;
        // everywhere else NoOpLock makes lock and unlock do nothing.
        if ("XT1097".equals(Build.MODEL) && Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            lock = new ReentrantLock();
        } else {
            lock = new NoOpLock();
        }
    }

    private static void clearCanvas(Canvas canvas) {
        // Detaches the result bitmap from the canvas once drawing is done.
        canvas.setBitmap(null);
    }

    private static Bitmap toArgb8888Copy(
            BitmapPool pool,
            Bitmap maybeAlphaBitmap) {

        // An ARGB_8888 input is returned as the same object, so the caller's identity check keeps
        // it out of the pool.
        if (Bitmap.Config.ARGB_8888.equals(maybeAlphaBitmap.getConfig())) {
            return maybeAlphaBitmap;
        }

        Bitmap result = pool.get(maybeAlphaBitmap.getWidth(), maybeAlphaBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(
                    maybeAlphaBitmap.getWidth(), maybeAlphaBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        new Canvas(result).drawBitmap(maybeAlphaBitmap, 0, 0, null);

        return result;
    }

    /**
     * resize to targetWidth and targetHeight, and add rounded corners
     * corner type see enum
     */
    public static Bitmap roundedCenterCrop(
            BitmapPool recyclePool,
            Bitmap source,
            int targetWidth,
            int targetHeight,
            int wr,
            int hr,
            CornerType cornerType) {

        // -- resize compute --
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        float widthPercentage = (float) targetWidth / sourceWidth;
        float heightPercentage = (float) targetHeight / sourceHeight;
        // The larger ratio makes the scaled image cover the whole target and crops the overflow
        // evenly. A 200x100 source into 100x100 gives a scale of 1.0 and a rect from -50 to 150,
        // cutting 50 px from each side.
        float scaleX = Math.max(widthPercentage, heightPercentage);
        float scaleY = scaleX;

        float scaledWidth = scaleX * sourceWidth;
        float scaledHeight = scaleY * sourceHeight;
        float left = (targetWidth - scaledWidth) / 2;
        float top = (targetHeight - scaledHeight) / 2;

        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        // -- round corner seg. --
        Bitmap argbSource = TransformationUtils.toArgb8888Copy(recyclePool, source);

        // The result is exactly the target size; a pooled bitmap is reused when one fits.
        Bitmap result = recyclePool.get(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        }
        RectF rectF;
        // Each case extends the rect by wr or hr past the sides that stay square, so their rounded
        // corners land off the bitmap and only the named corners show; for example, TOP_LEFT
        // extends right and bottom, leaving only the top-left corner rounded.
        switch (cornerType) {
            case ALL:
                rectF = new RectF(0, 0, result.getWidth(), result.getHeight());
                break;

            case TOP_LEFT:
                rectF = new RectF(0, 0, result.getWidth() + wr, result.getHeight() + hr);
                break;
            case TOP_RIGHT:
                rectF = new RectF(-wr, 0, result.getWidth(), result.getHeight() + hr);
                break;
            case BOTTOM_LEFT:
                rectF = new RectF(0, -hr, result.getWidth() + wr, result.getHeight());
                break;
            case BOTTOM_RIGHT:
                rectF = new RectF(-wr, -hr, result.getWidth(), result.getHeight());
                break;

            case LEFT:
                rectF = new RectF(0, 0, result.getWidth() + wr, result.getHeight());
                break;
            case RIGHT:
                rectF = new RectF(-wr, 0, result.getWidth(), result.getHeight());
                break;
            case TOP:
                rectF = new RectF(0, 0, result.getWidth(), result.getHeight() + hr);
                break;
            case BOTTOM:
                rectF = new RectF(0, -hr, result.getWidth(), result.getHeight());
                break;

            case DIAGONAL_FROM_TOP_LEFT:
                // A band 2*hr tall, rounded only at top-left; the second rect drawn below covers
                // its lower curves and adds the bottom-right corner.
                rectF = new RectF(0, 0, result.getWidth() + wr, hr * 2);
                break;
            case DIAGONAL_FROM_TOP_RIGHT:
                rectF = new RectF(-wr, 0, result.getWidth(), hr * 2);
                break;

            default:
                rectF = new RectF(-wr, -hr, result.getWidth(), result.getHeight());
                break;
        }

        lock.lock();
        try {
            Canvas canvas = new Canvas(result);
            // The corner shape goes first because SRC_IN below draws source pixels only where this
            // shape left alpha.
            canvas.drawRoundRect(rectF, wr, hr, clipPaint);

            switch (cornerType) {
                case DIAGONAL_FROM_TOP_LEFT:
                    rectF = new RectF(-wr, hr, result.getWidth(), result.getHeight());
                    canvas.drawRoundRect(rectF, wr, hr, clipPaint);
                    break;
                case DIAGONAL_FROM_TOP_RIGHT:
                    // Mirror case: top-right is rounded in the upper band, and bottom-left in this
                    // lower rect.
                    rectF = new RectF(0, hr, result.getWidth() + wr, result.getHeight());
                    canvas.drawRoundRect(rectF, wr, hr, clipPaint);
                    break;
            }

            canvas.drawBitmap(argbSource, null, targetRect, maskPaint);
            clearCanvas(canvas);
        } finally {
            lock.unlock();
        }

        // Only a temporary ARGB copy goes back to the pool; the caller's source is left alone.
        if (!argbSource.equals(source)) {
            recyclePool.put(argbSource);
        }

        return result;
    }

    public enum CornerType {
        ALL,
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT,
        TOP,
        BOTTOM,
        LEFT,
        RIGHT,
        DIAGONAL_FROM_TOP_LEFT,
        DIAGONAL_FROM_TOP_RIGHT
    }

    /**
     * Lock whose lock and unlock do nothing and whose tryLock always reports success; newCondition
     * is unsupported.
     */
    private static final class NoOpLock implements Lock {

        @Override
        public void lock() {
            // do nothing
        }

        @Override
        public void lockInterruptibly() throws InterruptedException {
            // do nothing
        }

        @Override
        public boolean tryLock() {
            return true;
        }

        @Override
        public boolean tryLock(long time, TimeUnit unit) throws InterruptedException {
            return true;
        }

        @Override
        public void unlock() {
            // do nothing
        }

        @Override
        public Condition newCondition() {
            throw new UnsupportedOperationException("Should not be called");
        }
    }
}
