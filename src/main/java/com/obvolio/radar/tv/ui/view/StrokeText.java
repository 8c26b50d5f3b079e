/*
 * Draws a TextView's text with an outline. Before the normal draw, the same string is painted
 * eight times with its own paint, each copy shifted by strokeWidth pixels toward one neighbouring
 * direction, so the regular text lands on top of a halo. initPaint sizes that paint from the
 * view's text size, colours it from a resource and caches font metrics. setText keeps a String
 * copy for onDraw.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obvolio.livestreaming.R;

/**
 * 带描边的文本控件 描边只在宽度为1-3时绘制
 */
public class StrokeText extends TextView {
    /** 描边宽度（仅1-3时绘制） */
    private int strokeWidth = 1;

    private float textHeight;
    private float descent;
    private String text;
    private Paint paint;

    public StrokeText(Context context) {
        super(context);
        initPaint();
    }

    public StrokeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public StrokeText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(getTextSize());
        paint.setColor(getResources().getColor(R.color.font_paint_color));

        // top is negative, so the baseline paddingTop + textHeight - descent equals paddingTop -
        // top; with top -20 and bottom 5 that is paddingTop + 20.
        Paint.FontMetrics fm = paint.getFontMetrics();
        descent = fm.bottom;
        textHeight = fm.bottom - fm.top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeWidth > 0 && strokeWidth < 4) {
            float baseLineX = 0;
            float baseLineY = getPaddingTop() + textHeight - descent;

            // The eight offsets cover every neighbour of the baseline point except the centre.
            canvas.drawText(text, baseLineX, baseLineY - strokeWidth, paint);
            canvas.drawText(text, baseLineX, baseLineY + strokeWidth, paint);
            canvas.drawText(text, baseLineX + strokeWidth, baseLineY, paint);
            canvas.drawText(text, baseLineX + strokeWidth, baseLineY + strokeWidth, paint);
            canvas.drawText(text, baseLineX + strokeWidth, baseLineY - strokeWidth, paint);
            canvas.drawText(text, baseLineX - strokeWidth, baseLineY, paint);
            canvas.drawText(text, baseLineX - strokeWidth, baseLineY + strokeWidth, paint);
            canvas.drawText(text, baseLineX - strokeWidth, baseLineY - strokeWidth, paint);
        }
        // Runs after the halo so the normal text is drawn over it.
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (strokeWidth > 0 && strokeWidth < 4) {
            // Only the width grows, by strokeWidth; the measured height stays as the parent
            // computed it.
            setMeasuredDimension(getMeasuredWidth() + strokeWidth, getMeasuredHeight());
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Null becomes an empty string, so drawText always receives a non-null string after any
        // setText.
        this.text = text == null ? "" : text.toString();
        invalidate();
    }

}
