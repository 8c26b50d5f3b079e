package com.obvolio.radar.tv.presenter.feature.repository;

import com.obvolio.radar.tv.service.bean.UserProfile;

import java.util.List;

public interface FeatureRepository {

    /**
     * fetch
     *
     * @param index page number
     * @return an observable to fetch featured items.
     */
    rx.Observable<List<UserProfile>> fetchProfiles(int index);

    /**
     * @return is there more pages?
     */
    boolean hasMore();

}
