/*
 * Lays out three local-group tiles as equal squares, each one third of the screen width, inside
 * one inflated row layout. The three tiles are also kept in a list in their layout order.
 */
package com.obvolio.radar.tv.ui.view.discover;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverType;
import com.obvolio.radar.tv.service.parse.discover.data.DiscoverItem;
import com.obvolio.radar.tv.util.ScreenUtil;

import java.util.ArrayList;

public class LocalGroup3SmallSquare extends LinearLayout implements DiscoverItemBinder<DiscoverItem> {
    private LocalGroupView group1, group2, group3;
    private ArrayList<DiscoverItemBinder<DiscoverType>> groups;
    private int screenWidth;
    public LocalGroup3SmallSquare(Context context) {
        this(context, null);
    }

    public LocalGroup3SmallSquare(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocalGroup3SmallSquare(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The screen width must be read before the cell sizes are computed. The tiles must be found
     * after inflation, since their layout params come from the inflated XML.
     */
    private void initView(Context context){
        this.screenWidth = ScreenUtil.getScreenWidth(context);
        LinearLayout.inflate(context, R.layout.profileorflow_3_local_group_layout,this);
        // getChildCount() is read right after inflation and only sets the list's starting
        // capacity. The list still grows to hold all three tiles.
        this.groups = new ArrayList<>(this.getChildCount());
        group1 = findViewById(R.id.local_group_1);
        group2 = findViewById(R.id.local_group_2);
        group3 = findViewById(R.id.local_group_3);
        groups.add(group1);
        groups.add(group2);
        groups.add(group3);
        // Integer math truncates, so a 1080 px screen gives 360 px squares, while a 1000 px screen
        // gives 333 px squares and leaves 1 px unused. The sizes are set during construction,
        // before the first measure.
        group1.getLayoutParams().width = screenWidth *1/3;
        group1.getLayoutParams().height = screenWidth *1/3;
        group2.getLayoutParams().width = screenWidth *1/3;
        group2.getLayoutParams().height = screenWidth *1/3;
        group3.getLayoutParams().width = screenWidth *1/3;
        group3.getLayoutParams().height = screenWidth *1/3;
    }
}
