/*
 * Colors parts of a string for display, either a fixed index range set directly on a TextView or
 * every match of a pattern.
 */
package com.obvolio.radar.tv.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class SpanHelper 高亮 文本
 */

public class SpanHelper {

    /**
     * The color is fixed. startIndex and endIndex must lie within text, otherwise setSpan throws.
     */
    public static void setTextColorRange(TextView textView, int startIndex, int endIndex, String text) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ee266b")), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    public static SpannableString colorMatches(int color, String text, String specialText) {
        SpannableString spannableString = new SpannableString(text);
        // specialText is compiled as a regular expression, so characters such as dots or brackets
        // take their regex meaning, and an invalid pattern throws.
        Pattern pattern = Pattern.compile(specialText);
        Matcher matcher = pattern.matcher(spannableString);
        while (matcher.find()) {
            int startPos = matcher.start();
            // This value always equals matcher.end().
            int endPos = startPos + (matcher.end() - matcher.start());
            // Each match gets its own span instance, because one span object can be attached to
            // only one range.
            spannableString.setSpan(new ForegroundColorSpan(color), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
