package com.obvolio.radar.tv.present.uikit.contact.core.provider;

import com.obvolio.radar.tv.present.uikit.contact.core.item.BaseContactItem;
import com.obvolio.radar.tv.presenter.im.contact.core.filter.ContactFilterTask;
import com.obvolio.radar.tv.presenter.im.contact.core.model.ContactItemData;

import java.util.List;

/**
 * Local contact search: the current account's friends whose name matches the filter.
 */
public class ContactProvider {

    public static List<BaseContactItem> queryContacts(ContactFilterTask filterTask) {
        return new ContactDataProvider(ContactItemData.TYPE_USER).provide(filterTask);
    }
}
