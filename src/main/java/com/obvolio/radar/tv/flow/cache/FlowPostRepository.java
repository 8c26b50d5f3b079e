/*
 * Reads and writes cached flow posts in the local ORMLite database behind FlowDbHelper, wrapping
 * each operation in Observable.fromCallable so the database work runs only when subscribed, on the
 * subscriber's thread. The three page loaders select flow_post rows by from_path and by comparing
 * the time column with a cursor value, convert each row with toFlowPost and wrap the list in a
 * BaseGsonResponse. The home and connection loaders also attach comments and likes to each post
 * through CommentDao and PostLikeDao. The other methods list, fetch or delete rows, or dispatch to
 * FlowRepository, and every callable closes the helper in a finally block. Exceptions in the page
 * loaders become responses with state false rather than Observable errors.
 */
package com.obvolio.radar.tv.flow.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.PostLike;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.flow.cache.dao.CommentDao;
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

import rx.Observable;

/**
 * All members are static and the class holds no fields, so each call builds its own queries and
 * DAO wrappers.
 */
public class FlowPostRepository {

    /**
     * Passing -1 as the limit makes the page loader fall back to 20 rows; the two wrappers below
     * use the same convention.
     */
    public static Observable<BaseGsonResponse<List<FlowPost>>> loadHomeFlowPosts(Context context, String pullAction, String lastId, String operation,
            boolean isBefore) {
        return loadHomeFlowPostsPage(context, pullAction, lastId, operation, -1, isBefore);
    }

    public static Observable<BaseGsonResponse<List<FlowPost>>> loadConnectionFlowPosts(Context context, String pullAction, String lastId, String operation,
            boolean isBefore) {
        return loadConnectionFlowPostsPage(context, pullAction, lastId, operation, -1, isBefore);
    }

    public static Observable<BaseGsonResponse<List<FlowPost>>> loadUserFlowPosts(Context context, String uid, String lastId, String operation,
            boolean isBefore) {
        return loadUserFlowPostsPage(context, uid, lastId, operation, -1, isBefore);
    }

    /**
     * Lists rows stored with from_path 2, newest time first because orderBy is given
     * ascending=false. With a null or empty uid the uid filter is dropped and every from_path 2
     * row is returned; otherwise and() joins the uid clause before it to the from_path clause
     * after it.
     */
    public static Observable<List<FlowPostTable>> listFlowPostRows(String uid) {
        return Observable.fromCallable(new Callable<List<FlowPostTable>>() {
            @Override
            public List<FlowPostTable> call() throws Exception {
                FlowDbHelper flowDbHelper = FlowDbHelper.getInstance(App.getAppContext());
                try {
                    Dao<FlowPostTable, String> momentDao = flowDbHelper.getPostDao();

                    QueryBuilder<FlowPostTable, String> queryBuilder = momentDao.queryBuilder().orderBy(
                            "time", false);

                    Where<FlowPostTable, String> where = queryBuilder.where();
                    if (!TextUtils.isEmpty(uid)) {
                        where.eq("uid", uid);
                        where.and();
                    }
                    where.eq("from_path", 2);

                    return queryBuilder.query();
                } catch (Exception e) {
                    LogUtil.log("debug_log", "DatabaseApiManager,call: ", e);

                    // On any exception the error is logged and the callable returns null, which is
                    // the value the Observable emits.
                    return null;
                } finally {
                    flowDbHelper.close();
                }
            }
        });
    }

