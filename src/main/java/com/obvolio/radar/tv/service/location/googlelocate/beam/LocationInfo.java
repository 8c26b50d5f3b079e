package com.obvolio.radar.tv.service.location.googlelocate.beam;

import java.io.Serializable;

/**
 * A reverse-geocoded place: country code and name, area (admin area) and city (locality). Any of
 * them may be null when the geocoder leaves it unset. Serializable, as FetchAddressIntentService
 * broadcasts it in a Bundle.
 */
public class LocationInfo implements Serializable {
    private String countryCode;
    private String countryName;
    private String area;
    private String city;

    public LocationInfo() {
    }

    public LocationInfo(String countryCode, String countryName, String area, String city) {
        this.countryCode = countryCode;
        this.countryName = countryName;
        this.area = area;
        this.city = city;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
