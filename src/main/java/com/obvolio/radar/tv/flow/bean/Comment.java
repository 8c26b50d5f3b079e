/*
 * Maps one comment on a feed post, filled by Gson from the server and stored by ORMLite in table
 * "flow_comment". Only fields with @DatabaseField are persisted, so image, real and nickname come
 * from JSON alone and are absent after a database load. Rows are keyed by the local
 * commentDatabaseId, not the server id, and link to their post through the foreign column
 * flowpost_id.
 */
package com.obvolio.radar.tv.flow.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "flow_comment")
public class Comment implements Serializable{

    /**
     * Column name shared with the foreign-key field below, so queries can filter comments by post.
     */
    public static final String FLOWPOST_ID_FIELD_NAME = "flowpost_id";

    @SerializedName("id")
    @DatabaseField(columnName = "id")
    @Expose
    private String id;

    @SerializedName("content")
    @DatabaseField(columnName = "content")
    @Expose
    private String content;

    @SerializedName("createtime")
    @Expose
    @DatabaseField(columnName = "createtime")
    private String createTime;

    @SerializedName("uid")
    @Expose
    @DatabaseField(columnName = "uid")
    private String uid;

    @SerializedName("name")
    @DatabaseField(columnName = "name")
    @Expose
    private String name;

    @SerializedName("userimg")
    @Expose
    private String image;

    @SerializedName("moment_id")
    @DatabaseField(columnName = "moment_id")
    @Expose
    private String momentId;

    @SerializedName("is_real")
    @Expose
    private int real;

    @SerializedName("status")
    @DatabaseField(columnName = "status")
    @Expose
    private String status;

    @SerializedName("nickname")
    @Expose
    private String nickname;

    /**
     * ORMLite primary key. It has no Gson mapping, so a parsed comment leaves it null until code
     * assigns it.
     */
    @DatabaseField(columnName = "db_comment_id", id = true)
    public String commentDatabaseId;

    /**
     * Foreign reference stored as the post's id in flowpost_id. A comment read back from the
     * database carries a FlowPost with only that id filled unless the reference is refreshed.
     */
    @DatabaseField(columnName = FLOWPOST_ID_FIELD_NAME, foreign = true)
    private FlowPost flowPost;

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public FlowPost getFlowPost() {
        return flowPost;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getMomentId() {
        return momentId;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public int getReal() {
        return real;
    }

    public String getStatus() {
        return status;
    }

    public String getUid() {
        return uid;
    }

    /**
     * True only for the value 1; 0 (the default when "is_real" is missing) and any other value
     * give false.
     */
    public boolean isCertificated(){
        return this.real == 1;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFlowPost(FlowPost flowPost) {
        this.flowPost = flowPost;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setReal(int real) {
        this.real = real;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Prints only content, id, createTime, uid and name.
     */
    @Override
    public String toString() {
        return "Comment{" +
                "content='" + content + '\'' +
                ", id='" + id + '\'' +
                ", createTime='" + createTime + '\'' +
                ", uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
