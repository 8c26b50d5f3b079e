/*
 * Holds the parsed body of a room search reply. The "data" key becomes a Data page. Its "info"
 * array yields one RoomSearchInfo per matched room, alongside paging values that are all kept as
 * strings. Every field carries @SerializedName, so Java names may differ from the JSON keys, as
 * with "uname" landing in userName. Renaming a field is harmless, but editing an annotation value
 * changes which key is read. The beans only store values and run no checks, so callers must expect
 * null for any key a reply omits and must parse the paging strings themselves.
 */
package com.obvolio.radar.tv.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 房间查询结果数据
 */
public class RoomSearchResponse extends ObvoLioResponse {

    /**
     * Null when the reply has no "data" key or sends it as JSON null, so callers should check it
     * before reading the page.
     */
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * 返回信息
     */
    public static class RoomSearchInfo implements Serializable{

        /**
         * In each entry, String fields stay null and int fields stay 0 when their key is missing,
         * so a 0 in fans, follow, id or level can mean either a real zero or an absent key.
         */
        @SerializedName("adid")
        private String adid;

        /**
         * bind_time, birthday and the other time-like keys are kept as raw strings with no date
         * parsing, so any format conversion or comparison happens in the caller.
         */
        @SerializedName("bind_time")
        private String bindTime;

        @SerializedName("birthday")
        private String birthday;

        @SerializedName("broadcast")
        private String broadcast;

        @SerializedName("city")
        private String city;

        @SerializedName("country")
        private String country;

        @SerializedName("cycle")
        private String cycle;

        @SerializedName("cycle_time")
        private String cycleTime;

        /**
         * Accessors for this field are named getfTitle and setfTitle with a lowercase f, so look
         * them up by those names.
         */
        @SerializedName("f_title")
        private String fTitle;

        /**
         * A JSON value for an int field that is not a number makes Gson throw JsonSyntaxException
         * for the whole reply, not just for this entry.
         */
        @SerializedName("fans")
        private int fans;

        @SerializedName("follow")
        private int follow;

        /**
         * Two numeric identifiers arrive side by side, "id" here and "uid" further down; they are
         * read from separate keys and never cross-checked.
         */
        @SerializedName("id")
        private int id;

        @SerializedName("imRoomAdmin")
        private String imRoomAdmin;

        /**
         * The JSON key is "imRoomid" with a lowercase d while the field is imRoomId, and the
         * annotation carries the exact case, so it must not be normalised.
         */
        @SerializedName("imRoomid")
        private String imRoomId;

        /**
         * Kept as the raw int; unlike ViewerListResponse.ViewerBean there is no boolean helper
         * here, so callers compare the value themselves.
         */
        @SerializedName("is_real")
        private int isReal;

        @SerializedName("last_live_time")
        private String lastLiveTime;

        @SerializedName("level")
        private int level;

        @SerializedName("live_date")
        private String liveDate;

        /**
         * Raw int from "live_status"; this class defines no constants for its values, so callers
         * interpret the number.
         */
        @SerializedName("live_status")
        private int liveStatus;

        @SerializedName("login_id")
        private String loginId;

        @SerializedName("name")
        private String name;

        @SerializedName("next_live_time")
        private String nextLiveTime;

        @SerializedName("phone")
        private String phone;

        @SerializedName("picture")
        private String picture;

        @SerializedName("platform")
        private String platform;

        /**
         * pull_url and push_url are plain strings, and nothing here validates them or checks that
         * they are present.
         */
        @SerializedName("pull_url")
        private String pullUrl;

        @SerializedName("push_url")
        private String pushUrl;

        @SerializedName("refer")
        private String refer;

        @SerializedName("reg_ip")
        private String regIp;

        @SerializedName("reg_time")
        private String regTime;

        @SerializedName("sex")
        private String sex;

        @SerializedName("signature")
        private String signature;

        @SerializedName("state")
        private String state;

        @SerializedName("status")
        private String status;

        @SerializedName("streamer_level")
        private int streamerLevel;

        /**
         * tag and tags are two separate keys. tags is held as one string rather than a list, so
         * any splitting is left to the reader.
         */
        @SerializedName("tag")
        private String tag;

        @SerializedName("tags")
        private String tags;

        @SerializedName("uid")
        private int uid;

        @SerializedName("userimg")
        private String userImg;

        /**
         * Reads the "uname" key into userName. The link lives only in the annotation, so the field
         * can be renamed freely, but the annotation must follow the server's key.
         */
        @SerializedName("uname")
        private String userName;

        @SerializedName("user_title")
        private String userTitle;

        /**
         * Getters hand back stored values unchanged with no defaults substituted, so a missing key
         * surfaces here as null or 0.
         */
        public String getAdid() {
            return adid;
        }

        public String getBindTime() {
            return bindTime;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getBroadcast() {
            return broadcast;
        }

        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }

        public String getCycle() {
            return cycle;
        }

        public String getCycleTime() {
            return cycleTime;
        }

        public int getFans() {
            return fans;
        }

        public int getFollow() {
            return follow;
        }

        public int getId() {
            return id;
        }

        public String getImRoomAdmin() {
            return imRoomAdmin;
        }

        public String getImRoomId() {
            return imRoomId;
        }

        public int getIsReal() {
            return isReal;
        }