    /**
     * Home feed page: at most limit rows (20 when limit is -1) whose from_path is 0 or 101, newest
     * first, bounded by comparing the time column with lastId.
     */
    public static Observable<BaseGsonResponse<List<FlowPost>>> loadHomeFlowPostsPage(final Context context, final String pullAction, final String lastId, final String operation, final long limit,
            final boolean isBefore) {
        return Observable.fromCallable(new Callable<BaseGsonResponse<List<FlowPost>>>() {
            // Shared by the no-rows path and the exception path. Both report code 200 with an
            // empty mutable list; the exception path then sets state to false.
            private BaseGsonResponse<List<FlowPost>> emptyResponse() {
                BaseGsonResponse<List<FlowPost>> response = new BaseGsonResponse<>();
                response.setCode(200);
                response.setState(true);
                response.setData(new ArrayList<FlowPost>());
                return response;
            }

            @Override
            public BaseGsonResponse<List<FlowPost>> call() throws Exception {
                FlowDbHelper flowDbHelper = FlowDbHelper.getInstance(context);
                try {
                    Dao<FlowPostTable, String> momentDao = flowDbHelper.getPostDao();
                    Dao<PostLikeTable, String> postLikeDao = flowDbHelper.getPostLikeDao();
                    Dao<CommentTable, String> commentDao = flowDbHelper.getCommentDao();

                    QueryBuilder<FlowPostTable, String> queryBuilder = momentDao.queryBuilder().orderBy(
                            "time", false).limit(limit == -1 ? 20 : limit);

                    // ORMLite's Where keeps a stack of clauses. The time comparison pushed here
                    // becomes the first of the two clauses that and(2) joins below, so it must be
                    // added before the from_path clauses.
                    Where<FlowPostTable, String> where = queryBuilder.where();
                    // Operation "2" pages toward older posts (time below lastId), and any other
                    // value, including null, pages toward newer ones; isBefore makes the bound
                    // inclusive. Example: lastId "1500", operation "2", isBefore false gives time
                    // < "1500"; with isBefore true a row at exactly 1500 is also returned.
                    if ("2".equals(operation)) {
                        if (isBefore) {
                            where.le("time", lastId);
                        } else {
                            where.lt("time", lastId);
                        }
                    } else {
                        if (isBefore) {
                            where.ge("time", lastId);
                        } else {
                            where.gt("time", lastId);
                        }
                    }

                    // time condition AND (from_path 0 OR from_path 101)
                    where.or(where.eq("from_path", 0), where.eq("from_path", 101));
                    where.and(2);

                    // ORMLite needs exactly one clause left on the stack when it builds the SQL,
                    // which the and(2) above provides by joining the time clause with the OR
                    // clause.
                    final List<FlowPostTable> flowPostTables = momentDao.query(queryBuilder.prepare());
                    // An empty result is not treated as an error here: the response keeps state
                    // true and carries an empty list.
                    if (flowPostTables == null || flowPostTables.isEmpty()) {
                        return emptyResponse();
                    }

                    BaseGsonResponse<List<FlowPost>> response = new BaseGsonResponse<>();
                    response.setCode(200);
                    response.setState(true);

                    final List<FlowPost> posts = new ArrayList<>(flowPostTables.size());

                    CommentDao commentDB = new CommentDao(commentDao);
                    PostLikeDao postLikeDB = new PostLikeDao(postLikeDao);

                    // Each post costs one comment query and one like query, so a full page of 20
                    // posts issues 40 more queries.
                    for (FlowPostTable momentTable : flowPostTables) {
                        FlowPost post = momentTable.toFlowPost();

                        // The comment query receives the post id and fixed arguments, and its
                        // result is stored as returned.
                        post.setComment(commentDB.queryComments(post.getId(), null, false, false, 3, true));

                        // Likes are copied into PostLike objects only when the query returns rows;
                        // otherwise setLikes is not called and the post keeps what toFlowPost gave
                        // it. This call passes 10 where the connection loader passes 6.
                        List<PostLikeTable> likes = postLikeDB.queryLikes(post.getId(), null, false, true, 10, true);
                        if (likes != null && !likes.isEmpty()) {
                            final List<PostLike> likeList = new ArrayList<>(likes.size());
                            for (PostLikeTable like : likes) {
                                likeList.add(like.toPostLike());
                            }
                            post.setLikes(likeList);
                        }

                        posts.add(post);
                    }

                    response.setData(posts);

                    return response;
                } catch (Exception e) {
                    // Any exception, including one from the per-post queries, discards the posts
                    // built so far and returns code 200 with an empty list and state false.
                    Log.e("debug_log", "null ", e);
                    BaseGsonResponse<List<FlowPost>> failed = emptyResponse();
                    failed.setState(false);
                    return failed;
                } finally {
                    // Runs after both the return and the catch, so the helper is closed on every
                    // path.
                    flowDbHelper.close();
                }
            }
        });
    }

