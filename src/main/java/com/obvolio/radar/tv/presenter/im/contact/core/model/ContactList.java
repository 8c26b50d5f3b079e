package com.obvolio.radar.tv.presenter.im.contact.core.model;

import com.obvolio.radar.tv.present.uikit.contact.core.item.BaseContactItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A loaded contact list: its rows in display order and the unread count of each contact id.
 */
public class ContactList {
    private final List<BaseContactItem> items;
    private final Map<String, Integer> unreadCounts;

    public ContactList(List<BaseContactItem> items, Map<String, Integer> unreadCounts) {
        this.items = new ArrayList<>(items);
        this.unreadCounts = new HashMap<>(unreadCounts);
    }

    public int getCount() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public BaseContactItem getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public List<BaseContactItem> getItems() {
        return items;
    }

    public Map<String, Integer> getUnreadCounts() {
        return unreadCounts;
    }
}
