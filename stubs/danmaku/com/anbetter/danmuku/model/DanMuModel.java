// Stand-in for the anbetter DanMu library (com.anbetter.danmuku), not served by any registry.
// One danmaku item: an optional round avatar, an optional name, the text on a background, a
// decoration bitmap, and the listener told when the item is tapped.
package com.anbetter.danmuku.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.anbetter.danmuku.view.OnDanMuTouchCallBackListener;

public class DanMuModel {
    public int marginLeft;
    public Bitmap avatar;
    public int avatarWidth;
    public int avatarHeight;
    public String tag;
    public CharSequence text;
    public int textSize;
    public int textColor;
    public int textMarginLeft;
    public String name;
    public int nameTextSize;
    public int nameColor;
    public Bitmap decoration;
    public int decorationSize;
    public Drawable textBackground;
    public int textBackgroundPaddingLeft;
    public int textBackgroundPaddingTop;
    public int textBackgroundPaddingBottom;
    public int textBackgroundPaddingRight;

    private int displayType;
    private int speed = 50;
    private boolean touchEnabled;
    private OnDanMuTouchCallBackListener touchListener;

    /** Position and time on screen; set by the view that shows the item. */
    public float x;
    public int lane = -1;
    public int width;

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    /** Pixels moved per second is speed x 4 (50 gives 200 px/s). */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getSpeed() {
        return speed;
    }

    public void enableTouch(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setOnTouchCallBackListener(OnDanMuTouchCallBackListener listener) {
        touchListener = listener;
    }

    public OnDanMuTouchCallBackListener getOnTouchCallBackListener() {
        return touchListener;
    }
}
