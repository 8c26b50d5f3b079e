/*
 * Base for pager fragments that defer work until shown: setUserVisibleHint stores the hint in
 * visible and calls onVisible, which by default runs the subclass's loadData, or onInvisible.
 */
package com.obvolio.radar.tv.ui.fragment;

import androidx.fragment.app.Fragment;

import com.obvolio.radar.tv.util.LogUtil;

/**
 * 懒加载：根据 setUserVisibleHint 传入的可见状态，在 Fragment 可见时才加载数据
 */
public abstract class LazyLoadFragment extends Fragment {
    /**
     * 当前Fragment 是否可见
     */
    protected boolean visible;

    /**
     * 可见时调用 onVisible()，不可见时调用 onInvisible()
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtil.d("debug_log", " --> isVisibleToUser = " + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            visible = true;
            onVisible();
        } else {
            visible = false;
            onInvisible();
        }
    }

    /**
     * 当 Fragment 可见时,做一些操作
     */
    protected void onVisible() {
        loadData();//默认加载数据
    }

    /**
     * Empty by default; subclasses may override it.
     */
    protected void onInvisible(){
    }

    /**
     * 加载数据
     */
    public abstract void loadData();
}
