/*
 * Caches the likes of posts in PostLikeTable. queryLikes pages through one post's likes by time.
 * saveLikes converts PostLike entries to rows, passes each to FlowRepository.fillPostLikeId and
 * then createOrUpdate. deleteLikes removes all likes of a post, and joinKey concatenates two
 * strings into one key.
 */
package com.obvolio.radar.tv.flow.cache.dao;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.obvolio.radar.tv.flow.bean.PostLike;
import com.obvolio.radar.tv.flow.cache.FlowRepository;
import com.obvolio.radar.tv.flow.database.table.FlowPostTable;
import com.obvolio.radar.tv.flow.database.table.PostLikeTable;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class PostLikeDao {

    private Dao<PostLikeTable, String> dao;

    public PostLikeDao(Dao<PostLikeTable, String> dao) {
        this.dao = dao;
    }

    /**
     * This is plain concatenation: ("7", "42") gives "742", and a null part becomes the text
     * "null".
     */
    public static String joinKey(String uid, String id) {
        return uid + id;
    }

    /**
     * 根据帖子查询点赞
     *
     * @param flowPostId    帖子ID
     * @param compareTime   比较的时间
     * @param isDesc        从大到小
     * @param asc           升序
     * @param pageSize      分页
     * @param isEqual       是否包含等于
     */
    @SuppressWarnings("unchecked")
	public List<PostLikeTable> queryLikes(String flowPostId, String compareTime, boolean isDesc,
                                           boolean asc, long pageSize, boolean isEqual) {
        // asc true sorts time ascending; at most pageSize rows come back.
        QueryBuilder<PostLikeTable, String> builder = dao.queryBuilder().orderBy("time", asc).limit(pageSize);
        Where where = builder.where();
        try {
            // A null or empty compareTime adds no time bound. Otherwise isDesc picks ge or gt and
            // else le or lt, followed by and() so the post-id condition joins it. Example: isDesc
            // true, isEqual false and "500" give time > "500" AND flowpost_id = the id.
            if (!TextUtils.isEmpty(compareTime)) {
                if (isDesc) {
                    where = isEqual ? where.ge("time",compareTime) : where.gt("time",compareTime);
                } else {
                    where = isEqual ? where.le("time",compareTime) : where.lt("time",compareTime);
                }
                where = where.and();
            }
            where.eq("flowpost_id", flowPostId);
            List<PostLikeTable> results = where.query();
            return results;
        } catch (Exception e) {
            // Any exception is printed and an empty list returned, so a failed query looks the
            // same as no likes.
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    /**
     * 保存点赞
     *
     * @param likes 点赞集合
     * @param post  帖子
     */
    public void saveLikes(final List<PostLike> likes, final FlowPostTable post) throws Exception {
        // Null or empty likes, or a null post, return without touching the database.
        if (likes == null || likes.isEmpty() || post == null) {
            return;
        }
        // All rows are written inside one callBatchTasks call; an exception leaves the loop and
        // reaches the caller.
        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws SQLException {
                for (PostLike like : likes) {
                    PostLikeTable likeTable = PostLikeTable.fromPostLikeWithPost(like, post);
                    FlowRepository.fillPostLikeId(likeTable);
                    dao.createOrUpdate(likeTable);
                }
                return null;
            }
        });
    }

    /**
     * Removes every like of the post, whatever its time.
     */
    public void deleteLikes(String flowPostId) throws SQLException {
        DeleteBuilder<PostLikeTable, String> deleteBuilder = dao.deleteBuilder();
        deleteBuilder.where().eq("flowpost_id", flowPostId);
        deleteBuilder.delete();
    }

}
