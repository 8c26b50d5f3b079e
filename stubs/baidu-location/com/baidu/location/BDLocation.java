// Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: only the members the app calls.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

/** One fix: its type, position and time, plus the address fields the app prints. */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    int locType = TypeCriteriaException;
    double latitude;
    double longitude;
    String time = "";
    float radius;
    float speed;
    double altitude;
    boolean hasAltitude;
    float direction;

    public int getLocType() {
        return locType;
    }

    public String getLocTypeDescription() {
        switch (locType) {
            case TypeGpsLocation:
                return "gps";
            case TypeNetWorkLocation:
                return "network";
            default:
                return "no fix";
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getTime() {
        return time;
    }

    public float getRadius() {
        return radius;
    }

    public String getCountryCode() {
        return null;
    }

    public String getCountry() {
        return null;
    }

    public String getCityCode() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getDistrict() {
        return null;
    }

    public String getStreet() {
        return null;
    }

    public String getAddrStr() {
        return null;
    }

    public int getUserIndoorState() {
        return -1;
    }

    public float getDirection() {
        return direction;
    }

    public String getLocationDescribe() {
        return null;
    }

    public List<Poi> getPoiList() {
        return new ArrayList<>();
    }

    public float getSpeed() {
        return speed;
    }

    public int getSatelliteNumber() {
        return 0;
    }

    public double getAltitude() {
        return altitude;
    }

    public boolean hasAltitude() {
        return hasAltitude;
    }

    public int getGpsAccuracyStatus() {
        return 0;
    }

    public int getOperators() {
        return 0;
    }
}
