/*
 * A horizontal LinearLayout that builds an icon ImageView followed by a TextView in code, then
 * styles both from XML attributes. The children get placeholder content first, which the attribute
 * values read afterwards replace. The public setters forward straight to the two children.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvolio.livestreaming.R;

public class LeftIconRightTextView extends LinearLayout {

    private ImageView iconView;
    private TextView textView;

    public LeftIconRightTextView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LeftIconRightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr);
    }

    /**
     * The children are added before the attributes are read, so the attribute values overwrite the
     * placeholder icon and text set here.
     */
    private void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
        iconView = new ImageView(getContext());
        textView = new TextView(getContext());

        ViewGroup.LayoutParams iconLp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ViewGroup.LayoutParams tvLp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconView.setLayoutParams(iconLp);
        textView.setLayoutParams(tvLp);

        iconView.setImageResource(R.drawable.icon_chat);
        textView.setText("Add Friend");

        this.addView(iconView);
        this.addView(textView);

        LinearLayout.LayoutParams linLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(linLp);
        this.setOrientation(LinearLayout.HORIZONTAL);

        //读取自定义属性并且覆盖view的一些默认属性
        Resources.Theme mTheme = context.getTheme();
        TypedArray typedArray = mTheme.obtainStyledAttributes(attrs, com.obvolio.radar.tv.R.styleable.LeftIconRightText, defStyleAttr, 0);

        // -1 is the "no colour given" sentinel that keeps the TextView's default colour. Opaque
        // white is also -1 as an ARGB int, so an explicit white is treated the same way.
        int color = typedArray.getColor(R.styleable.LeftIconRightText_lirtTextColor, -1);
        int textSize = typedArray.getDimensionPixelSize(R.styleable.LeftIconRightText_lirtTextSize, 12);//默认为12sp
        // Null when the attribute is absent, and it is still passed to setText below, replacing
        // the placeholder text.
        String text = typedArray.getString(R.styleable.LeftIconRightText_lirtText);
        int src = typedArray.getResourceId(R.styleable.LeftIconRightText_lirtIcon, -1);
        if (color != -1) {
            textView.setTextColor(color);
        }
        textView.setTextSize(textSize);
        textView.setText(text);
        iconView.setImageResource(src);
        typedArray.recycle();
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setText(String text){
        textView.setText(text);
    }

    public void setText(int resId){
        textView.setText(resId);
    }

    public void setTextColor(int color){
        textView.setTextColor(color);
    }
}
