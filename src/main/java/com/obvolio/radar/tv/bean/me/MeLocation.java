/*
 * Stores a location reported as strings and parses each value when it is set, so callers get both
 * the raw text and a number, plus flags saying whether parsing worked. setLatitude and
 * setLongitude each look at the other coordinate before marking the location available. setTime
 * converts second-based times to milliseconds. A failed parse keeps the raw string but zeroes the
 * number and clears the matching flag.
 */
package com.obvolio.radar.tv.bean.me;

import android.text.TextUtils;

import com.obvolio.radar.tv.util.LogUtil;

import java.io.Serializable;

public class MeLocation implements Serializable
{

    private static final String TAG = MeLocation.class.getSimpleName();
    
    private String latitude;
    
    private double latitudeDouble;
    
    private String longitude;
    
    private double longitudeDouble;
    
    private String time;
    
    private long timeLong;
    
    /**
     * Starts false. It becomes true only when a coordinate parses successfully and the other
     * coordinate is present, and any failed coordinate parse resets it to false.
     */
    private boolean locationAvailable;
    
    /**
     * Set true by each successful setTime and false by each failed one.
     */
    private boolean timeAvailable;

    public String getLatitude()
    {
        return latitude;
    }
    
    public double getLatitudeDouble()
    {
        return latitudeDouble;
    }
    
    public String getLongitude()
    {
        return longitude;
    }
    
    public double getLongitudeDouble()
    {
        return longitudeDouble;
    }
    
    public String getTime()
    {
        return time;
    }
    
    public long getTimeLong()
    {
        return timeLong;
    }
    
    public boolean isLocationAvailable()
    {
        return locationAvailable;
    }
    
    public boolean isTimeAvailable()
    {
        return timeAvailable;
    }
    
    public void setLatitude(String latitude)
    {
        this.latitude = latitude;
        
        try
        {
            // Non-numeric text throws NumberFormatException and null throws NullPointerException,
            // and the catch below handles both.
            latitudeDouble = Double.parseDouble(latitude);
            
            // The other coordinate counts as present if it parsed to a nonzero value or its raw
            // string is non-empty. So the flag turns true only once the second coordinate is set,
            // in either order. Otherwise the flag keeps its previous value.
            if (longitudeDouble != 0d || !TextUtils.isEmpty(longitude))
            {
                locationAvailable = true;
            }
        } catch (Exception e)
        {
            LogUtil.log(TAG, "MeLocation,setLatitude: ", e);
            // Zeroes the number to match the cleared flag, while the unparsable text stays in
            // latitude.
            latitudeDouble = 0;
            locationAvailable = false;
        }
        
    }
    
    private void setLatitudeDouble(double latitudeDouble)
    {
        this.latitudeDouble = latitudeDouble;
    }
    
    private void setLocationAvailable(boolean locationAvailable)
    {
        this.locationAvailable = locationAvailable;
    }
    
    public void setLongitude(String longitude)
    {
        this.longitude = longitude;
        try
        {
            longitudeDouble = Double.parseDouble(longitude);
            // Mirrors the check in setLatitude, so either call order reaches the same flag value.
            if (latitudeDouble != 0d || !TextUtils.isEmpty(latitude))
            {
                locationAvailable = true;
            }
        } catch (Exception e)
        {
            LogUtil.log(TAG, "MeLocation,setLatitude: ", e);
            longitudeDouble = 0;
            locationAvailable = false;
        }
    }
    
    private void setLongitudeDouble(double longitudeDouble)
    {
        this.longitudeDouble = longitudeDouble;
    }
    
    public void setTime(String time)
    {
        this.time = time;
        try
        {
            timeLong = Long.parseLong(time);
            // values this small are in seconds, convert to milliseconds
            if (timeLong < 10000000000L)
            {
                // Example: "1600000000" parses below the threshold and becomes 1600000000000 ms.
                timeLong *= 1000;
            }
            timeAvailable = true;
        } catch (Exception e)
        {
            LogUtil.log(TAG, "MeLocation,setTime: ", e);
            timeLong = 0;
            timeAvailable = false;
        }
    }
    
    private void setTimeAvailable(boolean timeAvailable)
    {
        this.timeAvailable = timeAvailable;
    }
    
    private void setTimeLong(long timeLong)
    {
        this.timeLong = timeLong;
    }
    
    @Override
    public String toString()
    {
        // Prints only the raw strings, not the parsed numbers or the availability flags.
        final StringBuffer sb = new StringBuffer("MeLocation{");
        sb.append("latitude='").append(latitude).append('\'');
        sb.append(", longitude='").append(longitude).append('\'');
        sb.append(", time='").append(time).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
