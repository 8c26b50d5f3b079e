package com.obvolio.radar.tv.ui.image.rank;

import com.obvolio.livestreaming.R;

/**
 * The icon of each tier, in the tier order of the streamer ranks: index 0 is tier 1 (wood).
 */
public class ConsumeLevelIcons {
    public static final int[] levelIcons = new int[]{
            R.drawable.ic_streamer_level_wood,
            R.drawable.ic_streamer_level_bronze,
            R.drawable.ic_streamer_level_silver,
            R.drawable.ic_streamer_level_gold,
            R.drawable.ic_streamer_level_platinum,
            R.drawable.ic_streamer_level_agate,
            R.drawable.ic_streamer_level_ruby,
            R.drawable.ic_streamer_level_diamond,
    };

    /**
     * The icon of a viewer level, as LevelIconUtils.getTierIcon picks it (level n the n-th icon,
     * levels past the table the last), but 0 (no icon) for levels below 1.
     */
    public static int getLevelIcon(int level) {
        if (level < 1) {
            return 0;
        }
        int index = Math.min(level - 1, levelIcons.length - 1);
        return levelIcons[index];
    }
}
