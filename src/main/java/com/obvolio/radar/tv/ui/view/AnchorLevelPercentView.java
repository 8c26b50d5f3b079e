/*
 * Inflates a level icon, a rounded progress bar and a percent label into this container, and
 * updates each one on its own. The label text is not derived from the progress value, so callers
 * must set both to keep them consistent.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.image.ImageLevels;

/**
 * 主播等级和升级进度条
 */

public class AnchorLevelPercentView extends LinearLayout {

    private ImageView levelIcon;
    private RoundCornerProgressBar progressBar;
    private TextView percentText;

    public AnchorLevelPercentView(Context context) {
        this(context, null);
    }

    public AnchorLevelPercentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchorLevelPercentView(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        initViews(context);
    }

    private void initViews(Context context) {
        View root = inflate(context, R.layout.anchor_level_percent_view_layout, this);
        levelIcon = (ImageView) root.findViewById(R.id.anchor_level_icon);
        progressBar = (RoundCornerProgressBar) root.findViewById(R.id.anchor_level_progress);
        percentText = (TextView) root.findViewById(R.id.anchor_level_progress_percent);
    }

    /**
     * 设置主播等级
     * @param level 主播等级
     */
    public void setLevelIcon(int level) {
        // ImageLevels.RankIcons2x maps the level to an icon resource, and that mapping decides
        // which levels are accepted.
        levelIcon.setImageResource(ImageLevels.RankIcons2x.getRankIcon2x(level));
    }

    /**
     * 设置百分比提示文字
     * @param text
     */
    public void setText(String text) {
        percentText.setText(text);
    }

    /**
     * 设置进度
     * @param progress 进度
     */
    public void setProgress(float progress) {
        // The value goes straight to RoundCornerProgressBar, which reads it against its own
        // configured maximum.
        progressBar.setProgress(progress);
    }
}
