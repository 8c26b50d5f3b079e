/*
 * Caches feed posts with their comments and likes in an ORMLite database, and records in each post
 * row's from value whether the row came from the home feed (0), a user's feed (1) or both (101).
 * Saving merges that value with the stored one and replaces the post's comments and likes as a
 * whole. The query methods read back the newest post, or a time window, for one source. The move,
 * delete and remove methods drop rows that belong only to the source being cleared and hand shared
 * rows to the other source. Every path here that deletes a post row also deletes the comment and
 * like rows linked to it.
 */
package com.obvolio.radar.tv.flow.cache;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.obvolio.radar.tv.flow.bean.Comment;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.PostLike;
import com.obvolio.radar.tv.flow.cache.dao.PostLikeDao;
import com.obvolio.radar.tv.flow.database.table.CommentTable;
import com.obvolio.radar.tv.flow.database.table.FlowPostTable;
import com.obvolio.radar.tv.flow.database.table.PostLikeTable;
import com.obvolio.radar.tv.util.LogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds only static methods and no state of its own; all reads and writes go through the DAOs of
 * FlowDbHelper.
 */
public class FlowRepository {

    /**
     * Stores the posts under source 0, the home feed, through the same merge as every other save.
     */
    public static void saveFlowPosts(Context context, List<FlowPost> posts) {
        saveFlowPostsWithFlags(context, posts, true, 0);
    }

    /**
     * Wraps a single post in a one-element list so it goes through the same batch merge as list
     * saves.
     */
    public static void saveFlowPost(Context context, FlowPost post, final int from) {
        List<FlowPost> posts = new ArrayList<>(1);
        posts.add(post);
        saveFlowPostsWithState(context, posts, from);
    }

    public static void saveFlowPostsWithState(Context context, List<FlowPost> posts, final int from) {
        saveFlowPostsWithFlags(context, posts, true, from);
    }

