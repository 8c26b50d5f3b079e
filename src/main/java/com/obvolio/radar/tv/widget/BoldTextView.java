/*
 * Renders text in a synthetic bold weight. Each of the three constructors calls applyBoldText
 * after super, which turns on fake bold on the view's Paint instead of changing its typeface;
 * subclasses may override that hook.
 */
package com.obvolio.radar.tv.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 字体加粗的TextView
 */
public class BoldTextView extends AppCompatTextView {

    public BoldTextView(Context context) {
        super(context);
        applyBoldText();
    }

    protected void applyBoldText() {
        getPaint().setFakeBoldText(true);
    }

    public BoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyBoldText();
    }

    public BoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBoldText();
    }
}
