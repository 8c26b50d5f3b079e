/*
 * TextView that rewraps its own text by inserting hard line breaks wherever the next character
 * would pass the content width. This breaks mixed Chinese and Latin text at character boundaries
 * instead of at word boundaries. The rewrap runs in onMeasure once the view has a nonzero measured
 * size and splitting is enabled. It replaces the text before the normal measurement runs.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 自动切换TextView。
 * <p/>
 * 中文、English hello自动分割
 */

public class AutoSplitTextView extends AppCompatTextView {

    private boolean autoSplitEnabled = true;

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The available width is the view width minus left and right padding. Carriage returns are
     * removed and the text is split on newlines. For a line that needs wrapping, character widths
     * are added up; when a character would overflow, a newline is written, the width is reset and
     * that character is retried. Example: with width 100 and characters 30 wide, three fit for 90,
     * the fourth makes 120, so a break goes in before it.
     */
    private String splitText(TextView textView) {
        String rawText = textView.getText().toString();
        TextPaint tvPaint = textView.getPaint();
        float tvWidth = textView.getWidth() - textView.getPaddingLeft()
                - textView.getPaddingRight();
        String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
        StringBuilder sbNewText = new StringBuilder();
        for (String rawTextLine : rawTextLines) {
            if (tvPaint.measureText(rawText) <= tvWidth) {
                sbNewText.append(rawTextLine);
            } else {
                float lineWidth = 0;
                for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
                    char ch = rawTextLine.charAt(cnt);
                    lineWidth += tvPaint.measureText(String.valueOf(ch));
                    if (lineWidth <= tvWidth) {
                        sbNewText.append(ch);
                    } else {
                        sbNewText.append("\n");
                        lineWidth = 0;
                        // Stepping the index back makes the loop revisit the overflowing character
                        // as the first one on the new line.
                        --cnt;
                    }

                }
            }
            // Each source line ends with a newline here, which restores the breaks that split
            // removed.
            sbNewText.append("\n");
        }
        // Remove the last CR/LF appended.
        if (!rawText.endsWith("\n")) {
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }

        return sbNewText.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The measured size is zero on the first pass, so splitting starts from a later
        // measurement. An empty result is never applied.
        if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0 && autoSplitEnabled) {
            String newText = splitText(this);
            if (!TextUtils.isEmpty(newText)) {
                this.setText(newText);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    public void setAutoSplitEnabled(boolean enabled) {
        this.autoSplitEnabled = enabled;
    }

}
