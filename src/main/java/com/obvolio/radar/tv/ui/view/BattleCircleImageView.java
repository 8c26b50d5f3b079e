package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

/** A battle player's round avatar. */
public class BattleCircleImageView extends CircleImageView {

    public BattleCircleImageView(Context context) {
        super(context);
    }

    public BattleCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
