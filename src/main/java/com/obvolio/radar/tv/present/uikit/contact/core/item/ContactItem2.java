package com.obvolio.radar.tv.present.uikit.contact.core.item;

import com.obvolio.radar.tv.presenter.im.contact.core.model.ContactItemData;

/**
 * A contact row: the contact it shows and the kind of row it is.
 */
public class ContactItem2 extends BaseContactItem {
    private final ContactItemData contact;
    private final int itemType;

    public ContactItem2(ContactItemData contact, int itemType) {
        this.contact = contact;
        this.itemType = itemType;
    }

    public ContactItemData getContact() {
        return contact;
    }

    public ContactItemData getContactData() {
        return contact;
    }

    @Override
    public String getDisplayName() {
        return contact.getDisplayName();
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
