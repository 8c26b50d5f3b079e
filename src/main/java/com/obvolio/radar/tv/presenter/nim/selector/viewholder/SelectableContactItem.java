/*
 * Row holder that always runs in checkable mode, showing check icons.
 */
package com.obvolio.radar.tv.presenter.nim.selector.viewholder;

public class SelectableContactItem extends ContactSelectViewHolder {
    public SelectableContactItem() {
        super(true);
    }
}
