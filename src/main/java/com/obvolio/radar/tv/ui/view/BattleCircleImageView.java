package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * A streamer's round picture on the PK matching and invite screens.
 */
public class BattleCircleImageView extends CircleImageView {

    public BattleCircleImageView(Context context) {
        super(context);
    }

    public BattleCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BattleCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
