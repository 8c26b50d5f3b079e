/*
 * Models one feed post: Gson fills it from server JSON, and ORMLite stores its scalar fields in
 * table "flow_post" under the column names in the FLOW_* constants. The nested comment and like
 * lists, the author and the follow flag are JSON-only and are not stored with the row. Two derived
 * lists are cached in double-underscore fields. getImageUrlList splits the comma-separated url and
 * rebuilds when url changes, while getLikeImageUrls builds thumbnail URLs once and reuses them
 * until asked to rebuild.
 */
package com.obvolio.radar.tv.flow.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.obvolio.radar.tv.flow.convert.FlowTextUtil;
import com.obvolio.radar.tv.util.ImageUrlUtil;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@DatabaseTable(tableName = "flow_post")
public class FlowPost implements Serializable {

    public static final String FLOW_CONTENT_FIELD_NAME = "flowpost_content";
    public static final String FLOW_TIME_FIELD_NAME = "flowpost_time";
    public static final String FLOW_UID_FIELD_NAME = "flowpost_uid";
    public static final String FLOW_LAT_FIELD_NAME = "flowpost_lat";
    public static final String FLOW_LNG_FIELD_NAME = "flowpost_lng";
    public static final String FLOW_URL_FIELD_NAME = "flowpost_url";
    public static final String FLOW_IS_REAL_FIELD_NAME = "flowpost_isreal";
    public static final String FLOW_STATUS_FIELD_NAME = "flowpost_status";
    public static final String FLOW_ISLIKE_FIELD_NAME = "flowpost_islike";
    public static final String FLOW_TOTALLIKE_FIELD_NAME = "flowpost_totallike";
    public static final String FLOW_TOTALCOMMENTNUM_FIELD_NAME = "flowpost_totalcommentnum";
    public static final String FLOW_LOCATION_FIELD_NAME = "flowpost_location";

    /**
     * Primary key with no column name given, so ORMLite names the column after the field.
     */
    @Expose
    @SerializedName("id")
    @DatabaseField(id = true)
    private String id;

    @Expose
    @SerializedName("content")
    @DatabaseField(columnName = FLOW_CONTENT_FIELD_NAME)
    private String content;

    /**
     * Starts empty, so a post parsed without "comment" has an empty list; it is not a database
     * column.
     */
    @Expose
    @SerializedName("comment")
    private List<Comment> comment = new ArrayList<>();

    @Expose
    @SerializedName("url")
    @DatabaseField(columnName = FLOW_URL_FIELD_NAME)
    private String url;

    @Expose
    @SerializedName("time")
    @DatabaseField(columnName = FLOW_TIME_FIELD_NAME)
    private String time;

    @Expose
    @SerializedName("uid")
    @DatabaseField(columnName = FLOW_UID_FIELD_NAME)
    private String uid;

    @Expose
    @SerializedName("is_real")
    @DatabaseField(columnName = FLOW_IS_REAL_FIELD_NAME)
    private int isReal;

    @Expose
    @SerializedName("status")
    @DatabaseField(columnName = FLOW_STATUS_FIELD_NAME)
    private String status;

    /**
     * JSON-only flag with no column, so a post loaded from the database reports 0.
     */
    @Expose
    @SerializedName("isfollow")
    private int isfollow;

    @Expose
    @SerializedName("isLike")
    @DatabaseField(columnName = FLOW_ISLIKE_FIELD_NAME)
    private int isLike;

    @Expose
    @SerializedName("totalLike")
    @DatabaseField(columnName = FLOW_TOTALLIKE_FIELD_NAME)
    private int totalLike;

    @Expose
    @SerializedName("totalCommentNum")
    @DatabaseField(columnName = FLOW_TOTALCOMMENTNUM_FIELD_NAME)
    private int totalCommentNum;

    @Expose
    @SerializedName("like")
    private List<PostLike> likes = new ArrayList<>();

    @Expose
    @SerializedName("user")
    private PostUser user;

    @Expose
    @SerializedName("location")
    @DatabaseField(columnName = FLOW_LOCATION_FIELD_NAME)
    private String location;

    @Expose
    @SerializedName("lng")
    @DatabaseField(columnName = FLOW_LNG_FIELD_NAME)
    private String lng;

    @Expose
    @SerializedName("lat")
    @DatabaseField(columnName = FLOW_LAT_FIELD_NAME)
    private String lat;

