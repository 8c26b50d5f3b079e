package cn.fenranix.library.image;

import android.view.View;
import android.view.ViewGroup;

/**
 * Click on one picture of an image grid: the grid, the picture's view, its index and the count.
 */
public interface OnItemClickListener {
    void onItemClick(ViewGroup parent, View view, int position, int count);
}
