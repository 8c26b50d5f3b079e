package com.obvolio.radar.tv.ui.view.recyclerview;

import android.view.View;

/**
 * Base of holders that report clicks on their own child views to the adapter's
 * OnItemClickListener, together with the holder's layout position.
 */
public abstract class BaseViewHolder extends ClickableViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
