/*
 * Maps one post to a row of the ORMLite table flow_post and converts between that row and the
 * FlowPost bean. fromFlowPost copies the post fields and flattens the nested author into four
 * user_ columns, and toFlowPost rebuilds a FlowPost and a fresh PostUser from them. The row key
 * db_id holds the post's own id, and comment and like rows point at it through their flowpost_id
 * columns.
 */
package com.obvolio.radar.tv.flow.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.PostUser;

@DatabaseTable(tableName = "flow_post")
public class FlowPostTable {
    @DatabaseField(columnName = "content")
    private String content;
    /**
     * Stored in from_path. Neither fromFlowPost nor toFlowPost copies it, so only setFrom and
     * getFrom touch it, and a conversion round trip drops it.
     */
    @DatabaseField(columnName = "from_path")
    private int from;

    public int getFrom() {
        return from;
    }

    public void setIsReal(int isReal) {
        this.isReal = isReal;
    }

    public void setTotalCommentNum(int totalCommentNum) {
        this.totalCommentNum = totalCommentNum;
    }

    public int getIsReal() {
        return isReal;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    /**
     * isreal and islike are ints copied straight from the bean, with no mapping of their values
     * here.
     */
    @DatabaseField(columnName = "isreal")
    private int isReal;

    @DatabaseField(columnName = "islike")
    private int isLike;

    public int getIsLike() {
        return isLike;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    @DatabaseField(columnName = "location")
    private String location;
    @DatabaseField(columnName = "lat")
    private String lat;
    @DatabaseField(columnName = "lng")
    private String lng;
    @DatabaseField(columnName = "status")
    private String status;
    /**
     * The like and comment counts are snapshots copied at conversion time, not computed from the
     * stored like or comment rows.
     */
    @DatabaseField(columnName = "totallike")
    private int totalLike;

    public String getLat() {
        return lat;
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

    /**
     * Kept as the string the bean gives, so ordering rows by this column compares text, not
     * numbers.
     */
    @DatabaseField(columnName = "time")
    private String time;

    public String getTime() {
        return time;
    }

    @DatabaseField(columnName = "totalcommentnum")
    private int totalCommentNum;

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

    public String getUserId() {
        return userId;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserNickname() {
        return userNickname;
    }

    /**
     * uid comes from the post itself, while user_id comes from the nested author, so the two
     * columns are filled from different sources.
     */
    @DatabaseField(columnName = "uid")
    private String uid;
    /**
     * Primary key, declared non-null. fromFlowPost fills it from the post id, so a post with a
     * null id gives a row that breaks that rule.
     */
    @DatabaseField(id = true, columnName = "db_id", canBeNull = false)
    private String id;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @DatabaseField(columnName = "url")
    private String url;

    @DatabaseField(columnName = "user_id")
    private String userId;
    @DatabaseField(columnName = "user_name")
    private String userName;
    @DatabaseField(columnName = "user_nickname")
    private String userNickname;
    @DatabaseField(columnName = "user_image")
    private String userImage;

    /**
     * Returns null for a null post rather than an empty row.
     */
    public static FlowPostTable fromFlowPost(FlowPost flowPost) {
        if (flowPost == null) {
            return null;
        }
        FlowPostTable flowPostTable = new FlowPostTable();
        flowPostTable.setId(flowPost.getId());
        flowPostTable.setContent(flowPost.getContent());
        flowPostTable.setUrl(flowPost.getUrl());
        flowPostTable.setTime(flowPost.getTime());
        flowPostTable.setUid(flowPost.getUid());
        flowPostTable.setLocation(flowPost.getLocation());
        flowPostTable.setLat(flowPost.getLat());
        flowPostTable.setLng(flowPost.getLng());
        flowPostTable.setStatus(flowPost.getStatus());
        flowPostTable.setIsLike(flowPost.getIsLike());
        flowPostTable.setIsReal(flowPost.getIsReal());
        flowPostTable.setTotalLike(flowPost.getTotalLike());
        flowPostTable.setTotalCommentNum(flowPost.getTotalCommentNum());
        // The author columns are filled only when the post has a user; otherwise all four stay
        // null.
        if (flowPost.getUser() != null) {
            flowPostTable.setUserId(flowPost.getUser().getUid());
            flowPostTable.setUserName(flowPost.getUser().getName());
            flowPostTable.setUserNickname(flowPost.getUser().getNickname());
            flowPostTable.setUserImage(flowPost.getUser().getImage());
        }
        return flowPostTable;
    }

    /**
     * Always attaches a new PostUser, even when the four author columns are null. A post stored
     * without a user therefore comes back with an empty user rather than none, and from is not
     * carried across.
     */
    public FlowPost toFlowPost() {
        FlowPost flowPost = new FlowPost();
        flowPost.setId(getId());
        flowPost.setContent(getContent());
        flowPost.setUrl(getUrl());
        flowPost.setTime(getTime());
        flowPost.setUid(getUid());
        flowPost.setLocation(getLocation());
        flowPost.setLat(getLat());
        flowPost.setLng(getLng());
        flowPost.setStatus(getStatus());
        flowPost.setIsLike(getIsLike());
        flowPost.setIsReal(getIsReal());
        flowPost.setTotalLike(getTotalLike());
        flowPost.setTotalCommentNum(getTotalCommentNum());
        PostUser postUser = new PostUser();
        postUser.setName(getUserName());
        postUser.setNickname(getUserNickname());
        postUser.setUid(getUserId());
        postUser.setImage(getUserImage());
        flowPost.setUser(postUser);
        return flowPost;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setTotalLike(int totalLike) {
        this.totalLike = totalLike;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

}