        public String getLastLiveTime() {
            return lastLiveTime;
        }

        public int getLevel() {
            return level;
        }

        public String getLiveDate() {
            return liveDate;
        }

        public int getLiveStatus() {
            return liveStatus;
        }

        public String getLoginId() {
            return loginId;
        }

        public String getName() {
            return name;
        }

        public String getNextLiveTime() {
            return nextLiveTime;
        }

        public String getPhone() {
            return phone;
        }

        public String getPicture() {
            return picture;
        }

        public String getPlatform() {
            return platform;
        }

        public String getPullUrl() {
            return pullUrl;
        }

        public String getPushUrl() {
            return pushUrl;
        }

        public String getRefer() {
            return refer;
        }

        public String getRegIp() {
            return regIp;
        }

        public String getRegTime() {
            return regTime;
        }

        public String getSex() {
            return sex;
        }

        public String getSignature() {
            return signature;
        }

        public String getState() {
            return state;
        }

        public String getStatus() {
            return status;
        }

        public int getStreamerLevel() {
            return streamerLevel;
        }

        public String getTag() {
            return tag;
        }

        public String getTags() {
            return tags;
        }

        public int getUid() {
            return uid;
        }

        public String getUserImg() {
            return userImg;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserTitle() {
            return userTitle;
        }

        public String getfTitle() {
            return fTitle;
        }

        /**
         * Setters only assign. Gson fills fields directly by reflection rather than calling these,
         * so logic added here would not run while a reply is parsed.
         */
        public void setAdid(String adid) {
            this.adid = adid;
        }

        public void setBindTime(String bindTime) {
            this.bindTime = bindTime;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setBroadcast(String broadcast) {
            this.broadcast = broadcast;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setCycle(String cycle) {
            this.cycle = cycle;
        }

        public void setCycleTime(String cycleTime) {
            this.cycleTime = cycleTime;
        }

        public void setFans(int fans) {
            this.fans = fans;
        }

        public void setFollow(int follow) {
            this.follow = follow;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImRoomAdmin(String imRoomAdmin) {
            this.imRoomAdmin = imRoomAdmin;
        }

        public void setImRoomId(String imRoomId) {
            this.imRoomId = imRoomId;
        }

        public void setIsReal(int isReal) {
            this.isReal = isReal;
        }

        public void setLastLiveTime(String lastLiveTime) {
            this.lastLiveTime = lastLiveTime;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setLiveDate(String liveDate) {
            this.liveDate = liveDate;
        }

        public void setLiveStatus(int liveStatus) {
            this.liveStatus = liveStatus;
        }

        public void setLoginId(String loginId) {
            this.loginId = loginId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNextLiveTime(String nextLiveTime) {
            this.nextLiveTime = nextLiveTime;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public void setPullUrl(String pullUrl) {
            this.pullUrl = pullUrl;
        }

        public void setPushUrl(String pushUrl) {
            this.pushUrl = pushUrl;
        }

        public void setRefer(String refer) {
            this.refer = refer;
        }

        public void setRegIp(String regIp) {
            this.regIp = regIp;
        }

        public void setRegTime(String regTime) {
            this.regTime = regTime;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStreamerLevel(int streamerLevel) {
            this.streamerLevel = streamerLevel;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setUserImg(String userImg) {
            this.userImg = userImg;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setUserTitle(String userTitle) {
            this.userTitle = userTitle;
        }

        public void setfTitle(String fTitle) {
            this.fTitle = fTitle;
        }
    }

    /**
     * One page of search results: the matched rooms in info, and paging values in limit, page,
     * total and totalpage.
     */
    public static class Data implements Serializable{
        /**
         * Null when "info" is absent, while an empty JSON array gives an empty list, so callers
         * should handle both cases before iterating.
         */
        @SerializedName("info")
        private List<RoomSearchInfo> info;

        /**
         * Paging values are Strings here, unlike the int paging in ViewerListResponse. Gson's
         * string adapter also accepts a JSON number and keeps its text, so "page":2 and "page":"2"
         * both give "2".
         */
        @SerializedName("limit")
        private String limit;

        @SerializedName("page")
        private String page;

        /**
         * ret is a String here, while VerifyCodeResponse.Data and WydResponse.WydData hold ret as
         * an int, so comparisons need a parse step.
         */
        @SerializedName("ret")
        private String ret;

        @SerializedName("total")
        private String total;

        /**
         * Read from the all-lowercase "totalpage" key into the camel-case totalPage.
         */
        @SerializedName("totalpage")
        private String totalPage;

        /**
         * Returns the stored list itself, not a copy, so changes a caller makes to it are seen by
         * every other holder of this Data.
         */
        public List<RoomSearchInfo> getInfo() {
            return info;
        }

        public String getLimit() {
            return limit;
        }

        public String getPage() {
            return page;
        }

        public String getRet() {
            return ret;
        }

        public String getTotal() {
            return total;
        }

        public String getTotalPage() {
            return totalPage;
        }

        /**
         * Stores the given reference without copying; passing null clears the results.
         */
        public void setInfo(List<RoomSearchInfo> info) {
            this.info = info;
        }

        public void setLimit(String limit) {
            this.limit = limit;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public void setRet(String ret) {
            this.ret = ret;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public void setTotalPage(String totalPage) {
            this.totalPage = totalPage;
        }
    }
}
