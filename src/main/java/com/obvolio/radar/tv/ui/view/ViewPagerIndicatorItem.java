/*
 * A centred tab cell. Its constructors inflate the item layout into this view and keep the icon
 * and text views found there, which the setters then update.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvolio.livestreaming.R;

/**
 * Un module du ViewPagerIndicator.
 */
public class ViewPagerIndicatorItem extends LinearLayout {
    private ImageView iconView;
    private TextView textView;

    public ViewPagerIndicatorItem(Context context) {
        this(context, null);
    }

    public ViewPagerIndicatorItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerIndicatorItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER);
        // Inflating with this view as root attaches the layout's views here, so the findViewById
        // calls below can find them.
        inflate(context, R.layout.viewpager_indicator_item_layout, this);

        iconView = (ImageView) findViewById(R.id.viewpager_indicator_item_icon);
        textView = (TextView) findViewById(R.id.viewpager_indicator_item_text);
    }

    public void setIconRes(int res) {
        iconView.setImageResource(res);
    }

    /**
     * Takes a string resource id, unlike the String overload, which sets the text as given.
     */
    public void setText(int res) {
        textView.setText(res);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextColor(int color) { textView.setTextColor(color); }

    public void setTextSize(float size) {
        textView.setTextSize(size);
    }
}
