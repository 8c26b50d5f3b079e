package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A button whose icon sits left of its text; the icon is swapped with setIcon (follow / following). */
public class IconTextButton extends AppCompatTextView {

    public IconTextButton(Context context) {
        super(context);
    }

    public IconTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIcon(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }
}
