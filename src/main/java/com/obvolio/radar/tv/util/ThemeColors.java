/*
 * Supplies the color and drawable resources for hash tags and the new-message hint. Both lookups
 * consult PromotionManager's stored and cached events, yet every path returns one fixed resource.
 * The other getters are aliases of these two.
 */
package com.obvolio.radar.tv.util;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.util.promotion.PromotionManager;

public class ThemeColors {
    public static @ColorRes
    int getHashTagColor() {
        boolean showNormalTheme = false;
        // showNormalTheme becomes true only when both the stored and the cached events are
        // missing.
        if (PromotionManager.loadStoredEvent() == null && PromotionManager.getCachedEvent() == null) {
            showNormalTheme = true;
        }
        if (!showNormalTheme && !PromotionManager.isStoredSkinOn() && PromotionManager.isCachedSkinOn()) {
        }

        // Whatever the promotion state, the result is R.color.hash_tag_color.
        return R.color.hash_tag_color;
    }

    public static @DrawableRes
    int getNewMessageHintDrawable() {
        boolean showNormalTheme = false;
        if (PromotionManager.loadStoredEvent() == null && PromotionManager.getCachedEvent() == null) {
            showNormalTheme = true;
        }
        if (!showNormalTheme && !PromotionManager.isStoredSkinOn() && PromotionManager.isCachedSkinOn()) {
        }

        // Likewise, the result is always R.drawable.message_has_new_hint.
        return R.drawable.message_has_new_hint;
    }

    public static @ColorRes
    int getAccentColorRes() {
        return getHashTagColor();
    }

    public static @ColorRes
    int getColorRes() {
        return getHashTagColor();
    }

    public static @ColorRes
    int getLinkColor() {
        return getHashTagColor();
    }

    public static @ColorRes
    int getThemeColorRes() {
        return getHashTagColor();
    }

    public static @DrawableRes
    int getUnreadHintBackground() {
        return getNewMessageHintDrawable();
    }
}
