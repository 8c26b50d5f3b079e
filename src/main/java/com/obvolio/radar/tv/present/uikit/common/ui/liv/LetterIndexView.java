package com.obvolio.radar.tv.present.uikit.common.ui.liv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A column of index letters beside a list; touching a letter tells the listener, lifting the
 * finger cancels.
 */
public class LetterIndexView extends View {

    public interface OnLetterTouchListener {
        void onLetterTouched(String letter);

        void onCancel();
    }

    private static final String LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterTouchListener listener;

    public LetterIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchingLetterChangedListener(OnLetterTouchListener listener) {
        this.listener = listener;
    }

    public void setNormalColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getHeight() / (float) LETTERS.length();
        for (int i = 0; i < LETTERS.length(); i++) {
            canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, step * (i + 1), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            listener.onCancel();
            return true;
        }
        int index = (int) (event.getY() / getHeight() * LETTERS.length());
        index = Math.max(0, Math.min(LETTERS.length() - 1, index));
        listener.onLetterTouched(LETTERS.substring(index, index + 1));
        return true;
    }
}
