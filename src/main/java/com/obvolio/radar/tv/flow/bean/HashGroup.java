/*
 * Holds one group record as Gson reads it from JSON. Each field is bound to the key named in its
 * @SerializedName and marked @Expose, and plain getters and setters read and change it. The
 * coordinates and the member count arrive as strings, not numbers.
 */
package com.obvolio.radar.tv.flow.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HashGroup {

    @SerializedName("groupName")
    @Expose
    private String groupName;
    /**
     * Bound to the lowercase key isjoin. A missing key leaves this primitive at false.
     */
    @SerializedName("isjoin")
    @Expose
    private boolean isjoin;
    /**
     * lat and lng stay strings as sent, so callers parse them before any numeric use.
     */
    @SerializedName("lat")
    @Expose
    private String lat;
    @SerializedName("lng")
    @Expose
    private String lng;
    /**
     * memberCount is a string too, so counting or comparing needs a parse first.
     */
    @SerializedName("memberCount")
    @Expose
    private String memberCount;
    @SerializedName("tid")
    @Expose
    private String tid;
    @SerializedName("image")
    @Expose
    private String image;


    public String getGroupName() {
        return groupName;
    }

    public String getImage() {
        return image;
    }

    /**
     * Named getIsjoin rather than isIsjoin, so a lookup by the is-prefix bean convention will not
     * find it.
     */
    public boolean getIsjoin() {
        return isjoin;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getMemberCount() {
        return memberCount;
    }

    public String getTid() {
        return tid;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIsjoin(boolean isjoin) {
        this.isjoin = isjoin;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setMemberCount(String memberCount) {
        this.memberCount = memberCount;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
}
