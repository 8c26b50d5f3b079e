package com.obvolio.radar.tv.flow.bean.location;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Foursquare venue search answer: response.venues.
 */
public class LocationResponse {

    @SerializedName("response")
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {

        @SerializedName("venues")
        private List<Venue> venues;

        public List<Venue> getVenues() {
            return venues;
        }
    }
}
