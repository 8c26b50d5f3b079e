/*
 * Static helpers that set rank, level and gender icons on ImageViews, hiding a view for values
 * that mean none.
 */
package com.obvolio.radar.tv.ui.image;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.image.rank.RankIcons;

public class UserIconBinder {

    public static void loadRankDrawable(Context context, int level, ImageView imageView) {
        // Pads to two digits, so 7 gives rank07 and 25 gives rank25. The name is looked up at
        // runtime, and 0 means no such drawable exists.
        String rankIconName = level < 10 ? "rank0" + level : "rank" + level;
        int rankResId = context.getResources().getIdentifier(rankIconName, "drawable", context.getPackageName());
        if (rankResId != 0) {
            imageView.setImageDrawable(context.getResources().getDrawable(rankResId));
        } else if (level > 99) {
            imageView.setImageResource(R.drawable.rank99);
        }
    }

    public static void setGenderIconOrHide(int gender, ImageView presenterGenderIcon) {
        setGenderIcon(gender, presenterGenderIcon);
        // This only ever hides the view; a view hidden earlier is not made visible again for 1 or
        // 2.
        if (gender != 1 && gender != 2) {
            presenterGenderIcon.setVisibility(View.GONE);
        }
    }

    public static void setLevelBadge(int level, ImageView imageView) {
        if (level == -1) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            int iconResId = RankIcons.getRankIcon(level);
            imageView.setImageResource(iconResId);
        }
    }

    public static void setGenderIcon(int gender, ImageView imageView) {
        if (gender == 1) {
            imageView.setImageResource(R.drawable.icon_me_male);
        } else if (gender == 2) {
            imageView.setImageResource(R.drawable.icon_me_female);
        } else {
            // Any value other than 1 or 2 clears the image.
            imageView.setImageBitmap(null);
        }
    }
}
