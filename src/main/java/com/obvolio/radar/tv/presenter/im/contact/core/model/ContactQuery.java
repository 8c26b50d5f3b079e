package com.obvolio.radar.tv.presenter.im.contact.core.model;

/**
 * One load of a contact list: the sections that its rows are sorted into.
 */
public class ContactQuery {
    private final ContactProvider provider;

    public ContactQuery(ContactProvider provider) {
        this.provider = provider;
    }

    public ContactProvider getProvider() {
        return provider;
    }
}
