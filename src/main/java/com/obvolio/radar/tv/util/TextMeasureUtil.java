/*
 * Returns the width of the text when drawn with the given paint.
 */
package com.obvolio.radar.tv.util;

import android.text.TextPaint;

public class TextMeasureUtil {
    /**
     * 测量文本的宽度
     */
    public static float measureTextWidth(TextPaint textPaint, String text) {
        return textPaint.measureText(text);
    }
}
