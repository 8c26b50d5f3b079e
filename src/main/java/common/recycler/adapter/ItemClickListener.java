package common.recycler.adapter;

import android.view.View;

/** A click on a row of a recycler adapter, with the row's adapter position. */
public interface ItemClickListener {
    void onItemClick(View view, int position);
}
