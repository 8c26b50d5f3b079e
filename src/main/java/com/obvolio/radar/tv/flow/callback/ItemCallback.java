package com.obvolio.radar.tv.flow.callback;

import android.view.View;

/**
 * item的点击响应
 */
public interface ItemCallback {
    /**
     * 点击某个item
     *
     * @param view     点击的view
     * @param type     点击响应的类型
     * @param entry 数据
     */
    void onItemAction(View view, int type, Object entry);
}
