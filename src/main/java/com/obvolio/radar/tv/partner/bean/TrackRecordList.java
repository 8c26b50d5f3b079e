/*
 * One page of TrackRecordItem entries for an invitee, as returned by loadTrackRecords. page and
 * totalPage are the server's counters, and records is null when the "list" key is missing.
 */
package com.obvolio.radar.tv.partner.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrackRecordList
{
    @SerializedName("page")
    @Expose
    public int page;

    @SerializedName("totalpage")
    @Expose
    public int totalPage;

    @SerializedName("list")
    @Expose
    private List<TrackRecordItem> records;

    public int getPage()
    {
        return page;
    }

    public List<TrackRecordItem> getRecords()
    {
        return records;
    }

    public int getTotalPage()
    {
        return totalPage;
    }
}
