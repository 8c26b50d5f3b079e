/*
 * Maps one comment to a row of the ORMLite table tbcomment. fromComment copies the comment's
 * fields, including its database id, into a new row object. fromCommentWithPost does the same and
 * then links the row to its post, whose key ORMLite stores in flowpost_id. Only the id, momentId
 * and post link have getters.
 */
package com.obvolio.radar.tv.flow.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.obvolio.radar.tv.flow.bean.Comment;

@DatabaseTable(tableName = "tbcomment")
public class CommentTable {

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getId() {
        return id;
    }

    public String getMomentId() {
        return momentId;
    }

    @DatabaseField(columnName = "content")
    private String content;
    @DatabaseField(columnName = "createTime")
    private String createTime;
    @DatabaseField(columnName = "id")
    private String id;
    @DatabaseField(columnName = "momentId")
    private String momentId;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "nickname")
    private String nickname;
    @DatabaseField(columnName = "status")
    private String status;
    @DatabaseField(columnName = "uid")
    private String uid;
    /**
     * A foreign field: ORMLite keeps only the post's key in this column. A FlowPostTable read back
     * through it may carry little beyond its id unless it is refreshed.
     */
    @DatabaseField(columnName = "flowpost_id", foreign = true)
    private FlowPostTable flowPost;
    /**
     * The row key, separate from the comment's own id column. It must be non-null, and two objects
     * with the same value address the same row.
     */
    @DatabaseField(canBeNull = false, id = true, columnName = "db_id")
    public String commentDatabaseId;

    public static CommentTable fromCommentWithPost(Comment comment, FlowPostTable flowPostTable) {
        CommentTable commentTable = fromComment(comment);
        commentTable.setFlowPost(flowPostTable);
        return commentTable;
    }

    /**
     * Leaves flowPost null, so a row stored from this call alone has no post link.
     */
    public static CommentTable fromComment(Comment comment) {
        CommentTable commentTable = new CommentTable();
        // The row key is taken directly from the Comment's database id field rather than made
        // here.
        commentTable.setCommentDatabaseId(comment.commentDatabaseId);
        commentTable.setId(comment.getId());
        commentTable.setContent(comment.getContent());
        commentTable.setCreateTime(comment.getCreateTime());
        commentTable.setMomentId(comment.getMomentId());
        commentTable.setName(comment.getName());
        commentTable.setStatus(comment.getStatus());
        commentTable.setUid(comment.getUid());
        commentTable.setNickname(comment.getNickname());
        return commentTable;
    }

    public void setCommentDatabaseId(String commentDatabaseId) {
        this.commentDatabaseId = commentDatabaseId;
    }

    public FlowPostTable getFlowPost() {
        return flowPost;
    }

    public void setFlowPost(FlowPostTable flowPost) {
        this.flowPost = flowPost;
    }
}
