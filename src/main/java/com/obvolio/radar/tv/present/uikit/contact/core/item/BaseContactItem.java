package com.obvolio.radar.tv.present.uikit.contact.core.item;

/**
 * A row of a contact list: its name and its kind.
 */
public abstract class BaseContactItem {

    public abstract String getDisplayName();

    public abstract int getItemType();
}
