/*
 * Models one page of a room's gift history: the base response wraps RoomGiftData, which holds that
 * page's gift list together with page number, page size, total count and total pages. Each
 * GiftSendBean records a single gift event with sender details, gift details, a combo count and a
 * time value. Gson binds these from snake_case keys. Callers read the list and the paging values
 * through getData and the getters.
 */
package com.obvolio.radar.tv.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoomGiftListResponse extends ObvoLioResponse {

    @SerializedName("data")
    private RoomGiftData data;

    public RoomGiftData getData() {
        return data;
    }

    public void setData(RoomGiftData data) {
        this.data = data;
    }

    public static class RoomGiftData {
        @SerializedName("list")
        private List<GiftSendBean> giftSendBeans;
        /**
         * page, page_limit, total_count and total_page are stored as sent. Nothing here computes
         * total_page from total_count and page_limit, or checks page against it.
         */
        @SerializedName("page")
        private int page;
        @SerializedName("page_limit")
        private int pageLimit;
        @SerializedName("total_count")
        private int totalCount;
        @SerializedName("total_page")
        private int totalPage;

        public List<GiftSendBean> getGiftSendBeans() {
            return giftSendBeans;
        }

        public int getPage() {
            return page;
        }

        public int getPageLimit() {
            return pageLimit;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setGiftSendBeans(List<GiftSendBean> giftSendBeans) {
            this.giftSendBeans = giftSendBeans;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setPageLimit(int pageLimit) {
            this.pageLimit = pageLimit;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }
    }

    /**
     * A plain record for a single gift event whose setters overwrite fields without validation.
     */
    public static class GiftSendBean {
        /**
         * combo is an int count that stays 0 when the key is absent.
         */
        @SerializedName("combo")
        private int combo;
        @SerializedName("gift_id")
        private int giftId;
        @SerializedName("gift_img")
        private String giftImg;
        @SerializedName("gift_msg")
        private String giftMsg;
        @SerializedName("gift_name")
        private String giftName;
        /**
         * Held as a long so values beyond the int range fit. This class does not fix the unit.
         */
        @SerializedName("time")
        private long time;
        /**
         * user_id is held as an int, while other beans in this package keep user ids as string uid
         * fields.
         */
        @SerializedName("user_id")
        private int userId;
        @SerializedName("user_img")
        private String userImg;
        /**
         * user_level stays 0 when the key is absent, which cannot be told apart from an explicit
         * level 0.
         */
        @SerializedName("user_level")
        private int userLevel;
        @SerializedName("user_name")
        private String userName;

        public int getCombo() {
            return combo;
        }

        public int getGiftId() {
            return giftId;
        }

        public String getGiftImg() {
            return giftImg;
        }

        public String getGiftMsg() {
            return giftMsg;
        }

        public String getGiftName() {
            return giftName;
        }

        public long getTime() {
            return time;
        }

        public int getUserId() {
            return userId;
        }

        public String getUserImg() {
            return userImg;
        }

        public int getUserLevel() {
            return userLevel;
        }

        public String getUserName() {
            return userName;
        }

        public void setCombo(int combo) {
            this.combo = combo;
        }

        public void setGiftId(int giftId) {
            this.giftId = giftId;
        }

        public void setGiftImg(String giftImg) {
            this.giftImg = giftImg;
        }

        public void setGiftMsg(String giftMsg) {
            this.giftMsg = giftMsg;
        }

        public void setGiftName(String giftName) {
            this.giftName = giftName;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setUserImg(String userImg) {
            this.userImg = userImg;
        }

        public void setUserLevel(int userLevel) {
            this.userLevel = userLevel;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
