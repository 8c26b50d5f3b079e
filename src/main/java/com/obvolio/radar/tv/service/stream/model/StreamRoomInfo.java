/*
 * Mutable description of a room carrying a stream: name, thumbnail, cover, count, category, URL,
 * status, title, region, rank and a sort order. Accessors read and write their fields directly
 * with no validation, and sortOrder is the only field given a starting value. Unlike the stream
 * model classes beside it, it does not implement Serializable.
 */
package com.obvolio.radar.tv.service.stream.model;

/**
 * 一个带有stream信息的房间
 *
 */
public class StreamRoomInfo {

    private String roomName;
    private String thumbnail;
    /**
     * count and rank default to 0 until set, and nothing limits their range, so negative values
     * are stored as given.
     */
    private int count;
    private String category;
    private String url;
    private String cover;
    private int status;
    private String title;
    private String region;
    private int rank;


    /**
     * status is a bare int; this class gives no meaning to its values and does not restrict them.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getCover() {
        return cover;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Starts at -1, so a room whose order was never set can be told apart from one set to 0 or
     * higher.
     */
    private int sortOrder = -1; //排序
    // 是否显示; 不做任何处理
    public void setHidden(boolean hidden) {
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getStatus() {
        return status;
    }

    public int getRank() {
        return rank;
    }

    public String getUrl() {
        return url;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getCategory() {
        return category;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getCount() {
        return count;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
    public void setRank(int rank) {
        this.rank = rank;

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRegion() {
        return region;
    }


    public void setRegion(String region) {
        this.region = region;
    }


    public void setUrl(String url) {
        this.url = url;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
