/*
 * Computes great-circle distances in miles with the haversine formula, from a caller's point to
 * the location stored for the user. It also turns distances and elapsed seconds into short display
 * strings. The two elapsed-time formatters share the same minute, hour and day thresholds. One
 * takes a duration; the other takes a timestamp in seconds and compares it with the current clock.
 */
package com.obvolio.radar.tv.util;

import android.content.Context;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.service.bean.LocationInfo;
import com.obvolio.radar.tv.service.format.UserInfoViews;

import java.text.DecimalFormat;

public class DistanceUtil {
    /**
     * Distance in miles to the last known location, 5.0 if there is none.
     */
    public static double distanceToCurrentLocation(double latitude, double longitude) {
        Context appContext = App.getAppContext();
        LocationInfo locationInfo = UserInfoViews.getLocationInfo(appContext);
        if (locationInfo == null) {
            return 5.0;
        }

        // These are degrees. haversineMiles converts them to radians.
        double lat1 = latitude;
        double lat2 = locationInfo.getLatitude();
        double lng1 = longitude;
        double lng2 = locationInfo.getLongitude();

        return haversineMiles(lat1, lng1, lat2, lng2);
    }

    private static double toRadians(double degree) {
        return degree * Math.PI / 180d;
    }

    /**
     * 两点纬经度之间距离公式
     *
     * @param lat1 第一个点的纬度，角度单位
     * @param lng1 第一个点的经度，角度单位
     * @param lat2 第二个点的纬度，角度单位
     * @param lng2 第二个点的经度，角度单位
     */
    public static double haversineMiles(double lat1, double lng1, double lat2, double lng2) {
        lat1 = toRadians(lat1);
        lat2 = toRadians(lat2);
        lng1 = toRadians(lng1);
        lng2 = toRadians(lng2);
        // p1 and p2 are the sines of half the latitude and half the longitude differences, and the
        // asin term is half the central angle. Example: two points one degree of latitude apart on
        // one meridian give p1 = sin(0.5°) ≈ 0.0087266 and p2 = 0. Then asin ≈ 0.0087266, and
        // times 7926 that is about 69.2 miles.
        double p1 = Math.sin((lat1 - lat2) / 2d);
        double p2 = Math.sin((lng1 - lng2) / 2d);
        double asin = Math.asin(Math.sqrt(Math.pow(p1, 2d) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(p2, 2d)));
        return 7926 * asin;
    }


    /**
     * 距离格式化
     *
     * @param distance 英里
     */
    public static String formatDistance(double distance) {
        // Below 10 the value keeps two decimals, so 3.456 gives "3.46". From 10 up it rounds to a
        // whole number with grouping, so 12345.6 gives "12,346". Negative and NaN inputs match
        // neither branch and give "".
        if (distance >= 0 && distance < 10) {
            if(distance < 0.005){
                return "0.00";
            }
            return new DecimalFormat("0.00").format(distance);
        } else if (distance >= 10) {
            return new DecimalFormat("###,##0").format(distance);
        }
        return "";
    }

    /**
     * 格式化多久前上次更新
     */
    public static String formatTimeAgo(long timeAgoInSeconds) {
        float totalMin = timeAgoInSeconds * 1.0f / 60;
        float totalHour = totalMin / 60;
        float totalDay = totalHour / 24;

        // DecimalFormat rounds half to even: 5400 s is 1.5 h and prints "2 h ago", while 30 s is
        // 0.5 min and prints "0 m ago". An input of exactly 0, or of exactly 14 days, matches no
        // branch and returns "".
        if (totalHour < 0) {
            return "0 m ago";
        } else if (totalHour < 1 && totalHour > 0) {
            return new DecimalFormat("0").format(totalMin) + " m ago";
        } else if (totalHour >= 1 && totalDay < 1) {
            return new DecimalFormat("0").format(totalHour) + " h ago";
        } else if (totalDay >= 1 && totalDay < 14) {
            return new DecimalFormat("0").format(totalDay) + " d ago";
        } else if (totalDay > 14) {
            return "14 d ago";
        }
        return "";
    }

    /**
     * 根据秒时间戳格式化
     *
     * @param secondTimestamp
     */
    public static String formatElapsedLabel(long secondTimestamp) {
        long currentTimeMillis = System.currentTimeMillis();
        // A timestamp in the future gives a negative difference and the label "0 m", with no
        // "ago".
        float totalMin = (currentTimeMillis / 1000 - secondTimestamp) * 1.0f / 60;
        float totalHour = totalMin / 60;
        float totalDay = totalHour / 24;

        if (totalHour < 0) {
            return "0 m";
        } else if (totalHour < 1 && totalHour > 0) {
            return new DecimalFormat("0").format(totalMin) + " m ago";
        } else if (totalHour >= 1 && totalDay < 1) {
            return new DecimalFormat("0").format(totalHour) + " h ago";
        } else if (totalDay >= 1 && totalDay < 14) {
            return new DecimalFormat("0").format(totalDay) + " d ago";
        } else if (totalDay > 14) {
            return "14 d ago";
        }
        return "";
    }
}
