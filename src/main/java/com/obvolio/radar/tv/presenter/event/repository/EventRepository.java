/*
 * Fetches events from the shared API service by calling fetchEvent with the "showActivity" action;
 * the returned Observable is not subscribed here.
 */
package com.obvolio.radar.tv.presenter.event.repository;

import com.obvolio.radar.tv.bean.EventResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;

import rx.Observable;

public class EventRepository {
    private ObvoLioApi api = ObvoLioApi.ApiClient.getService();

    public Observable<EventResponse> fetchEvents() {
        return api.fetchEvent("showActivity");
    }
}
