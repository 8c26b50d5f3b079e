/*
 * Static helpers for gift animations: isInSameCategory matches an incoming gift id against the
 * kind of animation already running or queued, isSpecialGiftId tests one fixed id, and
 * getAdjustedScreenSize returns the screen width together with a vertical position derived from
 * the screen height.
 */
package com.obvolio.radar.tv.ui.animation;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.obvolio.radar.tv.ui.animation.bean.AnimationTarget;
import com.obvolio.radar.tv.ui.animation.bean.BubbleAnimation;
import com.obvolio.radar.tv.ui.animation.bean.DynamicAnimation;
import com.obvolio.radar.tv.ui.animation.bean.GiftIdentifiable;
import com.obvolio.radar.tv.ui.animation.bean.PlaneAnimation;
import com.obvolio.radar.tv.ui.animation.bean.PlayableAnimation;
import com.obvolio.radar.tv.ui.animation.bubble.BubbleView;
import com.obvolio.radar.tv.ui.animation.plane.UAVplane;
import com.obvolio.radar.tv.ui.animation.turnplate.TurntableView;

public class GiftUtil {

    /**
     * 判断礼物的动画是否已经再运行中
     *
     * @param preT         正在运行或待运行的动画Target
     * @param currentGiftT 当前礼物 id
     */
    public static boolean isInSameCategory(AnimationTarget preT, String currentGiftT) {
        // If either argument is null, the result is false.
        if (preT != null && currentGiftT != null) {
            Log.d("GiftUtil", "isGiftInSameCategory: " + currentGiftT + "pre id :" + preT);
            // Branches are tried in order and the first matching condition decides; the four
            // fixed-id checks come before GiftIdentifiable.
            if ("15".equals(currentGiftT) && preT instanceof PlaneAnimation) {
                return true;
            } else if ("16".equals(currentGiftT) && preT instanceof DynamicAnimation) {
                return true;
            } else if ("20".equals(currentGiftT) && preT instanceof PlayableAnimation) {
                return true;
            } else if ("12".equals(currentGiftT) && preT instanceof BubbleAnimation) {
                return true;
            } else if (preT instanceof GiftIdentifiable) {
                if (TextUtils.equals(((GiftIdentifiable) preT).getGiftId(), currentGiftT)) {
                    return true;
                }
            } else if ("4003".equals(currentGiftT) && preT instanceof UAVplane) {
                return true;
            } else if ("4004".equals(currentGiftT) && preT instanceof UAVplane) {
                return true;
            } else if ("4005".equals(currentGiftT) && preT instanceof TurntableView) {
                return true;
            } else if ("4006".equals(currentGiftT) && preT instanceof BubbleView) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSpecialGiftId(String giftId) {
        return "3021".equals(giftId);
    }

    /**
     * x stays the full display width; only y is changed below.
     */
    public static Point getAdjustedScreenSize(Context context) {
        Display display = ((WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        final Point screenSize = new Point();
        // Older API levels lack getSize, so the deprecated width and height getters are used
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(screenSize);
        } else {
            screenSize.set(display.getWidth(), display.getHeight());
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -125, displayMetrics);
        // Half the height, halved with integer division first, minus 125 dp; e.g. 1920 px tall at
        // density 3.0 gives 960 - 375 = 585.
        screenSize.y = (int) (screenSize.y / 2 + dp);
        return screenSize;
    }
}
