/*
 * Collects a post to be sent: its text, a url, an optional place with coordinates, and file paths.
 * generateMap turns it into request parameters. It also travels between Android components as a
 * Parcelable, and writeToParcel and the Parcel constructor share one field order.
 */
package com.obvolio.radar.tv.flow.bean.up;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UpWritePost implements Parcelable {
    public String flowId;
    @SerializedName("content")
    public String content;

    @SerializedName("url")
    public String url;

    @SerializedName("location")
    public String location;

    @SerializedName("lat")
    public String lat;

    @SerializedName("lng")
    public String lng;


    @SerializedName("files")
    public ArrayList<String> files;

    /**
     * Always puts the fixed method addMoments and type 1, and puts content and url even when they
     * are null, since HashMap accepts null values. location, lat and lng are added only when
     * non-null. For example, with location and lng set and lat null, the map gets six keys. files
     * never enters the map.
     */
    public Map<String, String> generateMap() {
        Map<String, String> map = new HashMap<>();
        map.put("method", "addMoments");
        map.put("type", "1");
        map.put("content", content);
        map.put("url", url);
        if (location != null) {
            map.put("location", location);
        }
        if (lat != null) {
            map.put("lat", lat);
        }
        if (lng != null) {
            map.put("lng", lng);
        }
        return map;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor below, with files last as a string list.
        dest.writeString(this.flowId);
        dest.writeString(this.content);
        dest.writeString(this.url);
        dest.writeString(this.location);
        dest.writeString(this.lat);
        dest.writeString(this.lng);
        dest.writeStringList(this.files);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public UpWritePost() {
    }

    protected UpWritePost(Parcel in) {
        this.flowId = in.readString();
        this.content = in.readString();
        this.url = in.readString();
        this.location = in.readString();
        this.lat = in.readString();
        this.lng = in.readString();
        this.files = in.createStringArrayList();
    }

    public static final Creator<UpWritePost> CREATOR = new Creator<UpWritePost>() {
        @Override
        public UpWritePost createFromParcel(Parcel source) {
            return new UpWritePost(source);
        }

        @Override
        public UpWritePost[] newArray(int size) {
            return new UpWritePost[size];
        }
    };
}
