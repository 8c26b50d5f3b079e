package com.obvolio.radar.tv.service.bean;

/**
 * One location fix: latitude, longitude and its time in milliseconds. Stored as JSON by
 * LocationPresenter and read back with Gson (UserInfoViews.getLocationInfo).
 */
public class LocationInfo {
    private double latitude;
    private double longitude;
    private long time;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