    /**
     * 本地数据，缓存拆分后的url列表
     */
    private List<String> __imageUrlList;
    /**
     * The url last split into __imageUrlList; getImageUrlList compares against it to tell whether
     * the cache is stale.
     */
    private String __oldUrl;

    /**
     * 本地数据，喜欢列表头像url
     */
    private List<String> __likeUrlList;

    public List<Comment> getComment() {
        return comment;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    /**
     * Splits url on commas, e.g. "a.jpg,b.jpg" gives [a.jpg, b.jpg]. Trailing empty parts are
     * dropped by split, so "a.jpg," gives one item. The result is a fixed-size list backed by the
     * split array, so callers cannot add or remove entries.
     */
    public List<String> getImageUrlList() {
        if (url != null && !url.isEmpty()) {
            // Rebuilds only when nothing is cached or url differs from the last one split, so
            // repeated calls with the same url return the same list object.
            if (__imageUrlList == null || !url.equals(__oldUrl)) {
                __oldUrl = url;
                __imageUrlList = Arrays.asList(__oldUrl.split(","));
                LogUtil.debug("debug_log", "getImageUrlList: " + url);
            }
            return __imageUrlList;
        }
        // A null or empty url gives an immutable empty list and leaves the cache untouched.
        return Collections.emptyList();
    }

    public int getIsLike() {
        return isLike;
    }

    public int getIsReal() {
        return isReal;
    }

    public int getIsfollow() {
        return isfollow;
    }

    public String getLat() {
        return lat;
    }

    /**
     * Never rebuilds an existing cache, so after the likes change, callers need
     * getLikeImageUrls(true).
     */
    public List<String> getLikeImageUrls() {
        return getLikeImageUrls(false);
    }

    public List<PostLike> getLikes() {
        return likes;
    }

    public String getLng() {
        return lng;
    }

    public String getLocation() {
        return location;
    }

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public int getTotalCommentNum() {
        return totalCommentNum;
    }

    public int getTotalLike() {
        return totalLike;
    }

    public String getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }

    public PostUser getUser() {
        return user;
    }

    /**
     * True only when is_real equals 1.
     */
    public boolean isCertificated(){
        return this.isReal == 1;
    }

    public void setComment(List<Comment> comment) {
        this.comment = comment;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Replaces the cache directly. getImageUrlList returns this list only while url is non-empty
     * and equals the last url it split; otherwise it rebuilds from url or returns empty.
     */
    public void setImageUrlList(List<String> imageUrlList) {
        __imageUrlList = imageUrlList;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public void setIsReal(int isReal) {
        this.isReal = isReal;
    }

    public void setIsfollow(int isfollow) {
        this.isfollow = isfollow;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    /**
     * Does not clear the like-URL cache, so the next getLikeImageUrls(false) can still return URLs
     * for the old likes.
     */
    public void setLikes(List<PostLike> likes) {
        this.likes = likes;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTotalCommentNum(int totalCommentNum) {
        this.totalCommentNum = totalCommentNum;
    }

    public void setTotalLike(int totalLike) {
        this.totalLike = totalLike;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUser(PostUser user) {
        this.user = user;
    }

    /**
     * Leaves out isReal, isfollow, likes, user and the cached lists.
     */
    @Override
    public String toString() {
        return "FlowPost{" +
                "comment=" + comment +
                ", id='" + id + '\'' +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                ", time='" + time + '\'' +
                ", uid='" + uid + '\'' +
                ", location='" + location + '\'' +
                ", lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                ", status='" + status + '\'' +
                ", isLike=" + isLike +
                ", totalLike=" + totalLike +
                ", totalCommentNum=" + totalCommentNum +
                '}';
    }

    /**
     * Builds one URL per like in list order: the thumbnail of the like's image or, when
     * getThumbUrl gives null, a URL built from the liker's uid. With forceRebuild false, an
     * existing cache is returned as is.
     */
    public List<String> getLikeImageUrls(boolean forceRebuild) {
        // Null or empty likes give an immutable empty list without touching the cache.
        if (likes == null || likes.isEmpty()) {
            return Collections.emptyList();
        } else {
            if (__likeUrlList == null || forceRebuild) {
                __likeUrlList = new ArrayList<>(likes.size());
                for (PostLike like : likes) {
                    String url = ImageUrlUtil.getThumbUrl(like.getImage());
                    if(url == null){
                        url = FlowTextUtil.buildImageUrl(like.getUid(), true);
                    }
                    __likeUrlList.add(url);
                }
            }
            return __likeUrlList;
        }
    }
}
