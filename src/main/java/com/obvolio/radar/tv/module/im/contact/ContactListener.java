package com.obvolio.radar.tv.module.im.contact;

import android.view.View;

import com.obvolio.radar.tv.module.im.contact.core.viewholder.BaseContactAdapter;
import com.obvolio.radar.tv.present.uikit.contact.core.item.BaseContactItem;

import java.util.List;

/**
 * What the host of a ContactFragment adds above the friends: its rows, their view, and their clicks.
 */
public interface ContactListener {

    Class<? extends BaseContactAdapter<? extends BaseContactItem>> getViewHolderClass();

    List<BaseContactItem> provideItems();

    void onItemClick(View v, BaseContactItem data);
}
