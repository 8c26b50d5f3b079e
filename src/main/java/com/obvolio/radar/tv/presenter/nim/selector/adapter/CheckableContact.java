package com.obvolio.radar.tv.presenter.nim.selector.adapter;

/**
 * A contact list whose rows can be checked (picked).
 */
public interface CheckableContact {
    boolean isChecked(int position);
}
