package common.recycler.adapter;

import android.view.View;

/** A long click on a row of a recycler adapter; true consumes it. */
public interface ItemLongClickListener {
    boolean onItemLongClick(View view, int position);
}