    /**
     * Connection feed page: posts whose uid matches a tbrelation row with type 1. It is written as
     * raw SQL because it joins two tables. Limit and time bounds work as in the home loader, but
     * an empty result comes back through failedResponse with state false.
     */
    public static Observable<BaseGsonResponse<List<FlowPost>>> loadConnectionFlowPostsPage(final Context context, final String pullAction,
            final String lastId, final String operation, final long limit, final boolean isBefore) {
        return Observable.fromCallable(new Callable<BaseGsonResponse<List<FlowPost>>>() {
            // Used for both the no-rows case and exceptions, so callers cannot tell these two
            // apart by state alone.
            private BaseGsonResponse<List<FlowPost>> failedResponse() {
                BaseGsonResponse<List<FlowPost>> mResultBaseModel = new BaseGsonResponse<>();
                mResultBaseModel.setCode(200);
                mResultBaseModel.setState(false);
                mResultBaseModel.setData(new ArrayList<FlowPost>());
                return mResultBaseModel;
            }

            @Override
            public BaseGsonResponse<List<FlowPost>> call() throws Exception {
                FlowDbHelper flowDbHelper = FlowDbHelper.getInstance(context);
                try {
                    Dao<FlowPostTable, String> momentDao = flowDbHelper.getPostDao();
                    Dao<PostLikeTable, String> postLikeDao = flowDbHelper.getPostLikeDao();
                    Dao<CommentTable, String> commentDao = flowDbHelper.getCommentDao();

                    // The order of columns in this SELECT must match mapRow below, which reads
                    // values by position: db_id is index 0, content 1, through user_image at 15.
                    // Adding, removing or reordering a column here needs the same change in
                    // mapRow.
                    StringBuilder builder = new StringBuilder();
                    builder.append("SELECT ");
                    builder.append("TBF.").append("db_id");
                    builder.append(", ").append("TBF.").append("content");
                    builder.append(", ").append("TBF.").append("url");
                    builder.append(", ").append("TBF.").append("time");
                    builder.append(", ").append("TBF.").append("uid");
                    builder.append(", ").append("TBF.").append("location");

                    builder.append(", ").append("TBF.").append("lat");
                    builder.append(", ").append("TBF.").append("lng");
                    builder.append(", ").append("TBF.").append("status");

                    builder.append(", ").append("TBF.").append("islike");
                    builder.append(", ").append("TBF.").append("totallike");
                    builder.append(", ").append("TBF.").append("totalcommentnum");
                    builder.append(", ").append("TBF.").append("user_id");

                    builder.append(", ").append("TBF.").append("user_name");
                    builder.append(", ").append("TBF.").append("isreal");
                    builder.append(", ").append("TBF.").append("user_image");

                    builder.append(" FROM ").append("flow_post").append(" AS TBF,");
                    builder.append("tbrelation").append(" AS TBR");

                    builder.append(" WHERE ");
                    builder.append("(").append("from_path").append("=").append(0);
                    builder.append(" OR ").append("from_path").append("=").append(101).append(")");

                    builder.append(" AND ");
                    builder.append("time");
                    // The test here is on "1" rather than "2". "1" gives the newer-than
                    // comparison, and any other value, including null, gives older-than, which is
                    // the reverse of the home loader's default. For example, operation "0" with
                    // isBefore false yields time < ? here but time > lastId in the home loader.
                    if ("1".equals(operation)) {
                        builder.append(isBefore ? " >= " : " > ");
                    } else {
                        builder.append(isBefore ? " <= " : " < ");
                    }
                    // bound as a query argument
                    builder.append("?");

                    builder.append(" AND ").append("TBF.").append("uid");
                    builder.append(" = ").append("TBR.").append("uid");
                    builder.append(" AND ").append("TBR.").append("type");
                    builder.append(" = ").append(1);

                    builder.append(" ORDER BY ").append("TBF.").append("time").append(" DESC ");
                    // The limit is a long written into the SQL text, and -1 becomes 20.
                    builder.append(" LIMIT ").append(limit == -1 ? 20 : limit);

                    LogUtil.log("debug_log", "call: getConnectionMoments" + builder.toString());

                    // lastId is passed as the single argument for the one ? placeholder, so it is
                    // bound rather than spliced into the SQL text.
                    GenericRawResults<FlowPostTable> momentTables = momentDao.queryRaw(builder.toString(),
                            new RawRowMapper<FlowPostTable>() {
                                @Override
                                public FlowPostTable mapRow(String[] columnNames, String[] resultColumns)
                                        throws SQLException {
                                    FlowPostTable table = new FlowPostTable();
                                    table.setId(resultColumns[0]);
                                    table.setContent(resultColumns[1]);
                                    table.setUrl(resultColumns[2]);
                                    table.setTime(resultColumns[3]);
                                    table.setUid(resultColumns[4]);
                                    table.setLocation(resultColumns[5]);

                                    table.setLat(resultColumns[6]);
                                    table.setLng(resultColumns[7]);
                                    table.setStatus(resultColumns[8]);

                                    // Columns 9, 10, 11 and 14 are parsed as int. A null or
                                    // non-numeric value throws NumberFormatException, which
                                    // reaches the outer catch and produces failedResponse.
                                    table.setIsLike(Integer.parseInt(resultColumns[9]));
                                    table.setTotalLike(Integer.parseInt(resultColumns[10]));
                                    table.setTotalCommentNum(Integer.parseInt(resultColumns[11]));
                                    table.setUserId(resultColumns[12]);

                                    table.setUserName(resultColumns[13]);
                                    table.setIsReal(Integer.parseInt(resultColumns[14]));
                                    table.setUserImage(resultColumns[15]);

                                    return table;
                                }
                            }, lastId);

                    final List<FlowPostTable> flowPostTables = momentTables.getResults();
                    if (flowPostTables == null || flowPostTables.isEmpty()) {
                        return failedResponse();
                    }

                    BaseGsonResponse<List<FlowPost>> response = new BaseGsonResponse<>();
                    response.setCode(200);
                    response.setState(true);

                    final List<FlowPost> posts = new ArrayList<>(flowPostTables.size());

                    CommentDao commentDB = new CommentDao(commentDao);
                    PostLikeDao postLikeDB = new PostLikeDao(postLikeDao);

                    for (FlowPostTable flowPostTable : flowPostTables) {
                        FlowPost post = flowPostTable.toFlowPost();

                        post.setComment(commentDB.queryComments(post.getId(), null, false, false, 3, true));

                        List<PostLikeTable> likes = postLikeDB.queryLikes(post.getId(), null, false, true, 6, true);
                        if (likes != null && !likes.isEmpty()) {
                            final List<PostLike> likeList = new ArrayList<>(likes.size());
                            for (PostLikeTable like : likes) {
                                likeList.add(like.toPostLike());
                            }
                            post.setLikes(likeList);
                        }

                        posts.add(post);
                    }

                    response.setData(posts);

                    return response;
                } catch (Exception e) {
                    Log.e("debug_log", "getConnectionMoments ", e);
                    return failedResponse();
                } finally {
                    flowDbHelper.close();
                }
            }
        });
    }

