/*
 * Builds a discover block with one large flow tile beside three small square tiles. The sizes are
 * derived from the screen width so that the heights line up. The large tile is two thirds of the
 * width and as tall as the screen is wide. Each small tile is a one-third-width square, so three
 * stacked squares add up to the large tile's height. All four tiles are kept in a list with the
 * large one first.
 */
package com.obvolio.radar.tv.ui.view.discover;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverType;
import com.obvolio.radar.tv.service.parse.discover.data.DiscoverItem;
import com.obvolio.radar.tv.util.ScreenUtil;

import java.util.ArrayList;

public class ProfileOrflowRectangleAnd3Vertical extends FrameLayout implements DiscoverItemBinder<DiscoverItem> {
    private FlowView bigFlow, flow2, flow3, flow4;
    private ArrayList<DiscoverItemBinder<DiscoverType>> flows;
    private int screenWidth;
    public ProfileOrflowRectangleAnd3Vertical(Context context) {
        this(context, null);
    }

    public ProfileOrflowRectangleAnd3Vertical(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileOrflowRectangleAnd3Vertical(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    /**
     * The screen width must be known before any size is set, and the tiles must be looked up after
     * inflation so that their XML layout params exist to modify.
     */
    private void initView(Context context){
        this.screenWidth = ScreenUtil.getScreenWidth(context);
        FrameLayout.inflate(context, R.layout.profileorflow_rectangle_and_3_vertical_layout,this);
        this.flows = new ArrayList<>(this.getChildCount());
        bigFlow = findViewById(R.id.profileorflow_horizontal_3_1);
        bigFlow.setBigImage(true);
        flow2 = findViewById(R.id.profileorflow_horizontal_3_2);
        flow3 = findViewById(R.id.profileorflow_horizontal_3_3);
        flow4 = findViewById(R.id.profileorflow_horizontal_3_4);
        flows.add(bigFlow);
        flows.add(flow2);
        flows.add(flow3);
        flows.add(flow4);
        // Each small tile is screenWidth/3 square. On a 1080 px screen that is 360 px, and three
        // of them stacked make 1080 px.
        flow2.getLayoutParams().width = screenWidth *1/3;
        flow2.getLayoutParams().height = screenWidth *1/3;
        flow3.getLayoutParams().width = screenWidth *1/3;
        flow3.getLayoutParams().height = screenWidth *1/3;
        flow4.getLayoutParams().width = screenWidth *1/3;
        flow4.getLayoutParams().height = screenWidth *1/3;

        // The large tile is 2/3 of the width and screenWidth tall, so a 1080 px screen gives 720
        // by 1080. Together with a 360 px column of small tiles, the block fills the full width.
        bigFlow.getLayoutParams().width = screenWidth *2/3;
        bigFlow.getLayoutParams().height = screenWidth;
    }


}
