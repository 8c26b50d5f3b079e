/*
 * Callback for an action on a list item's view, with its data.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.view.View;

public interface ItemActionListener {
    /**
     * position: 当前被绑定的item在列表中的位置
     * item：当前被绑定的数据对象
     */
    public void onItemAction(View view, int position, Object item);
}