    /**
     * User page: rows for one uid with from_path 1 or 101, newest first, at most limit rows (20
     * for -1), bounded by time the same way as the home loader ("2" means older). These posts come
     * back without comments or likes attached.
     */
    public static Observable<BaseGsonResponse<List<FlowPost>>> loadUserFlowPostsPage(final Context context, final String uid, final String lastId, final String operation,
            final long limit, final boolean isBefore) {
        return Observable.fromCallable(new Callable<BaseGsonResponse<List<FlowPost>>>() {
            // Collections.emptyList() cannot be modified, so on the no-rows and exception paths
            // callers cannot add to the returned data list, unlike the ArrayList the home loader
            // returns.
            private BaseGsonResponse<List<FlowPost>> emptyListResponse() {
                BaseGsonResponse<List<FlowPost>> mResultBaseModel = new BaseGsonResponse<>();
                mResultBaseModel.setCode(200);
                mResultBaseModel.setState(true);
                mResultBaseModel.setData(Collections.<FlowPost>emptyList());
                return mResultBaseModel;
            }

            @Override
            public BaseGsonResponse<List<FlowPost>> call() throws Exception {
                FlowDbHelper flowDbHelper = FlowDbHelper.getInstance(context);
                try {
                    Dao<FlowPostTable, String> momentDao = flowDbHelper.getPostDao();

                    QueryBuilder<FlowPostTable, String> builder = momentDao.queryBuilder();

                    QueryBuilder<FlowPostTable, String> queryBuilder = builder.orderBy(
                            "time", false).limit(limit == -1 ? 20 : limit);

                    // uid AND (from_path 1 OR from_path 101)
                    Where<FlowPostTable, String> where = queryBuilder.where().eq("uid", uid);
                    where.or(where.eq("from_path", 1), where.eq("from_path", 101));
                    where.and(2);

                    // By this point and(2) has reduced the stack to one clause, so and() attaches
                    // the time comparison to it, giving (uid AND (1 OR 101)) AND time.
                    if ("2".equals(operation)) {
                        if (isBefore) {
                            where.and().le("time", lastId);
                        } else {
                            where.and().lt("time", lastId);
                        }
                    } else {
                        if (isBefore) {
                            where.and().ge("time", lastId);
                        } else {
                            where.and().gt("time", lastId);
                        }
                    }

                    final PreparedQuery<FlowPostTable> preparedQuery = queryBuilder.prepare();

                    final List<FlowPostTable> flowPostTables = momentDao.query(preparedQuery);
                    if (flowPostTables == null || flowPostTables.isEmpty()) {
                        return emptyListResponse();
                    }

                    BaseGsonResponse<List<FlowPost>> response = new BaseGsonResponse<>();
                    response.setCode(200);
                    response.setState(true);

                    final List<FlowPost> posts = new ArrayList<>(flowPostTables.size());
                    for (FlowPostTable flowPostTable : flowPostTables) {
                        posts.add(flowPostTable.toFlowPost());
                    }

                    response.setData(posts);

                    return response;
                } catch (Exception e) {
                    // Errors reuse the empty response and switch state to false, keeping code 200.
                    Log.e("debug_log", "null ", e);
                    BaseGsonResponse<List<FlowPost>> failed = emptyListResponse();
                    failed.setState(false);
                    return failed;
                } finally {
                    flowDbHelper.close();
                }
            }
        });
    }

