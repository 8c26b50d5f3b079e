/*
 * Models a profile-configuration reply: the base response plus a Data payload carrying a config
 * version string, a refresh flag and a ConfigInfo block of category lists. ConfigInfo holds one
 * list of strings per category, such as movies, music or food, each filled by Gson from the key in
 * its annotation. Callers go through getResponseData, then getConfigInfo, then the per-category
 * getters.
 */
package com.obvolio.radar.tv.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProfileConfigResponse extends ObvoLioResponse {
    @SerializedName("data")
    private Data responseData;
    public Data getResponseData() {
        return responseData;
    }

    public void setResponseData(Data responseData) {
        this.responseData = responseData;
    }
    public static class Data{
        @SerializedName("confver")
        private String configVersion;
        @SerializedName("info")
        private ConfigInfo configInfo;
        /**
         * Defaults to false when the key is absent, so a missing flag reads the same as an
         * explicit false.
         */
        @SerializedName("refresh")
        private boolean refresh;
        public String getConfigVersion() {
            return configVersion;
        }
        public void setConfigVersion(String configVersion) {
            this.configVersion = configVersion;
        }
        public ConfigInfo getConfigInfo() {
            return configInfo;
        }
        public void setConfigInfo(ConfigInfo configInfo) {
            this.configInfo = configInfo;
        }

        public boolean isRefresh() {
            return refresh;
        }

        public void setRefresh(boolean refresh) {
            this.refresh = refresh;
        }
    }
    /**
     * Each list is null when its key is missing and empty when the server sends an empty array, so
     * callers must handle both.
     */
    public static class ConfigInfo{
        @SerializedName("movies")
        private List<String> movies;
        @SerializedName("music")
        private List<String> music;
        @SerializedName("personality")
        private List<String> personality;
        /**
         * The JSON key is relationship in lower case, while the field and its accessors use
         * relationShip.
         */
        @SerializedName("relationship")
        private List<String> relationShip;
        @SerializedName("travel")
        private List<String> travel;
        @SerializedName("sports")
        private List<String> sports;
        @SerializedName("books")
        private List<String> books;
        @SerializedName("food")
        private List<String> food;


        public List<String> getMovies() {
            return movies;
        }
        public void setMovies(List<String> movies) {
            this.movies = movies;
        }
        public List<String> getMusic() {
            return music;
        }
        public void setMusic(List<String> music) {
            this.music = music;
        }
        public List<String> getPersonality() {
            return personality;
        }
        public void setPersonality(List<String> personality) {
            this.personality = personality;
        }
        public List<String> getRelationShip() {
            return relationShip;
        }
        public void setRelationShip(List<String> relationShip) {
            this.relationShip = relationShip;
        }
        public List<String> getTravel() {
            return travel;
        }
        public void setTravel(List<String> travel) {
            this.travel = travel;
        }
        public List<String> getSports() {
            return sports;
        }
        public void setSports(List<String> sports) {
            this.sports = sports;
        }
        public List<String> getBooks() {
            return books;
        }
        public void setBooks(List<String> books) {
            this.books = books;
        }
        public List<String> getFood() {
            return food;
        }
        public void setFood(List<String> food) {
            this.food = food;
        }


    }
}
