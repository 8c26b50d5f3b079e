package com.obvolio.radar.tv.flow.callback;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * fragment的点击响应
 */
public interface FragmentCallback {
    /**
     * @param fragment 响应点击的fragment
     * @param type     点击响应的类型
     */
    void onFragmentAction(@NonNull Fragment fragment, int type);
}
