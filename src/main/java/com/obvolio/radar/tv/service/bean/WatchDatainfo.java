/*
 * Bundles a room id (rid) with that room's broadcast messages, gift item list, streamer level
 * bean, numeric counters and status codes, a list of integer uids and a link-mic limit. Each value
 * sits behind a plain getter and setter and is stored as given. Java serialization writes every
 * field, so the object types it holds must all be serializable for writing to succeed.
 */
package com.obvolio.radar.tv.service.bean;

import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.im.data.PlainMessageInfo;
import com.obvolio.radar.tv.service.stream.model.StreamerLevelBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization writes all non-transient fields. PlainMessageInfo, GiftItemInfo and
 * StreamerLevelBean must therefore be Serializable, and so must the runtime list classes behind
 * the two List fields, or writing throws NotSerializableException.
 */
public class WatchDatainfo implements Serializable{

    public ArrayList<PlainMessageInfo> getBroadcastMessageInfos() {
        return broadcastMessageInfos;
    }

    /**
     * Keeps the caller's list by reference, not a copy, as do setGiftItemList and setNowlinkuids.
     */
    public void setBroadcastMessageInfos(ArrayList<PlainMessageInfo> broadcastMessageInfos) {
        this.broadcastMessageInfos = broadcastMessageInfos;
    }

    public List<GiftItemInfo> getGiftItemList() {
        return giftItemList;
    }

    public void setGiftItemList(List<GiftItemInfo> giftItemList) {
        this.giftItemList = giftItemList;
    }

    /**
     * These two lists have no access modifier, so classes in this package can reach them without
     * the accessors.
     */
    ArrayList<PlainMessageInfo> broadcastMessageInfos;

    List<GiftItemInfo> giftItemList;

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    /**
     * isNew defaults to false until setNew is called.
     */
    private boolean isNew;

    public StreamerLevelBean getStreamerLevelBean() {

        return streamerLevelBean;
    }

    public void setStreamerLevelBean(StreamerLevelBean streamerLevelBean) {
        this.streamerLevelBean = streamerLevelBean;
    }

    private StreamerLevelBean streamerLevelBean;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public long getBuck() {
        return buck;
    }

    public void setBuck(long buck) {
        this.buck = buck;
    }

    public int getAllow_watch() {
        return allow_watch;
    }

    public void setAllow_watch(int allow_watch) {
        this.allow_watch = allow_watch;
    }

    public long getActive_score() {
        return active_score;
    }

    public void setActive_score(long active_score) {
        this.active_score = active_score;
    }

    private String rid;

    /**
     * buck and active_score are longs, while the other counters here are ints.
     */
    private long buck;

    /**
     * allow_watch and status are stored as raw int codes; this class gives no meaning to any
     * particular value.
     */
    private int allow_watch;

    private long active_score;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    private int status;



    public List<Integer> getNowlinkuids() {
        return nowlinkuids;
    }

    public void setNowlinkuids(List<Integer> nowlinkuids) {
        this.nowlinkuids = nowlinkuids;
    }

    /**
     * nowlinkuids is null until set, so callers must check for null before iterating it.
     */
    private List<Integer> nowlinkuids;

    public int getSpotLikeCount() {
        return spotLikeCount;
    }

    public void setSpotLikeCount(int spotLikeCount) {
        this.spotLikeCount = spotLikeCount;
    }

    private int spotLikeCount;

    public int getLinkMicMax() {
        return linkMicMax;
    }

    public void setLinkMicMax(int linkMicMax) {
        this.linkMicMax = linkMicMax;
    }

    private int linkMicMax;
}
