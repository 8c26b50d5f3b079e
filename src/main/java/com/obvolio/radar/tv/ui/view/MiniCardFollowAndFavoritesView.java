package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A profile counter: a number on top (likes, favorites, follows) and its label below. */
public class MiniCardFollowAndFavoritesView extends LinearLayout {
    private final TextView upText;
    private final TextView downText;

    public MiniCardFollowAndFavoritesView(Context context) {
        this(context, null);
    }

    public MiniCardFollowAndFavoritesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        upText = new TextView(context);
        downText = new TextView(context);
        addView(upText);
        addView(downText);
    }

    public void setUpText(String text) {
        upText.setText(text);
    }

    public String getUpText() {
        return upText.getText().toString();
    }

    public void setDownText(String text) {
        downText.setText(text);
    }

    public void setUpTextColor(int color) {
        upText.setTextColor(color);
    }

    public void setDownTextColor(int color) {
        downText.setTextColor(color);
    }
}
