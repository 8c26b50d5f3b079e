/*
 * Gson model of the splash ad reply: fields inherited from ObvoLioResponse plus a "data" array
 * read into Ad entries. Six Ad fields come from the server and carry @Expose; lastShowTime and
 * fileUrl do not, so a Gson built with excludeFieldsWithoutExposeAnnotation skips those two in
 * both directions, while a default Gson reads and writes all eight.
 */
package com.obvolio.radar.tv.bean.splash;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvolio.radar.tv.bean.ObvoLioResponse;

import java.util.List;

/**
 * Response info for splash ad
 */
public class SplashAd extends ObvoLioResponse {
    /**
     * Stays null when the reply has no "data" key, and holds an empty list for an empty array.
     */
    @SerializedName("data")
    private List<Ad> mAds;

    public List<Ad> getAds() {
        return mAds;
    }

    public void setAds(List<Ad> ads) {
        mAds = ads;
    }

    /**
     * Static nested, so Gson and callers can create an Ad without a SplashAd instance.
     */
    public static class Ad {
        /**
         * Shown once per version
         */
        public static final String TYPE_ONCE_PER_VERSION = "1";

        /**
         * Shown once per day
         */
        public static final String TYPE_ONCE_PER_DAY = "2";

        /**
         * Ad title
         */
        @Expose
        @SerializedName("title")
        private String title;

        /**
         * Ad type:
         * "1": shown once per app version
         * "2": shown once per day
         */
        @Expose
        @SerializedName("type")
        private String type;

        /**
         * Screen show time in second
         */
        @Expose
        @SerializedName("seconds")
        private int seconds;

        /**
         * Screen identifier
         */
        @Expose
        @SerializedName("launch_screen_id")
        private String launchScreenId;

        /**
         * Image url
         */
        @Expose
        @SerializedName("image_url")
        private String imageUrl;

        /**
         * Redirect url
         */
        @Expose
        @SerializedName("redirect_url")
        private String redirectUrl;


        /**
         * Last show time
         */
        @SerializedName("lastShowTime")
        private long lastShowTime;

        /**
         * File url
         */
        @SerializedName("fileUrl")
        private String fileUrl;

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        /**
         * Stays 0 until setLastShowTime is called; nothing in this class updates it when an ad is
         * shown.
         */
        public long getLastShowTime() {
            return lastShowTime;
        }

        public void setLastShowTime(long lastShowTime) {
            this.lastShowTime = lastShowTime;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getLaunchScreenId() {
            return launchScreenId;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }

        /**
         * Stays 0 when the key is missing, since Gson leaves the int default in place.
         */
        public int getSeconds() {
            return seconds;
        }

        public String getTitle() {
            return title;
        }

        /**
         * The type is a String, so match it against TYPE_ONCE_PER_VERSION or TYPE_ONCE_PER_DAY
         * with equals; any other value, null included, matches neither.
         */
        public String getType() {
            return type;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setLaunchScreenId(String launchScreenId) {
            this.launchScreenId = launchScreenId;
        }

        public void setRedirectUrl(String redirectUrl) {
            this.redirectUrl = redirectUrl;
        }

        public void setSeconds(int seconds) {
            this.seconds = seconds;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
