/*
 * Gives a TextView a rounded, solid-color background built in code from two styleable attributes,
 * plus a fixed padding.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.obvolio.radar.tv.R;

public class CustomBgTextView extends AppCompatTextView {

    public CustomBgTextView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CustomBgTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // customBgColor is the fill color, with a default of 0 (fully transparent). customBgRadius is
        // the corner radius, with a default of 5 px.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomBgTextView, 0, 0);

        // Read with getInteger, so the attribute value is taken as a packed color integer.
        bgColor = typedArray.getInteger(R.styleable.CustomBgTextView_customBgColor, 0);
        cornerRadius = typedArray.getDimension(R.styleable.CustomBgTextView_customBgRadius, 5.0f);

        GradientDrawable drawable = new GradientDrawable();
        // The eight values are the x and y radii of each corner in turn, so every corner gets the
        // same circular radius.
        drawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius});
        drawable.setColor(bgColor);
        setBackground(drawable);
        // Set after the super constructor has run, so this 20 px padding on every side replaces
        // any padding given in the layout XML.
        setPadding(20, 20, 20, 20);
    }

    private int bgColor = 0;
    private float cornerRadius = 0;
}
