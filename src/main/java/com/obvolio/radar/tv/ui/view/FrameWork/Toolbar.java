package com.obvolio.radar.tv.ui.view.FrameWork;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvolio.livestreaming.R;

/**
 * The main screen's top bar: the user's avatar (with a red dot for news) on the left, the search
 * and the page action icons on the right.
 */
public class Toolbar extends FrameLayout {
    public final ImageView avatarView;
    public final View redDot;
    public final ImageView searchIcon;
    public final ImageView actionIcon;

    public Toolbar(Context context) {
        this(context, null);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        int dot = size / 4;

        avatarView = new ImageView(context);
        avatarView.setImageResource(R.drawable.icon_user_round_default);
        addView(avatarView, new LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));

        redDot = new View(context);
        GradientDrawable red = new GradientDrawable();
        red.setShape(GradientDrawable.OVAL);
        red.setColor(Color.RED);
        redDot.setBackground(red);
        redDot.setVisibility(GONE);
        LayoutParams dotParams = new LayoutParams(dot, dot, Gravity.START | Gravity.TOP);
        dotParams.leftMargin = size - dot;
        addView(redDot, dotParams);

        LinearLayout right = new LinearLayout(context);
        searchIcon = new ImageView(context);
        searchIcon.setImageResource(R.drawable.icon_battle_search);
        right.addView(searchIcon, new LinearLayout.LayoutParams(size, size));
        actionIcon = new ImageView(context);
        actionIcon.setVisibility(INVISIBLE);
        right.addView(actionIcon, new LinearLayout.LayoutParams(size, size));
        addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
    }
}
