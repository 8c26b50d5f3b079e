/*
 * Shows one anchor row made of a rank badge, a display name and an optional verified mark,
 * inflated from a fixed layout. Callers push values through the three setters, which only touch
 * views found once at construction.
 */
package com.obvolio.radar.tv.ui.view.discover;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.image.rank.RankIcons;

public class AnchorLevelNameIsrealView extends LinearLayout{
    private ImageView levelView, authorizedView;
    private TextView nameView;

    public AnchorLevelNameIsrealView(Context context) {
        this(context, null);
    }

    public AnchorLevelNameIsrealView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so the inflation and view lookup happen once for every
     * creation path.
     */
    public AnchorLevelNameIsrealView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    /**
     * The layout is inflated with this view as the parent, so its children attach directly. The
     * lookups must follow the inflation or they return null.
     */
    private void initView(Context context){
        LinearLayout.inflate(context, R.layout.anchor_level_name_isreal_layout, this);
        levelView = findViewById(R.id.feaured_recycler_item_anchor_level);
        nameView = findViewById(R.id.feaured_recycler_item_anchor_nike);
        authorizedView = findViewById(R.id.authorized_image);
    }

    /**
     * Only the value 1 shows the verified mark. Every other value, including 0 and negatives,
     * hides it with GONE so it takes no space.
     */
    public void setIsReal(int state) {
        authorizedView.setVisibility(state==1?VISIBLE:GONE);
    }

    /**
     * Levels 0 through 80 index rankIcons directly, so that array needs at least 81 entries. A
     * negative level hides the badge. Any level above 80, such as 95, is clamped to the last icon
     * in the array.
     */
    public void setLevel(int level) {
        if (level >= 0 && level <= 80) {
            levelView.setVisibility(VISIBLE);
            levelView.setImageResource(RankIcons.rankIcons[level]);
        } else if (level < 0) {
            levelView.setVisibility(GONE);
        } else if (level > 80) {
            levelView.setVisibility(VISIBLE);
            levelView.setImageResource(RankIcons.rankIcons[RankIcons.rankIcons.length - 1]);
        }
    }

    public void setUserName(String name){
        nameView.setText(name);
    }
}
