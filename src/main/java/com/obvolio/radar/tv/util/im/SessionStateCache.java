/*
 * Holds an eagerly created singleton whose cache field is reset to null whenever ContactManager
 * reports friends added or deleted, or blacklist entries added or removed.
 */
package com.obvolio.radar.tv.util.im;

import com.obvolio.radar.tv.presenter.session.im.ContactManager;
import com.obvolio.radar.tv.presenter.im.contact.core.model.ContactList;

import java.util.List;

public class SessionStateCache {
    private static SessionStateCache instance = new SessionStateCache();
    private ContactList cache;

    public void attachListener(ContactList contactList) {

    }
    private SessionStateCache() {
        // Runs once, when the class is initialized and the singleton created. The anonymous
        // listener is not stored in a field, so this class keeps no handle to remove it later.
        ContactManager.getInstance().addListener(new ContactManager.ContactListener() {
            @Override
            public void onFriendsAdded(List<String> accounts) {
                cache=null;
            }

            @Override
            public void onFriendsDeleted(List<String> accounts) {
                cache=null;
            }

            @Override
            public void onBlacklistAdded(List<String> accounts) {
                cache=null;
            }

            @Override
            public void onBlacklistRemoved(List<String> accounts) {
                cache=null;
            }
        },true);
    }

    public static SessionStateCache getInstance() {
        return instance;
    }

}
