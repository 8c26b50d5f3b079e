package com.obvolio.radar.tv.chat;

import com.obvolio.radar.tv.friend.view.IMMessageView;
import com.obvolio.radar.tv.presenter.session.im.ContactManager;

import java.util.List;

/**
 * The chat with someone who is not a friend yet (a friend request's chat). Once the two are
 * friends the screen becomes the plain chat with them.
 */
public class AddFriendPresenter extends ChatPresenter2 {
    private final IMMessageView view;

    private final ContactManager.ContactListener friendListener = new ContactManager.ContactListener() {
        @Override
        public void onFriendsAdded(List<String> accounts) {
            if (accounts.contains(sessionId)) {
                view.openP2pChat(sessionId);
            }
        }
    };

    public AddFriendPresenter(String sessionId, int sessionType, IMMessageView view) {
        super(sessionId, sessionType, view);
        this.view = view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (ContactManager.getInstance().isFriend(sessionId)) {
            view.openP2pChat(sessionId);
            return;
        }
        ContactManager.getInstance().registerListener(friendListener, true);
    }

    @Override
    public void unsubscribeAll() {
        super.unsubscribeAll();
        ContactManager.getInstance().registerListener(friendListener, false);
    }
}
