/*
 * Reads and writes cached comments in tbcomment through a DAO passed in by the caller.
 * queryComments builds one raw SQL page query with bound arguments and maps each row to a Comment
 * by column position. The save methods convert each Comment to a CommentTable, pass it to
 * FlowRepository.fillCommentDatabaseId, then createOrUpdate it. deleteComments removes rows
 * matching both a comment id and a post id.
 */
package com.obvolio.radar.tv.flow.cache.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.obvolio.radar.tv.flow.bean.Comment;
import com.obvolio.radar.tv.flow.cache.FlowRepository;
import com.obvolio.radar.tv.flow.database.table.CommentTable;
import com.obvolio.radar.tv.flow.database.table.FlowPostTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class CommentDao {

    private Dao<CommentTable, String> dao;

    public CommentDao(Dao<CommentTable, String> dao) {
        this.dao = dao;
    }

    /**
     * Returns at most limit rows of one post with status "1". isDesc picks the comparison against
     * comparableValue and asc picks the sort order; the two are independent. Example: isDesc true,
     * include false and "100" give createTime > ?, bound to "100".
     */
    public List<Comment> queryComments(String flowPostId, String comparableValue, boolean isDesc,
                                       boolean asc, long limit, boolean include) {
        StringBuilder builder = new StringBuilder();
        // 查询参数以占位符绑定
        List<String> arguments = new ArrayList<>();
        builder.append(" SELECT ")
                .append("db_id")
                .append(", ").append("id")
                .append(", ").append("content")
                .append(", ").append("createTime")
                .append(", ").append("uid")
                .append(", ").append("name")
                .append(", ").append("momentId")
                .append(", ").append("status")
                .append(", ").append("nickname")
                .append(", ").append("flowpost_id")
                .append(" FROM ").append("tbcomment")
                .append(" WHERE ").append("flowpost_id")
                .append(" = ? ")
                .append(" AND ").append("status").append(" = \"1\"");
        // String.valueOf turns a null post id into the text "null", which is bound as an ordinary
        // value.
        arguments.add(String.valueOf(flowPostId));
        String expression;
        if (isDesc) {
            expression = include ? " >= " : " > ";
        } else {
            expression = include ? " <= " : " < ";
        }
        // A null comparableValue means no time bound, so the first page is returned and the chosen
        // operator goes unused.
        if (comparableValue != null) {
            builder.append(" AND ").append("createTime")
                    .append(expression).append(" ? ");
            arguments.add(comparableValue);
        }
        builder.append(" ORDER BY ")
                .append("createTime")
                .append(asc ? " ASC " : " DESC ")
                .append(" LIMIT ").append(limit);

        try {
            GenericRawResults<Comment> results = dao.queryRaw(builder.toString(), new RawRowMapper<Comment>() {
                @Override
                public Comment mapRow(String[] strings, String[] strings2) throws SQLException {
                    Comment c = new Comment();
                    c.setId(strings2[1]);
                    c.setContent(strings2[2]);
                    c.setCreateTime(strings2[3]);
                    c.setUid(strings2[4]);
                    c.setName(strings2[5]);
                    // When momentId is null, the post id in column 9 is used instead.
                    c.setMomentId(strings2[6] != null ? strings2[6] : strings2[9]);
                    c.setStatus(strings2[7]);
                    c.setNickname(strings2[8]);
                    return c;
                }
            }, arguments.toArray(new String[0]));
            return results.getResults();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    /**
     * 保存评论
     *
     * @param comments 评论集合
     * @param post     帖子
     */
    public void saveComments(final List<Comment> comments, final FlowPostTable post) throws Exception {
        // Null or empty comments, or a null post, return without touching the database.
        if (comments == null || comments.isEmpty() || post == null) {
            return;
        }
        // All conversions and createOrUpdate calls run inside one callBatchTasks call; an
        // exception leaves the loop and reaches the caller.
        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws SQLException {
                for (Comment comment : comments) {
                    CommentTable commentTable = CommentTable.fromCommentWithPost(comment, post);
                    FlowRepository.fillCommentDatabaseId(commentTable);
                    dao.createOrUpdate(commentTable);
                }
                return null;
            }
        });
    }

    /**
     * Same conversion as one element of saveComments, but without the null checks or the batch.
     */
    public void saveComment(Comment comment, FlowPostTable post) throws SQLException {
        CommentTable commentTable = CommentTable.fromCommentWithPost(comment, post);
        FlowRepository.fillCommentDatabaseId(commentTable);
        dao.createOrUpdate(commentTable);
    }

    /**
     * Both conditions must match, so a comment with the same id under another post stays.
     */
    public void deleteComments(String commentId, String flowPostId) throws SQLException {
        DeleteBuilder<CommentTable, String> deleteBuilder = dao.deleteBuilder();
        deleteBuilder.where()
                .eq("id", commentId)
                .and().eq("flowpost_id", flowPostId);
        deleteBuilder.delete();
    }
}
