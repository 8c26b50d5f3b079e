package com.obvolio.radar.tv.module.uikit.contact;

import com.obvolio.radar.tv.module.uikit.cache.ContactCache;

/**
 * Sets up the contact side of the IM layer once the account is known.
 */
public class ContactHelper {

    public static void init() {
        ContactCache.getInstance().buildCache();
    }
}
