/*
 * One entry of the ppFinishedList response: a numeric type, a title, a point amount and a time,
 * each copied as sent into public fields with matching getters. Type codes and the time unit are
 * not interpreted here.
 */
package com.obvolio.radar.tv.partner.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TrackRecordItem
{
    @SerializedName("type")
    @Expose
    public int type;

    @SerializedName("title")
    @Expose
    public String title;

    @SerializedName("points")
    @Expose
    public long points;

    @SerializedName("time")
    @Expose
    public long time;

    public long getPoints()
    {
        return points;
    }

    public long getTime()
    {
        return time;
    }

    public String getTitle()
    {
        return title;
    }

    public int getType()
    {
        return type;
    }
}
