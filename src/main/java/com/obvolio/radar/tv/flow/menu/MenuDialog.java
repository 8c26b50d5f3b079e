/*
 * Dispatches clicks on four menu items and a cancel button to one listener as indices 0 to 3, with
 * -1 for cancel.
 */
package com.obvolio.radar.tv.flow.menu;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.obvolio.livestreaming.R;

/**
 * 带四个按钮和取消的菜单
 */
public class MenuDialog extends Dialog implements View.OnClickListener {

    private MenuItemListener listener;

    protected MenuDialog(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // Without a listener clicks do nothing; views with other ids are ignored too.
        if (listener == null) return;

        if (v.getId() == R.id.menu_item_1) {
            listener.onMenuItem(this, v, 0);
        } else if (v.getId() == R.id.menu_item_2) {
            listener.onMenuItem(this, v, 1);
        } else if (v.getId() == R.id.menu_item_3) {
            listener.onMenuItem(this, v, 2);
        } else if (v.getId() == R.id.menu_item_4) {
            listener.onMenuItem(this, v, 3);
        } else if (v.getId() == R.id.menu_item_cancel) {
            listener.onMenuItem(this, v, -1);
        }
    }

    public interface MenuItemListener {
        void onMenuItem(Dialog dialog, View v, int which);
    }
}