    /**
     * Removes a post and the rows keyed to it: first comments, then likes whose flowpost_id equals
     * id, then the flow_post row by primary key. These are three separate statements, so an
     * exception partway through leaves the earlier deletions in place and emits false.
     */
    public static Observable<Boolean> deleteFlowPost(String id) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                LogUtil.log("debug_log", "sendFlow deleteFlowPost: ");
                FlowDbHelper flowDbHelper = FlowDbHelper.getInstance(App.getAppContext());
                try {
                    Dao<CommentTable, String> commentDao = flowDbHelper.getCommentDao();
                    DeleteBuilder<CommentTable, String> deleteBuilder = commentDao.deleteBuilder();
                    Where<CommentTable, String> whereComment = deleteBuilder.where();
                    whereComment.eq("flowpost_id", id);
                    deleteBuilder.delete();

                    Dao<PostLikeTable, String> postLikeDao = flowDbHelper.getPostLikeDao();
                    DeleteBuilder<PostLikeTable, String> deleteLikeBuilder = postLikeDao.deleteBuilder();
                    Where<PostLikeTable, String> whereLike = deleteLikeBuilder.where();
                    whereLike.eq("flowpost_id", id);
                    deleteLikeBuilder.delete();

                    Dao<FlowPostTable, String> momentDao = flowDbHelper.getPostDao();
                    momentDao.deleteById(id);

                    return true;
                } catch (Exception e) {
                    LogUtil.log("debug_log", "DatabaseApiManager,call: ", e);
                } finally {
                    flowDbHelper.close();
                }

