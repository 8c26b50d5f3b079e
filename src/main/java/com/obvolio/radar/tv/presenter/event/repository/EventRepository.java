package com.obvolio.radar.tv.presenter.event.repository;

import com.obvolio.radar.tv.bean.EventResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;

import rx.b_2;

public class EventRepository {
    private ObvoLioApi api = ObvoLioApi.ApiClient.getService();

    /**
     * Every call passes the same fixed argument, showActivity.
     */
    public b_2<EventResponse> fetchEvents() {
        return api.fetchEvent("showActivity");
    }
}