    /**
     * Writes every post inside one batch call, resolving each row's from value against the stored
     * row, then replacing the post's comments and likes. A null or empty list returns at once. SQL
     * and other failures are printed and swallowed, so callers get no signal, and the helper is
     * closed in every case.
     */
    public static void saveFlowPostsWithFlags(Context context, final List<FlowPost> posts, boolean remove, final int from) {
        if (posts == null || posts.isEmpty()) {
            return;
        }
        FlowDbHelper databaseHelper = FlowDbHelper.getInstance(context);
        try {
            final Dao<FlowPostTable, String> postDao = databaseHelper.getPostDao();
            final Dao<CommentTable, String> commentDao = databaseHelper.getCommentDao();
            final Dao<PostLikeTable, String> postLikeDao = databaseHelper.getPostLikeDao();
            // callBatchTasks lets ORMLite run the loop's many statements as one batch rather than
            // committing each one separately.
            postDao.callBatchTasks(new Callable<Void>() {

                @Override
                public Void call() throws Exception {
                    for (FlowPost post : posts) {
                        FlowPostTable table = FlowPostTable.fromFlowPost(post);
                        // The incoming source is the default and is overridden below only when a
                        // row with this id already exists.
                        table.setFrom(from);
                        // A lookup by primary key; null means the post is new and keeps from
                        // exactly as given.
                        FlowPostTable dbRecord = postDao.queryForId(table.getId());
                        // A post already stored from the other source (home 0 / user 1) is kept for both (101)
                        if (dbRecord != null) {
                            // Worked cases: stored 0 saved with from 1 gives 101, while stored 0
                            // saved with 0 or 2 stays 0; stored 1 saved with from 0 gives 101,
                            // otherwise it stays 1; stored 2 or 101 keeps its value whatever from
                            // is. Any other stored value has no case here, so the incoming from
                            // overwrites it.
                            switch (dbRecord.getFrom()) {
                                case 0:
                                    if (from == 1) {
                                        table.setFrom(101);
                                    } else {
                                        table.setFrom(0);
                                    }
                                    break;
                                case 1:
                                    if (from == 0) {
                                        table.setFrom(101);
                                    } else {
                                        table.setFrom(1);
                                    }
                                    break;
                                case 2:
                                case 101:
                                    table.setFrom(dbRecord.getFrom());
                                    break;
                            }
                        }
                        // createOrUpdate inserts a new row or overwrites the stored one, including
                        // the merged from value.
                        postDao.createOrUpdate(table);

                        // Comments are replaced, not merged. Every stored row for this post id is
                        // deleted first, so comments missing from the new list disappear, and a
                        // null or empty list leaves the post with none.
                        DeleteBuilder<CommentTable, String> deleteCommentBuilder = commentDao.deleteBuilder();
                        deleteCommentBuilder.where().eq("flowpost_id", post.getId());
                        deleteCommentBuilder.delete();

                        if (post.getComment() != null && !post.getComment().isEmpty()) {
                            for (Comment c : post.getComment()) {
                                // Each comment row is linked to the post table object written
                                // above.
                                CommentTable commentTable = CommentTable.fromCommentWithPost(c, table);
                                // Fills a stable key before createOrUpdate, so the same comment on
                                // the same post maps to the same row instead of a duplicate.
                                fillCommentDatabaseId(commentTable);
                                commentDao.createOrUpdate(commentTable);
                            }
                        }
                        // deleteLikes is called with the post id before the new likes are written,
                        // mirroring the comment step above.
                        PostLikeDao postLikeWrapper = new PostLikeDao(postLikeDao);
                        postLikeWrapper.deleteLikes(post.getId());
                        if (post.getLikes() != null && !post.getLikes().isEmpty()) {
                            for (PostLike like : post.getLikes()) {
                                PostLikeTable likeTable = PostLikeTable.fromPostLikeWithPost(like, table);
                                // The like is keyed by liker uid plus post id, so one user's like
                                // on a post stays one row.
                                fillPostLikeId(likeTable);
                                postLikeDao.createOrUpdate(likeTable);
                            }
                        }
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            databaseHelper.close();
        }
    }

    /**
     * Returns the newest home post: dir 1 selects descending time order, and the null uid selects
     * the home filter (from 0 or 101).
     */
    public static FlowPostTable getLatestFlowPost(Context context) {
        return queryLatestFlowPost(context, 1);
    }

    /**
     * Returns the newest post of one user, taken from rows stored under the user source (1) or
     * both sources (101).
     */
    public static FlowPostTable getLatestUserFlowPost(Context context, String uid) {
        return queryLatestFlowPostForUser(context, 1, uid);
    }

    private static FlowPostTable queryLatestFlowPost(Context context, int dir) {
        return queryLatestFlowPostForUser(context, dir, null);
    }

    /**
     * dir 1 sorts by time descending, so queryForFirst returns the newest match; any other dir
     * sorts ascending and returns the oldest. The method returns null when no row matches or when
     * the query throws.
     */
    private static FlowPostTable queryLatestFlowPostForUser(Context context, int dir, String uid) {
        FlowDbHelper databaseHelper = FlowDbHelper.getInstance(context);
        try {
            Dao<FlowPostTable, String> postDao = databaseHelper.getPostDao();
            QueryBuilder<FlowPostTable, String> queryBuilder = postDao.queryBuilder();
            queryBuilder.orderBy("time", dir != 1);
            Where<FlowPostTable, String> where = queryBuilder.where();
            // With a uid, the clause stack holds the uid clause and then the OR of from 1/101;
            // and(2) joins those two into uid = ? AND (from = 1 OR from = 101). A null or empty
            // uid falls back to the home rows (from 0 or 101) with no uid filter.
            if (!TextUtils.isEmpty(uid)) {
                where.eq("uid", uid);
                where.or(where.eq("from_path", 1),
                        where.eq("from_path", 101));
                where.and(2);
            } else {
                where.or(where.eq("from_path", 0),
                        where.eq("from_path", 101));
            }

            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            databaseHelper.close();
        }
        return null;
    }

    /**
     * Takes no uid and delegates to queryFlowsBetween, so it returns home-source rows (from 0 or
     * 101) between the two times, newest first, and the shared helper is closed afterwards.
     */
    public static List<FlowPostTable> queryUserFlows(Context context, String target1, String target2, boolean includeBoundary, boolean afterBoundary) {
        return queryFlowsBetween(FlowDbHelper.getInstance(context), target1, target2, includeBoundary, afterBoundary);
    }

    /**
     * A Context overload that fetches the shared helper and passes it to the FlowDbHelper version.
     */
    public static List<FlowPostTable> queryUserFlowsBetween(Context context, String uid, String target1, String target2, boolean includeBoundary, boolean afterBoundary) {
        return queryUserFlowsBetween(FlowDbHelper.getInstance(context), uid, target1, target2, includeBoundary, afterBoundary);
    }

    /**
     * Returns one user's rows stored under the user source (1) or both (101) whose time lies
     * between two numeric-string bounds, newest first. The bounds may come in either order. A null
     * or non-numeric bound makes Long.parseLong throw, which is logged and turned into an empty
     * list, as is any query failure. The helper stays with the caller and is not closed here.
     */
    public static List<FlowPostTable> queryUserFlowsBetween(FlowDbHelper dbHelper, String uid, String target1, String target2, boolean includeBoundary, boolean afterBoundary) {
        try {
            Dao<FlowPostTable, String> postDao = dbHelper.getPostDao();
            QueryBuilder<FlowPostTable, String> queryBuilder = postDao.queryBuilder();
            queryBuilder.orderBy("time", false);
            Where<FlowPostTable, String> where = queryBuilder.where();
            where.eq("uid", uid);

            // The swap keeps target1 as the smaller time: for "500" and "200" the window becomes
            // 200..500. The comparison is numeric, but the bounds are still bound as the original
            // strings.
            if (Long.parseLong(target1) > Long.parseLong(target2)) {
                String tmp = target1;
                target1 = target2;
                target2 = tmp;
            }

            // includeBoundary decides only whether the lower bound is inclusive (>=) or exclusive
            // (>).
            if (includeBoundary) {
                where.ge("time", target1);
            } else {
                where.gt("time", target1);
            }
            // afterBoundary decides only whether the upper bound is inclusive (<=) or exclusive
            // (<).
            if (afterBoundary) {
                where.le("time", target2);
            } else {
                where.lt("time", target2);
            }
            where.or(where.eq("from_path", 1),
                    where.eq("from_path", 101));
            where.and(4);
            // and(4) just above joins the four clauses on ORMLite's stack (uid, lower bound, upper
            // bound and the from 1/101 OR) into a single AND.
            return postDao.query(queryBuilder.prepare());
        } catch (Exception e) {
            LogUtil.logError("debug_log", "FlowRepository,getUserFlows: ", e);
        }
        return Collections.emptyList();
    }

    /**
     * The same window query as queryUserFlowsBetween, but with no uid and for the home source
     * (from 0 or 101); and(3) joins the lower bound, the upper bound and that OR. Unlike that
     * method, it closes the helper it receives in finally.
     */
    private static List<FlowPostTable> queryFlowsBetween(FlowDbHelper dbHelper, String target1, String target2, boolean includeBoundary, boolean afterBoundary) {
        try {
            Dao<FlowPostTable, String> postDao = dbHelper.getPostDao();
            QueryBuilder<FlowPostTable, String> queryBuilder = postDao.queryBuilder();
            queryBuilder.orderBy("time", false);
            Where<FlowPostTable, String> where = queryBuilder.where();

            // The same swap as in queryUserFlowsBetween, so target1 becomes the lower bound.
            if (Long.parseLong(target1) > Long.parseLong(target2)) {
                String tmp = target1;
                target1 = target2;
                target2 = tmp;
            }

            if (includeBoundary) {
                where.ge("time", target1);
            } else {
                where.gt("time", target1);
            }
            if (afterBoundary) {
                where.le("time", target2);
            } else {
                where.lt("time", target2);
            }

            where.or(where.eq("from_path", 0),
                    where.eq("from_path", 101));
            where.and(3);
            return postDao.query(queryBuilder.prepare());
        } catch (Exception e) {
            LogUtil.logError("debug_log", "FlowRepository,getUserFlows: ", e);
        } finally {
            if (null != dbHelper) {
                dbHelper.close();
            }
        }
        return Collections.emptyList();
    }

    /**
     * Clears one user's time window from the home source. Rows with from 0 are deleted together
     * with their comments and likes, and shared rows (101) are rewritten to the user source (1).
     * Only posts with this uid are touched, and failures are logged and swallowed.
     */
    public static void moveUserFlows(Context context, final String uid, final String target, final boolean includeBoundary, final boolean afterBoundry) {
        FlowDbHelper databaseHelper = null;
        try {
            databaseHelper = FlowDbHelper.getInstance(context);
            final Dao<FlowPostTable, String> postDao = databaseHelper.getPostDao();
            Dao<CommentTable, String> commentDao = databaseHelper.getCommentDao();
            Dao<PostLikeTable, String> postLikeDao = databaseHelper.getPostLikeDao();
            DeleteBuilder<FlowPostTable, String> deleteBuilder = postDao.deleteBuilder();
            Where<FlowPostTable, String> deleteWhere = deleteBuilder.where();
            final UpdateBuilder<FlowPostTable, String> updateBuilder = postDao.updateBuilder();
            final Where<FlowPostTable, String> updateWhere = updateBuilder.where();
            // Both builders receive the same SQL operator, so the raw like and comment deletes
            // apply the same time test as deleteWhere.
            final StringBuilder stringBuilder2 = new StringBuilder();
            final StringBuilder stringBuilder3 = new StringBuilder();
            deleteWhere.eq("uid", uid);
            updateWhere.eq("uid", uid);

            // Flag mapping: afterBoundry with includeBoundary gives >=, afterBoundry alone gives
            // <=, includeBoundary alone gives >, and neither gives <. For example, target "1000"
            // with afterBoundry true and includeBoundary false selects time <= 1000.
            if (afterBoundry) {
                if (includeBoundary) {
                    deleteWhere.ge("time", target);
                    updateWhere.ge("time", target);
                    stringBuilder2.append(" >= ");
                    stringBuilder3.append(" >= ");
                } else {
                    deleteWhere.le("time", target);
                    updateWhere.le("time", target);
                    stringBuilder2.append(" <= ");
                    stringBuilder3.append(" <= ");
                }
            } else {
                if (includeBoundary) {
                    deleteWhere.gt("time", target);
                    updateWhere.gt("time", target);
                    stringBuilder2.append(" > ");
                    stringBuilder3.append(" > ");
                } else {
                    deleteWhere.lt("time", target);
                    updateWhere.lt("time", target);
                    stringBuilder2.append(" < ");
                    stringBuilder3.append(" < ");
                }
            }
            // The delete and update sets are disjoint (from 0 versus 101), so running both in turn
            // never touches one row twice.
            deleteWhere.eq("from_path", 0);
            updateWhere.eq("from_path", 101);
            // and(3) joins the uid, time and from clauses on each builder's stack.
            deleteWhere.and(3);
            updateWhere.and(3);
            // Shared rows inside the window become user-only (1) instead of being deleted.
            updateBuilder.updateColumnValue("from_path", 1);

            // A raw DELETE for likes whose post, matched through db_id, is one of the rows
            // deleteBuilder removes: same uid, same time test, from 0. The placeholders bind uid
            // and then target.
            StringBuilder flowPostWhereStr = new StringBuilder();
            flowPostWhereStr.append("DELETE FROM ")
                    .append("tblike")
                    .append(" WHERE ")
                    .append("flowpost_id")
                    .append(" IN(")
                    .append(" SELECT TL.").append("flowpost_id").append(" FROM ")
                    .append("tblike")
                    .append(" AS TL ,")
                    .append("flow_post")
                    .append(" AS TF WHERE TL.")
                    .append("flowpost_id").append("=").append("TF.").append("db_id")
                    .append(" AND ").append(" TF.").append("uid").append("=?")
                    .append(" AND TF.")
                    .append("time").append(stringBuilder2.toString()).append("?")
                    .append(" AND TF.")
                    .append("from_path").append("=").append(0).append("")
                    .append(")");
            // The same subquery shape, applied to comments.
            String commentWhereStr = "DELETE FROM " + "tbcomment" + " WHERE " + "flowpost_id" + " IN( SELECT TC." + "flowpost_id"
                    + " FROM " + "tbcomment" + " AS TC " + ",flow_post AS TF" + " WHERE TC." + "flowpost_id" + "=TF." + "db_id"
                    + " AND  TF." + "uid" + "=? AND " + "TF." + "time" + stringBuilder3.toString() + "?"
                    + " AND TF." + "from_path" + "=" + 0 + ")";

            // Comments and likes are deleted first because their subqueries join on flow_post.
            // Once deleteBuilder has removed those post rows, the subqueries would match nothing
            // and the child rows would remain.
            commentDao.updateRaw(commentWhereStr, uid, target);
            postLikeDao.updateRaw(flowPostWhereStr.toString(), uid, target);
            deleteBuilder.delete();
            updateBuilder.update();
        } catch (Exception e) {
            LogUtil.logError("debug_log", "FlowRepository,deleteUserFlow: ", e);
        } finally {
            if (null != databaseHelper) {
                databaseHelper.close();
            }
        }
    }

    /**
     * The home-feed counterpart of moveUserFlows, with no uid filter. Every from 0 row in the time
     * window is deleted with its comments and likes, and every shared row (101) in it becomes
     * user-only (1). The flags map to operators as in moveUserFlows.
     */
    public static void moveHomeFlows(Context context, final String target, final boolean includeBoundary, final boolean afterBoundry) {
        FlowDbHelper databaseHelper = null;
        try {
            databaseHelper = FlowDbHelper.getInstance(context);
            final Dao<FlowPostTable, String> postDao = databaseHelper.getPostDao();
            Dao<CommentTable, String> commentDao = databaseHelper.getCommentDao();
            Dao<PostLikeTable, String> postLikeDao = databaseHelper.getPostLikeDao();
            DeleteBuilder<FlowPostTable, String> deleteBuilder = postDao.deleteBuilder();
            Where<FlowPostTable, String> deleteWhere = deleteBuilder.where();
            UpdateBuilder<FlowPostTable, String> updateBuilder = postDao.updateBuilder();
            Where<FlowPostTable, String> updateWhere = updateBuilder.where();
            StringBuilder stringBuilder2 = new StringBuilder();
            StringBuilder stringBuilder3 = new StringBuilder();

            if (afterBoundry) {
                if (includeBoundary) {
                    deleteWhere.ge("time", target);
                    updateWhere.ge("time", target);
                    stringBuilder2.append(" >= ");
                    stringBuilder3.append(" >= ");
                } else {
                    deleteWhere.le("time", target);
                    updateWhere.le("time", target);
                    stringBuilder2.append(" <= ");
                    stringBuilder3.append(" <= ");
                }
            } else {
                if (includeBoundary) {
                    deleteWhere.gt("time", target);
                    updateWhere.gt("time", target);
                    stringBuilder2.append(" > ");
                    stringBuilder3.append(" > ");
                } else {
                    deleteWhere.lt("time", target);
                    updateWhere.lt("time", target);
                    stringBuilder2.append(" < ");
                    stringBuilder3.append(" < ");
                }
            }

            deleteWhere.eq("from_path", 0);
            updateWhere.eq("from_path", 101);
            // and(2) joins only the time and from clauses, since no uid clause was added.
            deleteWhere.and(2);
            updateWhere.and(2);
            updateBuilder.updateColumnValue("from_path", 1);

            // This raw SQL has a single placeholder, which is bound to target below.
            StringBuilder flowPostWhereStr = new StringBuilder();
            flowPostWhereStr.append("DELETE FROM ")
                    .append("tblike")
                    .append(" WHERE ")
                    .append("flowpost_id")
                    .append(" IN(")
                    .append(" SELECT TL.").append("flowpost_id").append(" FROM ")
                    .append("tblike")
                    .append(" AS TL ,")
                    .append("flow_post")
                    .append(" AS TF WHERE TL.")
                    .append("flowpost_id").append("=").append("TF.").append("db_id")
                    .append(" AND TF.")
                    .append("time").append(stringBuilder2.toString()).append("?")
                    .append(" AND TF.")
                    .append("from_path").append("=").append(0).append("")
                    .append(")");

            String commentWhereStr = "DELETE FROM " + "tbcomment" + " WHERE " + "flowpost_id" +
                    " IN( SELECT TC." + "flowpost_id" + " FROM " + "tbcomment" + " AS TC " +
                    ",flow_post AS TF" + " WHERE TC." + "flowpost_id" + "=TF." + "db_id" + " AND TF." + "time" +
                    stringBuilder3.toString() + "?" + " AND TF." + "from_path" + "=" + 0 + ")";

            // The same order as moveUserFlows: child rows go before their posts, for the same
            // reason.
            commentDao.updateRaw(commentWhereStr, target);
            postLikeDao.updateRaw(flowPostWhereStr.toString(), target);
            deleteBuilder.delete();
            updateBuilder.update();
        } catch (Exception e) {
            LogUtil.logError("debug_log", "FlowRepository,deleteHomeFlow: ", e);
        } finally {
            if (null != databaseHelper) {
                databaseHelper.close();
            }
        }
    }

    /**
     * Releases posts from the user source one at a time. A shared row (101) drops back to
     * home-only (0), and a user-only row (1) is deleted with its comments and likes. Rows stored
     * as 0, 2 or any other value, and ids with no stored row, are left alone. A null list returns
     * at once, and other failures are printed and swallowed.
     */
    public static void clearFlowPostRows(Context context, final List<FlowPostTable> flowPosts) {
        if (flowPosts == null) {
            return;
        }

        FlowDbHelper databaseHelper = null;
        try {
            databaseHelper = FlowDbHelper.getInstance(context);
            final Dao<FlowPostTable, String> postDao = databaseHelper.getPostDao();
            final Dao<CommentTable, String> commentDao = databaseHelper.getCommentDao();
            final Dao<PostLikeTable, String> postLikeDao = databaseHelper.getPostLikeDao();

            postDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // The two delete builders are reused across the loop; reset() clears the
                    // previous post's where clause so conditions do not pile up between
                    // iterations.
                    DeleteBuilder<CommentTable, String> deleteCommentBuilder = commentDao.deleteBuilder();
                    DeleteBuilder<PostLikeTable, String> deleteLikesBuilder = postLikeDao.deleteBuilder();
                    for (FlowPostTable flowPost : flowPosts) {
                        FlowPostTable dbRecord = postDao.queryForId(flowPost.getId());
                        if (dbRecord != null) {
                            switch (dbRecord.getFrom()) {
                                case 101:
                                    dbRecord.setFrom(0);
                                    // update writes the whole row back with its new from value.
                                    postDao.update(dbRecord);
                                    break;

                                case 1:
                                    postDao.deleteById(dbRecord.getId());
                                    deleteCommentBuilder.reset();
                                    deleteCommentBuilder.where().eq("flowpost_id", flowPost.getId());
                                    deleteCommentBuilder.delete();
                                    deleteLikesBuilder.reset();
                                    deleteLikesBuilder.where().eq("flowpost_id", flowPost.getId());
                                    deleteLikesBuilder.delete();
                                    break;
                            }
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (databaseHelper != null) {
                databaseHelper.close();
            }
        }
    }

    /**
     * The user-source mirror of moveUserFlows. For this uid in the time window, user-only rows (1)
     * are deleted with their comments and likes, and shared rows (101) are rewritten to home-only
     * (0). inclusive and anterior map to operators as includeBoundary and afterBoundry do there,
     * so anterior true with inclusive false gives time <= target.
     */
    public static void deleteUserFlows(Context context, final String uid, final String target, final boolean inclusive, final boolean anterior) {
        FlowDbHelper databaseHelper = null;
        try {
            databaseHelper = FlowDbHelper.getInstance(context);
            final Dao<FlowPostTable, String> postDao = databaseHelper.getPostDao();
            Dao<CommentTable, String> commentDao = databaseHelper.getCommentDao();
            Dao<PostLikeTable, String> postLikeDao = databaseHelper.getPostLikeDao();
            DeleteBuilder<FlowPostTable, String> deleteBuilder = postDao.deleteBuilder();
            Where<FlowPostTable, String> deleteWhere = deleteBuilder.where();
            UpdateBuilder<FlowPostTable, String> updateBuilder = postDao.updateBuilder();
            Where<FlowPostTable, String> updateWhere = updateBuilder.where();
            StringBuilder stringBuilder2 = new StringBuilder();
            StringBuilder stringBuilder3 = new StringBuilder();

            deleteWhere.eq("uid", uid);
            updateWhere.eq("uid", uid);
            if (anterior) {
                if (inclusive) {
                    deleteWhere.ge("time", target);
                    updateWhere.ge("time", target);
                    stringBuilder2.append(" >= ");
                    stringBuilder3.append(" >= ");
                } else {
                    deleteWhere.le("time", target);
                    updateWhere.le("time", target);
                    stringBuilder2.append(" <= ");
                    stringBuilder3.append(" <= ");
                }
            } else {
                if (inclusive) {
                    deleteWhere.gt("time", target);
                    updateWhere.gt("time", target);
                    stringBuilder2.append(" > ");
                    stringBuilder3.append(" > ");
                } else {
                    deleteWhere.lt("time", target);
                    updateWhere.lt("time", target);
                    stringBuilder2.append(" < ");
                    stringBuilder3.append(" < ");
                }
            }
            // The delete picks user-only rows and the update picks shared rows, so from 0 rows are
            // never changed.
            deleteWhere.eq("from_path", 1);
            updateWhere.eq("from_path", 101);
            deleteWhere.and(3);
            updateWhere.and(3);
            updateBuilder.updateColumnValue("from_path", 0);

            // The like and comment subqueries match from 1, the same rows deleteBuilder removes.
            StringBuilder flowPostWhereStr = new StringBuilder();
            flowPostWhereStr.append("DELETE FROM ")
                    .append("tblike")
                    .append(" WHERE ")
                    .append("flowpost_id")
                    .append(" IN(")
                    .append(" SELECT TL.").append("flowpost_id").append(" FROM ")
                    .append("tblike")
                    .append(" AS TL ,")
                    .append("flow_post")
                    .append(" AS TF WHERE TL.")
                    .append("flowpost_id").append("=").append("TF.").append("db_id")
                    .append(" AND ").append(" TF.").append("uid").append("=?")
                    .append(" AND TF.")
                    .append("time").append(stringBuilder2.toString()).append("?")
                    .append(" AND TF.")
                    .append("from_path").append("=").append(1).append("")
                    .append(")");
            String commentWhereStr = "DELETE FROM " + "tbcomment" + " WHERE " + "flowpost_id" + " IN( SELECT TC." + "flowpost_id"
                    + " FROM " + "tbcomment" + " AS TC " + ",flow_post AS TF" + " WHERE TC." + "flowpost_id" + "=TF." + "db_id"
                    + " AND  TF." + "uid" + "=? AND " + "TF." + "time" + stringBuilder3.toString() + "?"
                    + " AND TF." + "from_path" + "=" + 1 + ")";

            // Child rows are deleted before their posts so the subquery joins still find them; the
            // placeholders bind uid and then target.
            commentDao.updateRaw(commentWhereStr, uid, target);
            postLikeDao.updateRaw(flowPostWhereStr.toString(), uid, target);
            deleteBuilder.delete();
            updateBuilder.update();
        } catch (Exception e) {
            LogUtil.logError("debug_log", "FlowRepository,deleteUserFlow: ", e);
        } finally {
            if (null != databaseHelper) {
                databaseHelper.close();
            }
        }
    }

    /**
     * The same per-row handling as clearFlowPostRows, keyed by FlowPost ids: shared rows go to 0,
     * user-only rows are deleted with their children, and all other rows are untouched.
     */
    public static void removeFlowPosts(Context context, final List<FlowPost> flowPosts) {
        FlowDbHelper databaseHelper = null;
        try {
            databaseHelper = FlowDbHelper.getInstance(context);
            final Dao<FlowPostTable, String> postDao = databaseHelper.getPostDao();
            final Dao<CommentTable, String> commentDao = databaseHelper.getCommentDao();
            final Dao<PostLikeTable, String> postLikeDao = databaseHelper.getPostLikeDao();
            postDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    DeleteBuilder<CommentTable, String> deleteCommentBuilder = commentDao.deleteBuilder();
                    DeleteBuilder<PostLikeTable, String> deleteLikesBuilder = postLikeDao.deleteBuilder();
                    for (FlowPost flowPost : flowPosts) {
                        FlowPostTable dbRecord = postDao.queryForId(flowPost.getId());
                        if (dbRecord != null) {
                            switch (dbRecord.getFrom()) {
                                case 101:
                                    dbRecord.setFrom(0);
                                    postDao.update(dbRecord);
                                    break;

                                case 1:
                                    postDao.deleteById(dbRecord.getId());
                                    deleteCommentBuilder.reset();
                                    deleteCommentBuilder.where().eq("flowpost_id", flowPost.getId());
                                    deleteCommentBuilder.delete();
                                    deleteLikesBuilder.reset();
                                    deleteLikesBuilder.where().eq("flowpost_id", flowPost.getId());
                                    deleteLikesBuilder.delete();
                                    break;
                            }
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (databaseHelper != null) {
                databaseHelper.close();
            }
        }
    }

    /**
     * toHome is the source value being cleared. With toHome 0, a row stored as 0 is deleted with
     * its comments and likes, a row stored as 101 becomes 1, and a row stored as 1 or 2 is
     * untouched. Ids with no stored row are skipped.
     */
    private static void deleteFlowPostsByIds(Context context, final List<String> ids, final int toHome) {
        FlowDbHelper databaseHelper = null;
        try {
            databaseHelper = FlowDbHelper.getInstance(context);
            final Dao<FlowPostTable, String> postDao = databaseHelper.getPostDao();
            final Dao<CommentTable, String> commentDao = databaseHelper.getCommentDao();
            final Dao<PostLikeTable, String> postLikeDao = databaseHelper.getPostLikeDao();
            // Rows stored only under the given source are deleted with their comments and likes;
            // rows kept for both sources (101) are handed over to the other source.
            postDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    DeleteBuilder<CommentTable, String> deleteCommentBuilder = commentDao.deleteBuilder();
                    DeleteBuilder<PostLikeTable, String> deleteLikesBuilder = postLikeDao.deleteBuilder();
                    for (String id : ids) {
                        FlowPostTable dbRecord = postDao.queryForId(id);
                        if (dbRecord != null) {
                            // continue skips the 101 check because the row has already been
                            // deleted.
                            if (dbRecord.getFrom() == toHome) {
                                postDao.deleteById(dbRecord.getId());
                                deleteCommentBuilder.reset();
                                deleteCommentBuilder.where().eq("flowpost_id", id);
                                deleteCommentBuilder.delete();
                                deleteLikesBuilder.reset();
                                deleteLikesBuilder.where().eq("flowpost_id", id);
                                deleteLikesBuilder.delete();
                                continue;
                            }
                            // Only toHome 0 and 1 have a counterpart source; for any other toHome,
                            // a shared row is written back unchanged.
                            if (dbRecord.getFrom() == 101) {
                                if (toHome == 0) {
                                    dbRecord.setFrom(1);
                                } else if (toHome == 1) {
                                    dbRecord.setFrom(0);
                                }
                                postDao.update(dbRecord);
                            }
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (databaseHelper != null) {
                databaseHelper.close();
            }
        }
    }

    /**
     * Passes 0 as the source to clear, so home-only rows are deleted and shared rows become
     * user-only (1), the opposite direction to clearFlowPostRows. A null list returns at once.
     */
    public static void removeFlowPostRows(Context context, final List<FlowPostTable> flowPosts) {
        if (flowPosts == null) {
            return;
        }

        List<String> ids = new ArrayList<>(flowPosts.size());
        for (int i = 0, n = flowPosts.size(); i < n; i++) {
            ids.add(flowPosts.get(i).getId());
        }
        deleteFlowPostsByIds(context, ids, 0);
    }

    /**
     * Does the same as removeFlowPostRows for FlowPost objects: the ids are collected and the home
     * source is cleared with toHome 0.
     */
    public static void deleteFlowPosts(Context context, final List<FlowPost> flowPosts) {
        if (flowPosts == null) {
            return;
        }

        List<String> ids = new ArrayList<>(flowPosts.size());
        for (int i = 0, n = flowPosts.size(); i < n; i++) {
            ids.add(flowPosts.get(i).getId());
        }
        deleteFlowPostsByIds(context, ids, 0);
    }

    /**
     * Fills the comment's row key only when it is unset. The key is the comment id joined with the
     * moment id when one is present, otherwise with its post's id, so comment "c5" on post "p3"
     * gives "c5p3". With neither present, the key stays null. The same object is returned.
     */
    public static CommentTable fillCommentDatabaseId(CommentTable table) {
        if (table != null && table.commentDatabaseId == null) {
            if (table.getMomentId() != null) {
                table.commentDatabaseId = table.getId() + table.getMomentId();
            } else if (table.getFlowPost() != null && table.getFlowPost().getId() != null) {
                table.commentDatabaseId = table.getId() + table.getFlowPost().getId();
            }
        }
        return table;
    }

    /**
     * Sets the like key to the liker uid plus the post id ("u7" on "p3" gives "u7p3"), but only
     * when the key is unset and the post link exists; otherwise the table is returned unchanged.
     */
    public static PostLikeTable fillPostLikeId(PostLikeTable table) {
        if (table != null && table.getDatabaseId() == null && table.getFlowPost() != null) {
            table.setDatabaseId(table.getUid() + table.getFlowPost().getId());
        }
        return table;
    }


}
