/*
 * Routes clicks on the platform buttons held by the base class to a ShareWayListener as a platform
 * index. Clicks are ignored until shareInfo is set and a listener is registered. With four
 * platforms and changeIcon on, toggleItem keeps a selected flag per index and redraws each icon
 * from it; otherwise the index is only reported. Only the two-argument constructor registers this
 * object as the buttons' click listener.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.service.m.ShareWayListener;
import com.obvolio.radar.tv.ui.view.refresh.BaseShareButton;
import com.obvolio.radar.tv.util.LogUtil;

public class ShareButton extends BaseShareButton implements View.OnClickListener {
    private final static String TAG = ShareButton.class.getName();
    private ShareWayListener itemClickListener = null;
    /**
     * Picks toggleItem over notifyItemClick when exactly four platforms are present.
     */
    private boolean changeIcon = false;
    /**
     * Last index clicked in toggle mode, -1 before any click; it keeps that value even after the
     * same button is toggled off again.
     */
    private int selectedIndex = -1;

    // 平台跳转的点击事件
    private void toggleItem(View v) {
        // Each branch clears the previous index's flag before toggling the clicked one. With 1
        // selected, clicking 2 gives selected[1]=false and selected[2]=true; clicking 2 again
        // turns it off. The listener is told the index whether the flag went on or off.
        if (v == buttons.get(1)) {
            if (selectedIndex != 1 && selectedIndex != -1) {
                selected[selectedIndex] = false;
            }
            selected[1] = !selected[1];
            selectedIndex = 1;

            itemClickListener.onWaySelected(1, false);
        } else if (v == buttons.get(2)) {
            if (selectedIndex != 2 && selectedIndex != -1) {
                selected[selectedIndex] = false;
            }
            selected[2] = !selected[2];
            selectedIndex = 2;
            itemClickListener.onWaySelected(2, false);
        } else if (v == buttons.get(3)) {

            if (selectedIndex != 3 && selectedIndex != -1) {
                selected[selectedIndex] = false;
            }
            selected[3] = !selected[3];
            selectedIndex = 3;
            itemClickListener.onWaySelected(3, false);

        } else if (v == buttons.get(0)) {
            if (selectedIndex != 0 && selectedIndex != -1) {
                selected[selectedIndex] = false;
            }
            selected[0] = !selected[0];
            selectedIndex = 0;
            itemClickListener.onWaySelected(0, false);
        }

        // Redraws all four icons, since up to two flags may have changed in one click.
        updateIcons();
    }

    /**
     * Same index mapping as toggleItem, but it touches neither the flags nor the icons; buttons
     * past index 3 are not reported.
     */
    private void notifyItemClick(View v) {
        if (v == buttons.get(1)) {

            itemClickListener.onWaySelected(1, false);

        } else if (v == buttons.get(2)) {
            itemClickListener.onWaySelected(2, false);
        } else if (v == buttons.get(3)) {
            itemClickListener.onWaySelected(3, false);

        } else if (v == buttons.get(0)) {
            itemClickListener.onWaySelected(0, false);
        }
    }

    // 更新Instagrem图标
    private void updateInstagramIcon() {
        if (!selected[3]) {
            setIconResource(3, R.drawable.share_instagram_normal);
        } else {
            setIconResource(3, R.drawable.share_instagram_selected);
        }
    }

    // 更新每一个平台的图标
    private void updateIcons() {
        updateFacebookIcon();
        updateTwitterIcon();
        updateInstagramIcon();
        updateLsIcon();
    }

    // 更新Twitter平台图标
    private void updateTwitterIcon() {
        if (!selected[2]) {
            setIconResource(2, R.drawable.share_twitter_normal);
        } else {
            setIconResource(2, R.drawable.share_twitter_selected);
        }
    }

    private void updateLsIcon() {
        if (!selected[0]) {
            setIconResource(0, R.drawable.icon_ls_gray);
        } else {
            setIconResource(0, R.drawable.icon_ls_share);
        }
    }

    // 更新Facebook图标
    private void updateFacebookIcon() {
        if (!selected[1]) {
            setIconResource(1, R.drawable.share_facebook_normal);
        } else {
            setIconResource(1, R.drawable.share_facebook_selected);
        }
    }

    /**
     * Returns the lowest index whose flag is set, or -1 when none is.
     */
    public int getSelectedPlatform() {
        for (int i = 0; i < buttons.size(); i++) {
            if (selected[i]) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void onClick(View v) {
        LogUtil.log("debug_log", TAG + "-->点击事件");
        // Without share data, nothing is reported or toggled.
        if (shareInfo == null) {
            return;
        }
        if (itemClickListener != null) {
            // Four platforms use the fixed mapping above; any other count reports the clicked
            // view's position in buttons.
            if (BaseShareButton.platformCount == 4) {
                if (changeIcon) {
                    toggleItem(v);
                } else {
                    notifyItemClick(v);
                }
            } else {
                for (int i = 0; i < buttons.size(); i++) {
                    if (v == buttons.get(i)) {
                        itemClickListener.onWaySelected(i, false);
                    }
                }
            }
        }
    }

    public void setChangeIcon(boolean change) {
        changeIcon = change;
    }

    public void setOnShareItemClickListener(ShareWayListener listener) {
        itemClickListener = listener;

    }

    public void setShareOrientation(int orientation) {
        setOrientation(orientation);
    }

    public ShareButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public ShareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers this as the handler for each of the getSize() buttons; views built through the
        // other constructors get no click handling from this class.
        for (int i = 0; i < getSize(); i++) {
            buttons.get(i).setOnClickListener(this);
        }
    }

    public ShareButton(Context context) {
        super(context);
    }

}
