/*
 * Updates cached posts in flow_post. updateLikeState changes a post's like flag and, when asked,
 * its like total, and addCommentCount shifts the stored comment count in SQL.
 */
package com.obvolio.radar.tv.flow.cache.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.obvolio.radar.tv.flow.database.table.FlowPostTable;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public class PostDao {

    private static final String UPDATE_LIKE_SPEC_POST = "UPDATE " + "flow_post"
            + " SET " + "islike" + " = ? WHERE "
            + "db_id" + " = ? ";

    private Dao<FlowPostTable, String> dao;

    public PostDao(Dao<FlowPostTable, String> dao) {
        this.dao = dao;
    }

    /**
     * Reads the post and writes it back inside one callBatchTasks call, and only when the flag
     * actually changes to 1 or 0. Example: islike 0, isLike 1, increment true and totalLike 5 give
     * 6, and the update count is returned. A repeat of the current value, another isLike value, or
     * a missing id return 0.
     */
    public int updateLikeState(final int isLike, final String id, final boolean increment) throws Exception {
        return dao.callBatchTasks(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                FlowPostTable post = dao.queryForId(id);
                if (post != null) {
                    if (post.getIsLike() != isLike && isLike == 1) {
                        post.setIsLike(isLike);
                        if (increment) {
                            post.setTotalLike(post.getTotalLike() + 1);
                        }
                        return dao.update(post);
                    } else if (post.getIsLike() != isLike && isLike == 0) {
                        post.setIsLike(isLike);
                        if (increment) {
                            post.setTotalLike(post.getTotalLike() - 1);
                        }
                        return dao.update(post);
                    }
                }
                return 0;
            }
        });
    }

    /**
     * The addition happens in SQL without reading the row; a negative num lowers the count, for
     * example -1 gives "totalcommentnum+-1". No matching db_id changes nothing.
     */
    public void addCommentCount(String flowPostId, int num) throws SQLException {
        UpdateBuilder<FlowPostTable, String> builder = dao.updateBuilder();
        builder.updateColumnExpression("totalcommentnum", "totalcommentnum" + "+" + num);
        builder.where().eq("db_id", flowPostId);
        builder.update();
    }

}
