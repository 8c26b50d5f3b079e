/*
 * Models a list of nearby users: the base response plus a list of NearbyPeopleInfo entries, each a
 * Serializable record whose Gson annotations map the server's keys. Callers take the list from
 * getData and read each entry's identity, profile text, levels, distance and status ints through
 * getters.
 */
package com.obvolio.radar.tv.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NearbyPeopleResponse extends ObvoLioResponse {
    /**
     * Null when the data key is absent. An empty JSON array gives an empty list instead, so
     * callers must handle both cases.
     */
    private List<NearbyPeopleInfo> data;

    public List<NearbyPeopleInfo> getData() {
        return data;
    }

    public void setData(List<NearbyPeopleInfo> data) {
        this.data = data;
    }


    /**
     * Serializable so an entry can be passed on through Java serialization. Its fields are only
     * strings, ints and one double.
     */
    public static class NearbyPeopleInfo implements Serializable {
        /**
         * age is a string, not a number, so callers must parse it themselves before comparing
         * ages.
         */
        @SerializedName("age")
        private String age;
        /**
         * Kept as a double in whatever unit the server sends, with no conversion or rounding here.
         */
        @SerializedName("distance")
        private double distance;
        /**
         * is_real and is_live arrive as ints used as flags. Absent keys leave them at 0.
         */
        @SerializedName("is_real")
        private int isReal;
        @SerializedName("last_modifytime")
        private String lastModifyTime;
        @SerializedName("level")
        private int level;
        @SerializedName("name")
        private String name;
        @SerializedName("sex")
        private String sex;
        @SerializedName("signature")
        private String signature;
        @SerializedName("streamer_level")
        private int streamerLevel;
        @SerializedName("uid")
        private String uid;
        /**
         * The JSON key is userimg, all lower case, and the annotation maps it onto userImg.
         */
        @SerializedName("userimg")
        private String userImg;
        @SerializedName("is_live")
        private int isLive;

        public String getAge() {
            return age;
        }

        public double getDistance() {
            return distance;
        }

        public int getIsLive() {
            return isLive;
        }

        public int getIsReal() {
            return isReal;
        }

        public String getLastModifyTime() {
            return lastModifyTime;
        }

        public int getLevel() {
            return level;
        }

        public String getName() {
            return name;
        }

        public String getSex() {
            return sex;
        }

        public String getSignature() {
            return signature;
        }

        public int getStreamerLevel() {
            return streamerLevel;
        }

        public String getUid() {
            return uid;
        }

        public String getUserImg() {
            return userImg;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public void setIsLive(int isLive) {
            this.isLive = isLive;
        }

        public void setIsReal(int isReal) {
            this.isReal = isReal;
        }

        public void setLastModifyTime(String lastModifyTime) {
            this.lastModifyTime = lastModifyTime;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public void setStreamerLevel(int streamerLevel) {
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
