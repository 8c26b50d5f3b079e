package com.obvolio.radar.tv.friend.callback;

import com.obvolio.radar.tv.service.bean.UserProfile;

import java.util.List;

/**
 * Receives the pages of profiles a presenter loads: the whole list so far after each page, and
 * the end of each load.
 */
public interface ContactsCallback {

    void onContactsLoaded(List<UserProfile> profiles);

    void onComplete();
}
