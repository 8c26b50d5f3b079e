/*
 * Callback that receives the index of the page that became current.
 */
package com.obvolio.radar.tv.ui.adapter;

public interface OnPageChangeListener {

    void onPageChanged(int position);
}
