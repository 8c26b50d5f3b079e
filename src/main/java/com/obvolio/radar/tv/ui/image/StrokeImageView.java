/*
 * ImageView that draws a coloured border over its image along the canvas clip bounds, with
 * optional rounded corners. Width, colour, radius and whether to add padding come from XML
 * attributes.
 */
package com.obvolio.radar.tv.ui.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obvolio.radar.tv.R;

public class StrokeImageView extends ImageView {

    private float strokeWidth;
    private int strokeColor;
    private float strokeInset;
    private float cornerRadius;
    private Paint strokePaint;
    private Rect clipRect;
    private RectF strokeRectF;
    /**
     * When true, no padding is added, so the image reaches the view edges and the border paints
     * over its outer band.
     */
    private boolean ignorePadding;

    public StrokeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.StrokeImageView);
        // With the defaults, a width of 0 disables the border, the colour is white and a radius of
        // 0 keeps the corners square.
        strokeWidth = ta.getDimension(R.styleable.StrokeImageView_strokeLineWidth, 0);
        strokeColor = ta.getColor(R.styleable.StrokeImageView_strokeColor, Color.WHITE);
        cornerRadius = ta.getDimension(R.styleable.StrokeImageView_strokeRadius, 0);
        ignorePadding = ta.getBoolean(R.styleable.StrokeImageView_strokeIgnorePadding, false);
        ta.recycle();

        clipRect = new Rect();
        strokeRectF = new RectF();

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        if (strokeWidth > 0) {
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setColor(strokeColor);
        }
        // Truncated to whole pixels, so a 3 px width gives an inset of 1.
        strokeInset = (int) (strokeWidth / 2);

        if (!ignorePadding){
            setPadding((int) strokeWidth, (int) strokeWidth, (int) strokeWidth, (int) strokeWidth);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first so the border lands on top of it.
        super.onDraw(canvas);

        if (strokeWidth > 0) {
            canvas.getClipBounds(clipRect);
            // Moving the stroke half a width inside the clip keeps all of it visible; without the
            // inset, the outer half of the line would fall outside and be clipped.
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
