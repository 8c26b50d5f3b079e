package com.obvolio.radar.tv.presenter.im.contact.core.model;

import com.obvolio.radar.tv.present.uikit.contact.core.item.BaseContactItem;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * How a contact list is cut into sections: each section has an order and a title, and
 * getSectionName tells which section a row falls in (null: the row is left out).
 */
public abstract class ContactProvider {
    private final Map<String, Integer> orders = new LinkedHashMap<>();
    private final Map<String, String> titles = new LinkedHashMap<>();

    protected final void addIndex(String section, int order, String title) {
        orders.put(section, order);
        titles.put(section, title);
    }

    public abstract String getSectionName(BaseContactItem item);

    public int getSectionOrder(String section) {
        Integer order = orders.get(section);
        return order != null ? order : Integer.MAX_VALUE;
    }

    public String getSectionTitle(String section) {
        return titles.get(section);
    }
}
