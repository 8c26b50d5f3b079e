package com.obvolio.radar.tv.friend.callback;

import com.obvolio.radar.tv.service.bean.UserProfile;

import java.util.List;

/**
 * The view of a paged profile list (FeaturePresenter): the whole list so far after each page, and
 * the end of a load.
 */
public interface ContactsCallback {

    void onContactsLoaded(List<UserProfile> profileList);

    void onComplete();
}
