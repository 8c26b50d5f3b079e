/*
 * Abstract guest item delegate; subclasses supply the ItemViewDelegate methods.
 */
package com.obvolio.radar.tv.guest.adapter;

import common.recycler.adapter.base.ItemViewDelegate;

public abstract class GuestBaseAdapter<E> implements ItemViewDelegate<E> {

    public GuestBaseAdapter(GuestAdapterContext context) {
    }

}
