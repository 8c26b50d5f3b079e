/*
 * Maps numeric user levels and consumption tiers to drawable resource ids, clamping out-of-range
 * values.
 */
package com.obvolio.radar.tv.ui.image;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.image.rank.ConsumeLevelIcons;
import com.obvolio.radar.tv.ui.image.rank.RankIconIds;

public class LevelIconUtils {
    //根据等级获取头像框
    public static int getAvatarLevelIcon(int level) {
        //小于等于10级，不显示头像框
        if (level <= 10) return 0;
        int len = 0;
        // Five levels per frame starting at 11: levels 11 to 15 give index 0 and 16 gives 1; an
        // index past the table uses the level-100 frame.
        int index = (level + 4) / 5 - 3;//显示那个等级的头像框
        int[] start = RankIconIds.rankIconIds;
        len = start.length;
        int avatarRes = index < len ? start[index] : R.drawable.icon_live_avatar_level_100;
        return avatarRes;
    }

    //消费等级图标
    public static int getTierIcon(int tier) {
        int index = tier - 1;
        // Tiers of 0 or below use the first icon; tiers past the table use the last.
        if (index < 0) index = 0;
        else {
            int length = ConsumeLevelIcons.levelIcons.length;
            if (index >= length) index = length - 1;
        }
        return ConsumeLevelIcons.levelIcons[index];
    }
}
