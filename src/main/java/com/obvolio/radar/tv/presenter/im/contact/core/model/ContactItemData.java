package com.obvolio.radar.tv.presenter.im.contact.core.model;

/**
 * The contact a list row stands for: its id, the name shown, and its kind (1 user, 2 team).
 */
public interface ContactItemData {
    int TYPE_USER = 1;
    int TYPE_TEAM = 2;

    String getContactId();

    String getDisplayName();

    int getContactType();
}
