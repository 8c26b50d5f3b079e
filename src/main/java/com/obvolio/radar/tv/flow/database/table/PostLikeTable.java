/*
 * Maps one like on a post to a row of the ORMLite table tblike and converts between that row and
 * the PostLike bean. fromPostLike copies the five like fields, and fromPostLikeWithPost also sets
 * the foreign link, whose key ORMLite stores in flowpost_id. toPostLike copies the same five
 * fields back and leaves out the row key and the post link.
 */
package com.obvolio.radar.tv.flow.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.obvolio.radar.tv.flow.bean.PostLike;

@DatabaseTable(tableName = "tblike")
public class PostLikeTable {
    @DatabaseField(columnName = "uid")
    private String uid;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "time")
    private String time;
    @DatabaseField(columnName = "image")
    private String image;
    @DatabaseField(columnName = "nickname")
    private String nickname;
    /**
     * The row key. Neither factory sets it, so only setDatabaseId gives a new row its key.
     */
    @DatabaseField(columnName = "db_id", id = true)
    private String databaseId;
    /**
     * As with comments, only the post's key is stored, so a linked FlowPostTable read back may
     * hold little beyond its id.
     */
    @DatabaseField(columnName = "flowpost_id", foreign = true)
    private FlowPostTable flowPost;

    /**
     * Assigns the private fields directly instead of through the setters. postLike must be
     * non-null, since the first getter call dereferences it.
     */
    public static PostLikeTable fromPostLike(PostLike postLike) {
        PostLikeTable postLikeTable = new PostLikeTable();
        postLikeTable.uid = postLike.getUid();
        postLikeTable.name = postLike.getName();
        postLikeTable.time = postLike.getTime();
        postLikeTable.image = postLike.getImage();
        postLikeTable.nickname = postLike.getNickname();
        return postLikeTable;
    }

    public FlowPostTable getFlowPost() {
        return flowPost;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTime() {
        return time;
    }

    public String getUid() {
        return uid;
    }

    public PostLike toPostLike() {
        PostLike postLike = new PostLike();
        postLike.setUid(getUid());
        postLike.setName(getName());
        postLike.setTime(getTime());
        postLike.setImage(getImage());
        postLike.setNickname(getNickname());
        return postLike;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }


    /**
     * Builds the row through fromPostLike and then sets the link field. A null flowPostTable
     * leaves the row unlinked.
     */
    public static PostLikeTable fromPostLikeWithPost(PostLike postLike, FlowPostTable flowPostTable) {
        PostLikeTable postLikeTable = fromPostLike(postLike);
        postLikeTable.flowPost = flowPostTable;
        return postLikeTable;
    }

    public String getDatabaseId() {
        return databaseId;
    }

    public void setDatabaseId(String databaseId) {
        this.databaseId = databaseId;
    }

    public void setFlowPost(FlowPostTable flowPost) {
        this.flowPost = flowPost;
    }
}
