package com.obvolio.radar.tv.flow.api;

import com.google.gson.GsonBuilder;
import com.obvolio.radar.tv.flow.bean.location.LocationResponse;
import com.obvolio.radar.tv.net.retrofit.GsonConverterFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.Query;

import rx.Observable;

/**
 * One Retrofit client is built once in the static block and shared by all instances.
 */
public class LocationApiManager {

    private static LocationApi locationApi;

    static {
        // The venue search host is a setting (system property flow.venues.url), so a run can use
        // the backend stand-in. Gson skips fields whose @Since is above 2.0.
        GsonBuilder gson = new GsonBuilder().setVersion(2.0);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("flow.venues.url", "https://api.foursquare.com"))
                .addConverterFactory(GsonConverterFactory.create(gson.create()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        locationApi = retrofit.create(LocationApi.class);
    }

    public Observable<LocationResponse> getLocation(@Query("ll") String latlng, @Query("v") String version, @Query("limit") String limit, @Query("intent") String intent) {
        // The intent argument is not forwarded; "checkin" is always sent.
        return locationApi.getLocation("YOUR_FOURSQUARE_CLIENT_ID", "YOUR_FOURSQUARE_CLIENT_SECRET", latlng, version, limit, "checkin");
    }

}
