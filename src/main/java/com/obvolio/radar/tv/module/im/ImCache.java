package com.obvolio.radar.tv.module.im;

import com.obvolio.radar.tv.presenter.session.AccountManager;

/**
 * The IM state kept for the signed-in account; cleared at logout so the next account's caches
 * are built afresh.
 */
public class ImCache {

    public static void clear() {
        AccountManager.setAccount(null);
    }
}
