package com.obvolio.radar.tv.presenter.im.contact.core.model;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.obvolio.radar.tv.present.uikit.contact.core.item.BaseContactItem;
import com.obvolio.radar.tv.present.uikit.contact.core.item.ContactItem2;
import com.obvolio.radar.tv.present.uikit.contact.core.item.ContactItemFilter;
import com.obvolio.radar.tv.presenter.im.contact.core.filter.ContactFilterTask;
import com.obvolio.radar.tv.presenter.im.contact.core.filter.ContactResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads a contact list: the rows the result gives for the filter text, less those the item filter
 * holds back, in the query's sections (by section order, then name), with the unread counts of
 * the recent sessions. The listener gets the list unless it asks to cancel first.
 */
public class ContactLoader {

    public interface ContactLoadListener {
        boolean shouldCancel(ContactLoader loader);

        void onData(ContactLoader loader, ContactList all, boolean forceRefresh);
    }

    private final ContactFilterTask filterTask;
    private final ContactResult result;
    private final ContactItemFilter itemFilter;
    private ContactLoadListener loadListener;

    public ContactLoader(ContactFilterTask filterTask, ContactResult result, ContactItemFilter itemFilter) {
        this.filterTask = filterTask;
        this.result = result;
        this.itemFilter = itemFilter;
    }

    public void setLoadListener(ContactLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void load(ContactQuery query) {
        final ContactProvider provider = query.getProvider();
        List<BaseContactItem> items = new ArrayList<>();
        for (BaseContactItem item : result.provide(filterTask)) {
            if (itemFilter != null && item instanceof ContactItem2
                    && itemFilter.filter(((ContactItem2) item).getContact().getContactId())) {
                continue;
            }
            if (provider != null && provider.getSectionName(item) == null) {
                continue;
            }
            items.add(item);
        }
        if (cancelled()) {
            return;
        }
        Collections.sort(items, new Comparator<BaseContactItem>() {
            @Override
            public int compare(BaseContactItem a, BaseContactItem b) {
                if (provider != null) {
                    int order = Integer.compare(provider.getSectionOrder(provider.getSectionName(a)),
                            provider.getSectionOrder(provider.getSectionName(b)));
                    if (order != 0) {
                        return order;
                    }
                }
                return String.valueOf(a.getDisplayName()).compareToIgnoreCase(String.valueOf(b.getDisplayName()));
            }
        });
        final Map<String, Integer> unreadCounts = new HashMap<>();
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                if (recents != null) {
                    for (RecentContact recent : recents) {
                        unreadCounts.put(recent.getContactId(), recent.getUnreadCount());
                    }
                }
            }
        });
        if (!cancelled() && loadListener != null) {
            loadListener.onData(this, new ContactList(items, unreadCounts), true);
        }
    }

    private boolean cancelled() {
        return loadListener != null && loadListener.shouldCancel(this);
    }
}
