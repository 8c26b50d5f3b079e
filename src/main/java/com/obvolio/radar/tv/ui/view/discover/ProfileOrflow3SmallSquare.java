/*
 * Arranges three flow tiles as equal squares, each one third of the screen width, inside a single
 * inflated layout. The tiles are held in a list in their layout order, flow1 to flow3.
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

public class ProfileOrflow3SmallSquare extends FrameLayout implements DiscoverItemBinder<DiscoverItem> {
    private FlowView flow1, flow2, flow3;
    private ArrayList<DiscoverItemBinder<DiscoverType>> flows;
    private int screenWidth;
    public ProfileOrflow3SmallSquare(Context context) {
        this(context, null);
    }

    public ProfileOrflow3SmallSquare(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileOrflow3SmallSquare(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The sizes depend on the screen width read first. The tiles must be found after inflation,
     * because their layout params are the ones the XML created.
     */
    private void initView(Context context){
        this.screenWidth = ScreenUtil.getScreenWidth(context);
        FrameLayout.inflate(context, R.layout.profileorflow_3_small_square_layout,this);
        // The child count right after inflation only sets the list's initial capacity, and the
        // list still grows to three entries.
        this.flows = new ArrayList<>(this.getChildCount());
        flow1 = findViewById(R.id.profileorflow_horizontal_3_1);
        flow2 = findViewById(R.id.profileorflow_horizontal_3_2);
        flow3 = findViewById(R.id.profileorflow_horizontal_3_3);
        flows.add(flow1);
        flows.add(flow2);
        flows.add(flow3);
        // Width and height are equal, giving squares. With a 1080 px screen each tile is 360 by
        // 360. With 1000 px each is 333 by 333, because the integer division truncates.
        flow1.getLayoutParams().width = screenWidth *1/3;
        flow1.getLayoutParams().height = screenWidth *1/3;
        flow2.getLayoutParams().width = screenWidth *1/3;
        flow2.getLayoutParams().height = screenWidth *1/3;
        flow3.getLayoutParams().width = screenWidth *1/3;
        flow3.getLayoutParams().height = screenWidth *1/3;
    }
}
