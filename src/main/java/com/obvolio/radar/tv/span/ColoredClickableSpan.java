/*
 * A clickable text span that forwards clicks to a listener and paints its text in a fixed color,
 * or in the paint's link color for the sentinel value, with no underline, shadow or background.
 */
package com.obvolio.radar.tv.span;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

public class ColoredClickableSpan extends ClickableSpan {
    private ClickListener listener;
    private int color;

    public ColoredClickableSpan(int color, ClickListener listener) {
        super();
        this.color = color;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // A null listener only logs a warning, so a span built without one still renders and can
        // be tapped without failing.
        if (listener != null) {
            listener.onSpanClick(widget, this);
        } else {
            Log.w("ClickableSpan", "listener was null");
        }
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // The parent call applies the default link color and underline first; the lines below then
        // replace the color and remove the underline.
        super.updateDrawState(paint);

        // -206 means: use the paint's link color
        if (color != -206) {
            paint.setColor(color);
        } else {
            paint.setColor(paint.linkColor);
        }
        paint.clearShadowLayer();
        paint.setUnderlineText(false);
        paint.bgColor = Color.TRANSPARENT;
    }

    /**
     * Generic over the span type so a listener can receive a subclass such as TaggedClickableSpan;
     * the span passes itself as the second argument.
     */
    public interface ClickListener<T extends ColoredClickableSpan> {
        void onSpanClick(View widget, T span);
    }

}
