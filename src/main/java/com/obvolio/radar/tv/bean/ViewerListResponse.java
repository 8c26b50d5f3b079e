/*
 * Wraps one page of a viewer list. "data" maps to ViewerListData, which gives page, total and
 * totalpage as ints plus a "list" array read into ViewerBean entries. Each viewer carries two
 * level objects of the same StreamerLevelBean type, read from "level" and "streamer_level". It
 * also carries int flags whose boolean helpers treat only 1 as true.
 */
package com.obvolio.radar.tv.bean;

import com.google.gson.annotations.SerializedName;
import com.obvolio.radar.tv.service.stream.model.StreamerLevelBean;

import java.util.List;

public class ViewerListResponse extends ObvoLioResponse {

    /**
     * Null when the reply lacks "data", so check it before paging.
     */
    @SerializedName("data")
    private ViewerListData data;

    public ViewerListData getData() {
        return data;
    }

    public void setData(ViewerListData data) {
        this.data = data;
    }

    public static class ViewerListData {

        /**
         * Unlike RoomSearchResponse.Data, paging values are ints here, so a non-numeric string in
         * the reply fails the whole parse with a JsonSyntaxException rather than being stored.
         */
        @SerializedName("page")
        private int page;

        @SerializedName("total")
        private int total;

        @SerializedName("totalpage")
        private int totalPage;

        /**
         * Null when "list" is absent and an empty list for an empty array; the getter returns this
         * reference, not a copy.
         */
        @SerializedName("list")
        private List<ViewerBean> viewerList;

        public int getPage() {
            return page;
        }

        public int getTotal() {
            return total;
        }

        public int getTotalPage(){return totalPage;}

        public List<ViewerBean> getViewerList() {
            return viewerList;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setTotalPage(int totalPage){this.totalPage = totalPage;}

        public void setViewerList(List<ViewerBean> viewerList) {
            this.viewerList = viewerList;
        }
    }

    public static class ViewerBean {

        /**
         * The "level" key is read into consumeLevel, not into a field called level. It shares its
         * type with streamerLevel, so the two are told apart only by their keys.
         */
        @SerializedName("level")
        private StreamerLevelBean consumeLevel;

        @SerializedName("isFollow")
        private int isFollow;

        @SerializedName("is_real")
        private int isReal;

        @SerializedName("name")
        private String name;

        @SerializedName("ranking")
        private int rank;

        @SerializedName("streamer_level")
        private StreamerLevelBean streamerLevel;

        @SerializedName("uid")
        private String uid;

        @SerializedName("userimg")
        private String userImg;

        public StreamerLevelBean getConsumeLevel() {
            return consumeLevel;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public int getIsReal() {
            return isReal;
        }

        public String getName() {
            return name;
        }

        public int getRank() {
            return rank;
        }

        public StreamerLevelBean getStreamerLevel() {
            return streamerLevel;
        }

        public String getUid() {
            return uid;
        }

        public String getUserImg() {
            return userImg;
        }

        /**
         * True only when the stored value is exactly 1; 0, 2 or a missing key (left at 0) all give
         * false. Use getIsFollow for the raw int when the exact value matters.
         */
        public boolean isFollow() {
            return isFollow == 1;
        }

        public boolean isReal() {
            return isReal == 1;
        }

        public void setConsumeLevel(StreamerLevelBean consumeLevel) {
            this.consumeLevel = consumeLevel;
        }

        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }

        public void setIsReal(int isReal) {
            this.isReal = isReal;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public void setStreamerLevel(StreamerLevelBean streamerLevel) {
            this.streamerLevel = streamerLevel;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUserImg(String userImg) {
            this.userImg = userImg;
        }
    }
}
