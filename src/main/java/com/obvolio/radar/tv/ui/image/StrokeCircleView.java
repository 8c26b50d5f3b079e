/*
 * ImageView that, after drawing its image, runs a stroke, square or rounded, around the inside
 * edge of its canvas clip bounds. Width, colour and radius come from the StrokeImageView attribute
 * set. Its paint uses CLEAR, so the stroke erases the pixels under it to transparent instead of
 * painting them.
 */
package com.obvolio.radar.tv.ui.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obvolio.radar.tv.R;

public class StrokeCircleView extends ImageView {
    private float strokeWidth;
    private int strokeColor;
    private float strokeInset;
    private float cornerRadius;
    private Paint strokePaint;
    private Rect clipRect;
    private RectF strokeRectF;

    public StrokeCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        // Shares the styleable with StrokeImageView; a width of 0, the default, turns the stroke
        // off in onDraw.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.StrokeImageView);
        strokeWidth = ta.getDimension(R.styleable.StrokeImageView_strokeLineWidth, 0);
        strokeColor = ta.getColor(R.styleable.StrokeImageView_strokeColor, Color.WHITE);
        cornerRadius = ta.getDimension(R.styleable.StrokeImageView_strokeRadius, 0);
        ta.recycle();

        clipRect = new Rect();
        strokeRectF = new RectF();

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        if (strokeWidth > 0) {
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setColor(strokeColor);
        }
        // Half the width, truncated, so a 5 px stroke gives 2.
        strokeInset = (int) (strokeWidth / 2);
        // Padding of the full stroke width on every side keeps the image inside the stroked band.
        setPadding((int) strokeWidth, (int) strokeWidth, (int) strokeWidth, (int) strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (strokeWidth > 0) {
            canvas.getClipBounds(clipRect);
            // Strokes are centred on their path, so insetting by half the width keeps the band
            // inside the clip. A 100x100 clip with a 4 px stroke gives a rect from 2 to 98 that
            // covers 0 to 4 and 96 to 100.
            clipRect.inset((int) strokeInset, (int) strokeInset);

            if (cornerRadius > 0) {
                strokeRectF.set(clipRect);
                canvas.drawRoundRect(strokeRectF, cornerRadius, cornerRadius, strokePaint);
            } else {
                canvas.drawRect(clipRect, strokePaint);
            }
        }
    }
}
