/*
 * Binds a label and a coordinate pair from JSON through Gson.
 */
package com.obvolio.radar.tv.flow.bean.location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LabeledLatLng {

    @SerializedName("label")
    @Expose
    private String label;
    /**
     * Coordinates here are floats, unlike the string lat and lng in the other beans. Converting
     * between the two needs a parse or a format step.
     */
    @SerializedName("lat")
    @Expose
    private float lat;
    @SerializedName("lng")
    @Expose
    private float lng;

    public String getLabel() {
        return label;
    }

    public float getLat() {
        return lat;
    }

    public float getLng() {
        return lng;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }
}
