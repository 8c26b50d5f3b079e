package com.obvolio.radar.tv.flow.api;

import com.obvolio.radar.tv.flow.bean.location.LocationResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Foursquare venue search near a point.
 */
public interface LocationApi {

    @GET("/v2/venues/search")
    Observable<LocationResponse> getLocation(@Query("client_id") String clientId, @Query("client_secret") String clientSecret,
                                             @Query("ll") String latlng, @Query("v") String version,
                                             @Query("limit") String limit, @Query("intent") String intent);
}
