package com.obvolio.radar.tv.presenter.im.contact.core.filter;

import com.obvolio.radar.tv.present.uikit.contact.core.item.BaseContactItem;

import java.util.List;

/**
 * Gives the contact rows that match a filter (a null filter: all of them).
 */
public interface ContactResult {
    List<BaseContactItem> provide(ContactFilterTask filterTask);
}
