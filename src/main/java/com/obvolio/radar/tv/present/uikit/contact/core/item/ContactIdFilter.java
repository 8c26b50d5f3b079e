package com.obvolio.radar.tv.present.uikit.contact.core.item;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts a contact picker shows but does not let the user pick.
 */
public class ContactIdFilter implements ContactItemFilter {
    private final ArrayList<String> ids;

    public ContactIdFilter(List<String> ids) {
        this.ids = new ArrayList<>(ids);
    }

    @Override
    public boolean filter(String account) {
        return ids.contains(account);
    }
}
