/*
 * Inflates an icon, a count label and an arrow, then arranges them as one vertically centered
 * horizontal row. The child views are found only as local variables and no method exposes them, so
 * what they show comes from the layout resource. The whole row registers a click listener whose
 * body is empty.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvolio.livestreaming.R;

/**
 * 显示珍珠图片、数量和箭头
 */

public class AnchorPearNumberView extends LinearLayout{

    public AnchorPearNumberView(Context context) {
        this(context, null);
    }

    public AnchorPearNumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchorPearNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(final Context context) {
        View root = inflate(context, R.layout.anchor_pearl_number_view_layout, this);
        ImageView icon = (ImageView) root.findViewById(R.id.anchorpearnumberview_icon);
        TextView text = (TextView) root.findViewById(R.id.anchorpearnumberview_text);
        ImageView arrow = (ImageView) root.findViewById(R.id.anchorpearnumberview_arrow);
        // These calls run after the superclass constructor has applied XML attributes, so they
        // override any orientation or gravity set in XML for this view.
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
        // Setting a listener also makes the row clickable, so it takes taps even though the
        // handler does nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
