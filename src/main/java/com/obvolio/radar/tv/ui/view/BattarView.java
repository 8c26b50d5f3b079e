/*
 * Frame that inflates a layout with one time label and shows the given time divided by 100.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvolio.livestreaming.R;

public class BattarView extends FrameLayout {

    private TextView timeText;

    public BattarView(@NonNull Context context) {
        this(context, null);
    }

    public BattarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public BattarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context){
        View root = FrameLayout.inflate(context, R.layout.battar_view_layout, this);
        timeText = root.findViewById(R.id.time);
    }

    public void setTime(int time){
        // Integer division truncates toward zero: 1299 shows "12", 99 shows "0" and -150 shows
        // "-1".
        timeText.setText(time /100 +"");
    }

}
