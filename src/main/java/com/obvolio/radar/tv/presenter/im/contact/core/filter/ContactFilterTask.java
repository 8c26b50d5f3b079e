package com.obvolio.radar.tv.presenter.im.contact.core.filter;

import android.text.TextUtils;

/**
 * The text a contact list is filtered by; no text lets every contact through.
 */
public class ContactFilterTask {
    private final String keyword;

    public ContactFilterTask(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    public boolean matches(String name) {
        return TextUtils.isEmpty(keyword)
                || (name != null && name.toLowerCase().contains(keyword.toLowerCase()));
    }
}
