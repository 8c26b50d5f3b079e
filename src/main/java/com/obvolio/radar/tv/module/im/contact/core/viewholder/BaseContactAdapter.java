package com.obvolio.radar.tv.module.im.contact.core.viewholder;

import android.view.LayoutInflater;
import android.view.View;

import com.obvolio.radar.tv.module.im.contact.core.adapter.ContactListAdapter;

/**
 * The view of one kind of contact row: made once by inflate, then bound to each item it shows.
 */
public abstract class BaseContactAdapter<T> {

    public abstract View inflate(LayoutInflater inflater);

    public abstract void bind(ContactListAdapter entry, int position, T data);
}