                // Reached only after the catch has run, since the try block returns true on
                // success.
                return false;
            }
        });
    }

    /**
     * Deletes the rows listFlowPostRows would list: from_path 2 rows, limited to uid unless uid is
     * null or empty, in which case every from_path 2 row is deleted.
     */
    public static Observable<Boolean> deleteFlowPostRows(String uid) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                FlowDbHelper flowDbHelper = FlowDbHelper.getInstance(App.getAppContext());
                try {
                    Dao<FlowPostTable, String> momentDao = flowDbHelper.getPostDao();

                    DeleteBuilder<FlowPostTable, String> deleteBuilder = momentDao.deleteBuilder();

                    Where<FlowPostTable, String> where = deleteBuilder.where();

                    if (!TextUtils.isEmpty(uid)) {
                        where.eq("uid", uid).and();
                    }
                    where.eq("from_path", 2);

                    deleteBuilder.delete();

                    return Boolean.TRUE;
                } catch (Exception e) {
                    LogUtil.log("debug_log", "DatabaseApiManager,call: ", e);
                } finally {
                    flowDbHelper.close();
                }
                return Boolean.FALSE;
            }
        });
    }

    /**
     * Looks up one row by primary key. There is no catch here, so a database exception reaches the
     * subscriber as onError, and a missing row makes the callable return null.
     */
    public static Observable<FlowPost> getFlowPost(String id) {
        return Observable.fromCallable(new Callable<FlowPost>() {
            @Override
            public FlowPost call() throws Exception {
                FlowDbHelper flowDbHelper = FlowDbHelper.getInstance(App.getAppContext());
                try {
                    Dao<FlowPostTable, String> momentDao = flowDbHelper.getPostDao();

                    FlowPostTable flowMomenttable = momentDao.queryForId(id);
                    if (flowMomenttable == null) {
                        return null;
                    }
                    return flowMomenttable.toFlowPost();
                } finally {
                    flowDbHelper.close();
                }
            }
        });
    }

    /**
     * Dispatches on fromPath, using the time of a latest post as the bound. 0 calls moveUserFlows
     * with the newest post overall, 1 calls deleteUserFlows with the newest post of user id, and
     * 101 calls both with the newest post overall. Any other fromPath does nothing and still emits
     * true.
     */
    public static Observable<Boolean> saveFlowPostRelation(String id, int fromPath) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                FlowDbHelper flowDbHelper = FlowDbHelper.getInstance(App.getAppContext());
                try {
                    if (fromPath == 0) {
                        final FlowPostTable latestMomentTable = FlowRepository.getLatestFlowPost(App.getAppContext());
                        // If the latest-post lookup returns null, getTime() throws a
                        // NullPointerException, which the catch logs before the callable returns
                        // false.
                        FlowRepository.moveUserFlows(App.getAppContext(), id, latestMomentTable.getTime(), false, true);
                    } else if (fromPath == 1) {
                        final FlowPostTable latestMomentTable = FlowRepository.getLatestUserFlowPost(App.getAppContext(), id);
                        FlowRepository.deleteUserFlows(App.getAppContext(), id, latestMomentTable.getTime(), false, true);
                    } else if (fromPath == 101) {
                        final FlowPostTable latestMomentTable = FlowRepository.getLatestFlowPost(App.getAppContext());
                        FlowRepository.moveUserFlows(App.getAppContext(), id, latestMomentTable.getTime(), false, true);
                        FlowRepository.deleteUserFlows(App.getAppContext(), id, latestMomentTable.getTime(), false, true);
                    }

                    return true;
                } catch (Exception e) {
                    LogUtil.log("debug_log", "DatabaseApiManager,call: ", e);
                } finally {
                    flowDbHelper.close();
                }

                return false;
            }
        });
    }
}
