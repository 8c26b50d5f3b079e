/*
 * Wraps the flow (moment) HTTP API in RxJava Observables and keeps a local ORMLite cache in step
 * with the server's answers. Each public method calls the shared Retrofit FlowApi with a fixed
 * method name. Many then add a map step that reshapes the reply, a doOnNext step that writes to
 * the database through FlowDbHelper, the DAO wrappers or FlowRepository, or both. These cache
 * writes run as side effects on the thread that emits the reply, before subscribers see it, and
 * most of them catch and log their own errors. A CompositeSubscription lets callers register
 * subscriptions and cancel them together.
 */
package com.obvolio.radar.tv.flow.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.api.ApiClient;
import com.obvolio.radar.tv.data.cache.NetworkManager;
import com.obvolio.radar.tv.flow.bean.AddCommentResponse;
import com.obvolio.radar.tv.flow.bean.AddLikeResponse;
import com.obvolio.radar.tv.flow.bean.AddMomentResponse;
import com.obvolio.radar.tv.flow.bean.Comment;
import com.obvolio.radar.tv.flow.bean.FlowLikeResponse;
import com.obvolio.radar.tv.flow.bean.FlowNoticeResponse;
import com.obvolio.radar.tv.flow.bean.FlowPageResponse;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.FlowVideoResponse;
import com.obvolio.radar.tv.flow.bean.HashTagFlowResponse;
import com.obvolio.radar.tv.flow.bean.ListCommentResponse;
import com.obvolio.radar.tv.flow.bean.MaxMomentTipsResponse;
import com.obvolio.radar.tv.flow.bean.MomentsRedDot;
import com.obvolio.radar.tv.flow.bean.PostLike;
import com.obvolio.radar.tv.flow.bean.UidResponse;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.flow.bean.up.UpWritePost;
import com.obvolio.radar.tv.flow.cache.FlowDbHelper;
import com.obvolio.radar.tv.flow.cache.FlowRepository;
import com.obvolio.radar.tv.flow.cache.dao.CommentDao;
import com.obvolio.radar.tv.flow.cache.dao.FlowTypeDao;
import com.obvolio.radar.tv.flow.cache.dao.PostDao;
import com.obvolio.radar.tv.flow.cache.dao.PostLikeDao;
import com.obvolio.radar.tv.flow.database.table.CommentTable;
import com.obvolio.radar.tv.flow.database.table.FlowPostTable;
import com.obvolio.radar.tv.flow.database.table.PostLikeTable;
import com.obvolio.radar.tv.flow.database.table.TbRelation;
import com.obvolio.radar.tv.flow.prefs.FlowTimePrefs;
import com.obvolio.radar.tv.flow.convert.FlowPostUtil;
import com.obvolio.radar.tv.net.retrofit.rx.AuthException;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class FlowApiManager {
    /**
     * Static, so every FlowApiManager shares one Retrofit proxy; recreateApi swaps it for all of
     * them at once.
     */
    private static FlowApi api = ApiClient.getRetrofit().create(FlowApi.class);

    /** The video upload host; a setting, so a run can point it at another host. */
    public static String videoUploadUrl = "http://tools.test.example/upload/?ac=s3";

    /**
     * Created lazily by initSubscriptions, so a manager that never registers a subscription never
     * allocates one.
     */
    private CompositeSubscription subscriptions;

    /**
     * Called before every add so that addSubscription cannot hit a null field.
     */
    private void initSubscriptions() {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
    }

    /**
     * Rebuilds the proxy from a renewed Retrofit instance. Calls made after this use the new
     * instance. Observables already built from the old proxy keep using it.
     */
    public static void recreateApi() {
        api = ApiClient.renewRetrofit().create(FlowApi.class);
    }

    /**
     * Returns this so calls can be chained. After unsubscribeAll, the same CompositeSubscription
     * stays in the field, and RxJava 1 unsubscribes anything added to an already unsubscribed
     * composite at once.
     */
    public FlowApiManager addSubscription(Subscription s) {
        initSubscriptions();
        subscriptions.add(s);
        return this;
    }

    /**
     * Posts a comment and reads the reply by hand, because a data.ret other than 1000 is turned
     * into a minimal response instead of being parsed in full. On ret 1000, the returned comment
     * is also written to the local cache.
     */
    @FormUrlEncoded
    @POST("/")
    public Observable<BaseGsonResponse<AddCommentResponse>> addComment(@Field("msgid") String msgid, @Field("msg") String msg) {
        // The raw ResponseBody is used here so that ret can be checked before Gson maps the whole
        // body.
        return api.addComment2("addComment", msgid, msg).map(new Func1<ResponseBody, BaseGsonResponse<AddCommentResponse>>() {
            @Override
            public BaseGsonResponse<AddCommentResponse> call(ResponseBody responseBody) {
                try {
                    // ResponseBody.string() consumes the body, so the same string is reused for
                    // both the JSONObject and the Gson parse below.
                    String body = responseBody.string();
                    JSONObject jsonObject = new JSONObject(body);
                    // getJSONObject and getInt throw if data or ret is missing, and the catch
                    // below turns that into an error on the stream.
                    int ret = jsonObject.getJSONObject("data").getInt("ret");
                    // For any ret other than 1000, only ret, code, state and message are filled,
                    // so getComment() on this data is empty. The doOnNext step below checks ret
                    // first for that reason.
                    if (ret != 1000) {
                        BaseGsonResponse<AddCommentResponse> baseGsonResponse = new BaseGsonResponse<>();
                        AddCommentResponse addCommentResponse = new AddCommentResponse();
                        addCommentResponse.setRet(ret);

                        baseGsonResponse.setCode(jsonObject.optInt("code"));
                        baseGsonResponse.setState(jsonObject.optBoolean("state"));
                        baseGsonResponse.setMessage(jsonObject.optString("message"));
                        baseGsonResponse.setData(addCommentResponse);
                        return baseGsonResponse;
                    }

                    // A ret of 1000 is parsed in full by Gson, including the Comment the server
                    // sends back.
                    return new Gson()
                            .fromJson(body, new TypeToken<BaseGsonResponse<AddCommentResponse>>() {
                            }.getType());
                } catch (IOException | JSONException e) {
                    // Wrapping in RuntimeException makes the map operator emit onError, so
                    // subscribers get the parse failure instead of a response.
                    throw new RuntimeException(e);
                }
            }
        }).doOnNext(new Action1<BaseGsonResponse<AddCommentResponse>>() {
            @Override
            public void call(BaseGsonResponse<AddCommentResponse> response) {
                // Only a ret of 1000 carries a comment worth caching. For example, ret 1003 goes
                // straight to the subscriber and nothing is written.
                if (response.getData().getRet() != 1000) {
                    return;
                }

                FlowDbHelper helper = FlowDbHelper.getInstance(App.getAppContext());
                try {
                    // The server's comment is filled in from the signed-in user. When App.userInfo
                    // is null, only the uid from App.getUid() is set.
                    Comment data = response.getData().getComment();
                    if (App.userInfo != null) {
                        data.setName(App.userInfo.getName());
                        data.setNickname(App.userInfo.getNickname());
                    } else {
                        data.setUid(App.getUid());
                    }
                    Dao<CommentTable, String> commentDao = helper.getCommentDao();
                    Dao<FlowPostTable, String> postDao = helper.getPostDao();

                    // Save the comment and increase the comment count of the post.
                    FlowPostTable postTable = postDao.queryForId(data.getMomentId());
                    // The comment is stored only when its post is already cached. Otherwise the
                    // comment and the count update are both skipped.
                    if (postTable != null) {
                        CommentDao dao = new CommentDao(commentDao);
                        dao.saveComment(data, postTable);

                        PostDao postDao1 = new PostDao(postDao);
                        // Raises the cached comment total by one, so the post's count matches
                        // without refetching the list.
                        postDao1.addCommentCount(postTable.getId(), 1);
                    }
                } catch (SQLException e) {
                    LogUtil.logException("debug_log", "FlowApiManager,call: ", e);
                } finally {
                    // Runs on both the success and the SQLException path, releasing the helper
                    // taken above.
                    helper.close();
                }
            }
        });
    }

    /**
     * Unsubscribes every registered subscription but keeps the composite. Later adds to it are
     * unsubscribed at once.
     */
    public void unsubscribeAll() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    /**
     * A plain pass-through with no cache update; the method name sent is "canceHideMoment".
     */
    public Observable<BaseGsonResponse<String>> cancelHideMoment(@Field("huid") String huid) {
        return api.cancelHideMoment("canceHideMoment", huid);
    }

    @FormUrlEncoded
    @POST("/")
    public Observable<BaseGsonResponse<String>> clearNotice() {
        // Sends "delMyTips" with no other fields and changes nothing locally.
        return api.clearNotice("delMyTips");
    }

    @FormUrlEncoded
    @POST("/")
    public Observable<BaseGsonResponse<String>> deleteComment(@Field("msgid") final String msgId, @Field("commentId") final String commentId) {
        // Deletes a comment on the server and, only after a successful reply, removes it from the
        // local cache.
        return api.deleteComment("delComment", msgId, commentId).doOnNext(new Action1<BaseGsonResponse<String>>() {
            @Override
            public void call(BaseGsonResponse<String> response) {
                // The local comment is deleted and the post's count is lowered by one only after
                // a successful response.
                if (!response.isSuccess()) {
                    return;
                }
                FlowDbHelper helper = FlowDbHelper.getInstance(App.getAppContext());
                try {
                    CommentDao dao = new CommentDao(helper.getCommentDao());
                    // The comment rows go first, then the post's count is lowered by one through a
                    // negative delta to addCommentCount.
                    dao.deleteComments(commentId, msgId);
                    PostDao postDao = new PostDao(helper.getPostDao());
                    postDao.addCommentCount(msgId, -1);
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    helper.close();
                }
            }
        });
    }

    @FormUrlEncoded
    @POST("/")
    public Observable<BaseGsonResponse<String>> dislikeMoment(@Field("msgid") final String msgId) {
        // Removes the current user's like on the server; the local post and like rows change only
        // when the reply succeeds.
        return api.dislikeMoment("cancelMomentsLike", msgId).doOnNext(new Action1<BaseGsonResponse<String>>() {
            @Override
            public void call(BaseGsonResponse<String> response) {
                LogUtil.log("debug_log", "call: dislikeMoment" + response);
                if (response.isSuccess()) {
                    FlowDbHelper helper = FlowDbHelper.getInstance(App.getAppContext());
                    try {
                        Dao<FlowPostTable, String> postDao = helper.getPostDao();
                        PostDao dao = new PostDao(postDao);
                        // Sets the cached post's like state to 0 for msgId through PostDao.
                        dao.updateLikeState(0, msgId, true);
                        Dao<PostLikeTable, String> postLikeDao = helper.getPostLikeDao();
                        // The like row key is built by PostLikeDao.joinKey from the user's uid and
                        // msgId. A null App.userInfo throws here, and the broad catch below
                        // handles it.
                        postLikeDao.deleteById(PostLikeDao.joinKey(App.userInfo.getUid(), msgId));
                    } catch (SQLException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        helper.close();
                    }
                }
            }
        });
    }

    @FormUrlEncoded
    @POST("/")
    public Observable<BaseGsonResponse<ListCommentResponse>> getCommentList(@Field("msgid") final String msgid, @Field("page") String page) {
        // Fetches a page of comments and, when the post is cached, merges them into the cache
        // together with the server's total.
        return api.getCommentList("getCommentList", msgid, page).doOnNext(new Action1<BaseGsonResponse<ListCommentResponse>>() {
            @Override
            public void call(BaseGsonResponse<ListCommentResponse> response) {
                // An unsuccessful reply, null data, or an empty or null comment list leaves the
                // cache untouched.
                if (response.isSuccess() && response.getData() != null) {
                    List<Comment> comments = response.getData().getComments();
                    if (comments == null || comments.isEmpty()) {
                        return;
                    }

                    FlowDbHelper helper = FlowDbHelper.getInstance(App.getAppContext());
                    try {
                        Dao<FlowPostTable, String> postDao;
                        Dao<CommentTable, String> commentDao;
                        postDao = helper.getPostDao();

                        commentDao = helper.getCommentDao();

                        // Comments hang off a cached post, so a msgid not yet in flow_post means
                        // nothing is saved.
                        FlowPostTable post = postDao.queryForId(msgid);
                        if (post != null) {
                            CommentDao dao = new CommentDao(commentDao);
                            dao.saveComments(comments, post);
                            // The total comes from the server rather than from counting saved
                            // rows, because one page holds only part of the comments.
                            post.setTotalCommentNum(response.getData().getTotalNum());
                            postDao.update(post);
                        }
                    } catch (Exception e) {
                        // This catch covers every exception, not only SQLException, so a bad row
                        // cannot break the stream.
                        LogUtil.logException("debug_log", "getCommentList null", e);
                    } finally {
                        helper.close();
                    }
                }
            }
        });
    }

    @FormUrlEncoded
    @POST("/")
    public Observable<BaseGsonResponse<FlowLikeResponse>> getLikeList(@Field("msgid") final String msgId, @Field("page") String page) {
        return api.getLikeList("getLikeList", msgId, page).doOnNext(new Action1<BaseGsonResponse<FlowLikeResponse>>() {
            @Override
            public void call(BaseGsonResponse<FlowLikeResponse> response) {
                // Caches a page of likes and then works out from the cache whether the current
                // user has liked the post.
                if (response.isSuccess()) {
                    FlowLikeResponse data = response.getData();
                    // A null or empty like list returns before the database is opened.
                    List<PostLike> likes = data.getLikes();
                    if (likes == null || likes.isEmpty()) {
                        return;
                    }

                    FlowDbHelper helper = FlowDbHelper.getInstance(App.getAppContext());
                    try {
                        Dao<PostLikeTable, String> postLikeDao = helper.getPostLikeDao();
                        Dao<FlowPostTable, String> postDao = helper.getPostDao();
                        FlowPostTable post = postDao.queryForId(msgId);
                        if (post != null) {
                            PostLikeDao dao = new PostLikeDao(postLikeDao);
                            // The likes are saved before the lookup below, so a like by the
                            // current user on this page is found at once.
                            dao.saveLikes(likes, post);

                            // Set the post as liked in the local database, if there has PostLike for current user.
                            PostLikeTable likeTable = postLikeDao.queryForId(App.getUid() + post.getId());
                            // is_like is set from whether the current user's like row exists,
                            // keyed by App.getUid() followed by the post id, so a like removed on
                            // the server can clear the flag.
                            if (likeTable != null) {
                                post.setIsLike(1);
                            } else {
                                post.setIsLike(0);
                            }
                            // As with comments, the total like count comes from the server field,
                            // not from the cached rows.
                            post.setTotalLike(data.getTotalNum());
                            postDao.update(post);

                        }
                    } catch (Exception e) {
                        LogUtil.logException("debug_log", "FlowApiManager,call: ", e);
                    } finally {
                        helper.close();
                    }
                }
            }
        });
    }

    @FormUrlEncoded
    @POST("/")
    public Observable<BaseGsonResponse<FlowNoticeResponse>> getNotice(@Field("utime") String utime, @Field("type") String type) {
        // Sends "getTipsByTime" with the given time and type. The notice reply is returned without
        // being cached.
        return api.getNotice("getTipsByTime", utime, type);
    }

    /**
     * Loads another user's posts and updates their cached posts. Cached posts in the covered time
     * range that the server did not return are removed, then the returned posts are saved. With
     * type "2" the range is the span of the returned posts. Otherwise the range is widened up to
     * the request time.
     */
    public Observable<BaseGsonResponse<FlowPageResponse>> getUserFlows(@Field("suid") final String suid, @Field("time") final String time, @Field("type") final String type) {
        return api.getUserFlows("getUserOutMoment", suid, time, type).doOnNext(new Action1<BaseGsonResponse<FlowPageResponse>>() {
            @Override
            public void call(BaseGsonResponse<FlowPageResponse> response) {
                // getData() is called without a null check here, so a successful reply must carry
                // a data object.
                if (response.isSuccess() && response.getData().getFlows() != null) {
                    List<FlowPost> flows = response.getData().getFlows();
                    if (!flows.isEmpty()) {
                        // The first and last entries of the server list give the time bounds of
                        // the page, whatever order the server sends them in.
                        String firstTime = flows.get(0).getTime();
                        String lastTime = flows.get(flows.size() - 1).getTime();
                        // Type "2" compares only the span the server actually returned, firstTime
                        // to lastTime.
                        if (TextUtils.equals("2", type)) {
                            // Remove cached posts in this range that the server did not return.
                            List<FlowPostTable> tables = FlowRepository.queryUserFlowsBetween(App.getAppContext(), suid, firstTime, lastTime, true, true);
                            // A null result from the repository skips the pruning step, but the
                            // save further down still runs.
                            if (tables != null) {
                                // Sorting a copy keeps the server order in flows for the save
                                // below, while giving binarySearch the id order it needs.
                                ArrayList<FlowPost> flowCopy = new ArrayList<>(flows);
                                Comparator<FlowPost> comparator = createComparator();
                                // binarySearch needs the list sorted by the same comparator it is
                                // given. With any other order it may miss ids that are present.
                                Collections.sort(flowCopy, comparator);
                                List<FlowPost> toDeletes = new ArrayList<>();

                                // One reusable key post, since the comparator looks only at the
                                // id.
                                FlowPost key = new FlowPost();
                                for (int i = 0, size = tables.size(); i < size; ++i) {
                                    FlowPostTable table = tables.get(i);
                                    key.setId(table.getId());
                                    // A negative result means the cached id is not in the server
                                    // page. For example, server ids [c, a, b] sort to [a, b, c],
                                    // so cached ids a and d lead to d being removed.
                                    if (Collections.binarySearch(flowCopy, key, comparator) < 0) {
                                        toDeletes.add(table.toFlowPost());
                                    }
                                }
                                // The removal runs before the save, so posts the server returned
                                // again are written back afterwards.
                                FlowRepository.removeFlowPosts(App.getAppContext(), toDeletes);
                            }
                        } else {
                            // For other types the time bounds are put in order first, because the
                            // page may be newest first or oldest first.
                            String small;
                            String large;

                            // A positive compareMaxTime result makes the first argument the larger
                            // one. Times 480 and 400 give large 480 and small 400.
                            if (FlowPostUtil.compareMaxTime(firstTime, lastTime) > 0) {
                                large = firstTime;
                                small = lastTime;
                            } else {
                                large = lastTime;
                                small = firstTime;
                            }

                            // Widens the range up to the request time. With request time 500 and
                            // posts from 480 to 400, the range becomes 400 to 500, so cached posts
                            // newer than the page but not returned are also pruned.
                            if (FlowPostUtil.compareMaxTime(time, large) > 0) {
                                large = time;
                            }

                            // Same pruning as the type "2" branch, over the widened range.
                            List<FlowPostTable> tables = FlowRepository.queryUserFlowsBetween(App.getAppContext(), suid, small, large, true, true);
                            if (tables != null) {
                                ArrayList<FlowPost> flowCopy = new ArrayList<>(flows);
                                Comparator<FlowPost> comparator = createComparator();
                                Collections.sort(flowCopy, comparator);
                                List<FlowPost> toDeletes = new ArrayList<>();

                                FlowPost key = new FlowPost();
                                for (int i = 0, size = tables.size(); i < size; ++i) {
                                    FlowPostTable table = tables.get(i);
                                    key.setId(table.getId());
                                    if (Collections.binarySearch(flowCopy, key, comparator) < 0) {
                                        toDeletes.add(table.toFlowPost());
                                    }
                                }
                                FlowRepository.removeFlowPosts(App.getAppContext(), toDeletes);
                            }

                        }
                        // Saves every returned post with state 1 after the pruning, in server
                        // order.
                        FlowRepository.saveFlowPostsWithState(App.getAppContext(), flows, 1);

                    } else {
                        // The flows are empty.
                        if ("2".equals(type)) {
                            // With an empty page of type "2", the user's cached posts relative to
                            // the request time are deleted through FlowRepository.deleteUserFlows.
                            FlowRepository.deleteUserFlows(App.getAppContext(), suid, time, false, false);
                        } else {
                            // For other types with an empty page, only rows matching the request
                            // time exactly (time to time) are looked up and cleared.
                            List<FlowPostTable> flowPostTables = FlowRepository.queryUserFlowsBetween(App.getAppContext(), suid, time, time, true, true);
                            FlowRepository.clearFlowPostRows(App.getAppContext(), flowPostTables);
                        }
                    }
                }
            }

            // Orders posts by id with null posts first, which is the order both the sort and the
            // binarySearch above depend on.
            public Comparator<FlowPost> createComparator() {
                return new Comparator<FlowPost>() {
                    @Override
                    public int compare(FlowPost o1, FlowPost o2) {
                        // Two null posts, or two null ids, compare as equal.
                        if (o1 == null && o2 == null) {
                            return 0;
                        }

                        if (o1 == null) {
                            return -1;
                        }

                        if (o2 == null) {
                            return 1;
                        }

                        // When both ids are null they count as equal. When o1's id is present,
                        // String.compareTo orders the ids.
                        if (o1.getId() == null && o2.getId() == null) {
                            return 0;
                        }

                        if (o1.getId() != null) {
                            return o1.getId().compareTo(o2.getId());
                        } else {
                            return o1.getId().compareTo(o2.getId());
                        }
                    }
                };
            }
        });
    }

    /**
     * Sends "hideMoment" for the given uid with no local change.
     */
    public Observable<BaseGsonResponse<String>> hideMoment(@Field("huid") String huid) {
        return api.hideMoment("hideMoment", huid);
    }

    /**
     * Likes a post on the server and, on success, marks it liked in the cache and stores the
     * current user's like row.
     */
    @FormUrlEncoded
    @POST("/")
    public Observable<BaseGsonResponse<String>> likeMoment(@Field("msgid") final String msgId) {
        // Changes the AddLikeResponse reply into a String response so callers get the same type as
        // dislikeMoment.
        return api.likeMoment("addMomentsLike", msgId).map(new Func1<BaseGsonResponse<AddLikeResponse>, BaseGsonResponse<String>>() {
            @Override
            public BaseGsonResponse<String> call(BaseGsonResponse<AddLikeResponse> response) {
                BaseGsonResponse<String> gsonResponse = new BaseGsonResponse<>();
                gsonResponse.setCode(response.getCode());
                gsonResponse.setState(response.isState());
                gsonResponse.setMessage(response.getMessage());
                // The data string is the reply's getReal value turned into text. getData() is
                // called without a null check.
                gsonResponse.setData(String.valueOf(response.getData().getReal()));
                return gsonResponse;
            }
        }).doOnNext(new Action1<BaseGsonResponse<String>>() {
            @Override
            public void call(BaseGsonResponse<String> response) {
                // The cache changes only when isSuccess() is true, so a failed like leaves the
                // local like state as it was.
                if (response.isSuccess()) {
                    FlowDbHelper helper = FlowDbHelper.getInstance(App.getAppContext());
                    try {
                        Dao<FlowPostTable, String> postDao = helper.getPostDao();
                        PostDao dao = new PostDao(postDao);
                        // Sets the cached post's like state to 1 before the like row is built, and
                        // the post is read back to link the row to it.
                        dao.updateLikeState(1, msgId, true);
                        FlowPostTable post = postDao.queryForId(msgId);

                        PostLikeTable postLike = new PostLikeTable();
                        // The database id is the user's uid followed by msgId, so liking the same
                        // post twice overwrites one row rather than adding a second.
                        postLike.setDatabaseId(App.userInfo.getUid() + msgId);
                        postLike.setName(App.userInfo.getName());
                        postLike.setUid(App.userInfo.getUid());
                        postLike.setTime(String.valueOf(System.currentTimeMillis()));
                        postLike.setFlowPost(post);
                        postLike.setImage(App.userInfo.getUserimg());

                        Dao<PostLikeTable, String> postLikeDao = helper.getPostLikeDao();
                        // createOrUpdate inserts or replaces by that id. The broad catch also
                        // covers a null App.userInfo on the lines above.
                        postLikeDao.createOrUpdate(postLike);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        helper.close();
                    }
                }
            }
        });
    }

    /**
     * Uploads a multipart file to NetworkManager.uploadUrl, read at call time, with no local
     * caching.
     */
    @Multipart
    @POST
    public Observable<BaseGsonResponse<String>> uploadFile(@PartMap() Map<String, RequestBody> partMap, @Part() MultipartBody.Part avatar) {
        return api.uploadFile(NetworkManager.uploadUrl, partMap, avatar);
    }

    @Multipart
    @POST
    public Observable<FlowVideoResponse> uploadFlowVideo(@PartMap() Map<String, RequestBody> partMap, @Part() MultipartBody.Part avatar) {
        // Reads videoUploadUrl at each call, so a new value set on the static field is used by the
        // next upload.
        return api.uploadFlowVideo(videoUploadUrl, partMap, avatar);
    }

    /**
     * Posts a new moment from the form map built by UpWritePost and reads the reply as addComment
     * does, except that failures become an error response instead of a stream error.
     */
    public Observable<BaseGsonResponse<AddMomentResponse>> addMoment(UpWritePost post) {
        // A ret other than 1000 yields a minimal response carrying only that ret, and a ret of
        // 1000 is parsed in full by Gson.
        return api.addMoment2(post.generateMap()).map(new Func1<ResponseBody, BaseGsonResponse<AddMomentResponse>>() {
            @Override
            public BaseGsonResponse<AddMomentResponse> call(ResponseBody responseBody) {
                try {
                    String body = responseBody.string();
                    JSONObject jsonObject = new JSONObject(body);
                    int ret = jsonObject.getJSONObject("data").getInt("ret");
                    if (ret != 1000) {
                        BaseGsonResponse<AddMomentResponse> baseGsonResponse = new BaseGsonResponse<>();
                        AddMomentResponse addCommentResponse = new AddMomentResponse();
                        addCommentResponse.setRet(ret);

                        baseGsonResponse.setCode(jsonObject.optInt("code"));
                        baseGsonResponse.setState(jsonObject.optBoolean("state"));
                        baseGsonResponse.setMessage(jsonObject.optString("message"));
                        baseGsonResponse.setData(addCommentResponse);
                        return baseGsonResponse;
                    }

                    return new Gson()
                            .fromJson(body, new TypeToken<BaseGsonResponse<AddMomentResponse>>() {
                            }.getType());
                } catch (Exception e) {
                    // Any failure, such as a missing data.ret or bad JSON, is logged and mapped to
                    // errorResponse, so subscribers get onNext with state false instead of
                    // onError.
                    LogUtil.logException("debug_log", "FlowApiManager,call: ", e);
                    return errorResponse();
                }
            }

            // Failure marker with code 0, state false, and null message and data. Callers must
            // check state before reading the data.
            private BaseGsonResponse<AddMomentResponse> errorResponse() {
                BaseGsonResponse<AddMomentResponse> baseGsonResponse = new BaseGsonResponse<>();
                baseGsonResponse.setCode(0);
                baseGsonResponse.setState(false);
                baseGsonResponse.setMessage(null);
                baseGsonResponse.setData(null);
                return baseGsonResponse;
            }
        });
    }

    /**
     * Sends "getMomentsRedDot" with uid, time and type; the reply is not cached.
     */
    public Observable<BaseGsonResponse<MomentsRedDot>> getMomentsRedDot(String uid, String utime, String type) {
        return api.getMomentsRedDot("getMomentsRedDot", uid, utime, type);
    }

    /**
     * Fetches moments by id through "getMomentsByidByData" and returns the list without caching
     * it.
     */
    public Observable<BaseGsonResponse<List<FlowPost>>> getMomentsById(String id) {
        return api.getMoment("getMomentsByidByData", id);
    }

    /**
     * Sends "setMaxMomentTips" with the given time; the reply is returned as is.
     */
    public Observable<BaseGsonResponse<MaxMomentTipsResponse>> setMaxMomentTips(String time) {
        return api.setMaxMomentTips("setMaxMomentTips", time);
    }

    /**
     * Fetches a page of followed uids and stores them in the relation table in one batch. On the
     * last page it also finishes the list swap, prunes cached posts and records the fetch time.
     */
    public Observable<BaseGsonResponse<UidResponse>> getFollowingUids(String time) {
        // On an unsuccessful reply nothing is stored and the fetch time stays unchanged.
        return api.getFollowingUids("getMyfollowUidList", time).doOnNext(new Action1<BaseGsonResponse<UidResponse>>() {
            @Override
            public void call(BaseGsonResponse<UidResponse> response) {
                if (response.isSuccess()) {
                    final UidResponse uidResponse = response.getData();
                    final List<String> uids = uidResponse.getList();

                    // A null or empty uid list returns early, so this path never clears the stored
                    // list.
                    if (uids == null || uids.isEmpty()) {
                        return;
                    }

                    // The helper is not closed on this path, unlike the other cache writes in this
                    // class.
                    final FlowDbHelper helper = FlowDbHelper.getInstance(App.getAppContext());
                    try {
                        final Dao dao = helper.getTypeDao();
                        // callBatchTasks runs every write below as one ORMLite batch, so all the
                        // relation changes from this page are applied together.
                        dao.callBatchTasks(new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                // Makes sure the signed-in user has a type 1 relation row.
                                // createIfNotExists leaves an existing row unchanged.
                                if (App.userInfo != null) {
                                    TbRelation relation = new TbRelation();
                                    relation.setUid(App.userInfo.getUid());
                                    relation.setType(1);
                                    dao.createIfNotExists(relation);
                                }

                                FlowTypeDao dataDao = new FlowTypeDao(dao);
                                // Each page calls saveTypes. The deleteTypes and updateTypeTag
                                // steps and the post pruning run only when the current page number
                                // equals the total page count.
                                if (uidResponse.getNowPage() == uidResponse.getTotalPage()) {
                                    // Stores this page's uids through FlowTypeDao.saveTypes with
                                    // arguments 2 and 2.
                                    dataDao.saveTypes(uids, 2, 2);
                                    dataDao.deleteTypes(2, 1);
                                    dataDao.updateTypeTag(2, 1);

                                    // Delete cached posts selected through a LEFT JOIN of the posts with the relation table.
                                    Dao<FlowPostTable, String> flowPostDao = helper.getPostDao();
                                    // Raw SQL that deletes from flow_post the db_id values chosen
                                    // by a subquery, which left-joins flow_post to tbrelation on
                                    // uid and filters the joined FID column on IS NULL. It runs
                                    // inside the same batch as the relation changes.
                                    flowPostDao.updateRaw("DELETE FROM "
                                            + "flow_post"
                                            + " WHERE "
                                            + "db_id"
                                            + " IN "
                                            + " (SELECT OUTF." + "FID"
                                            + " FROM "
                                            + "("
                                            + "(SELECT INF."
                                            + "db_id"
                                            + " AS " + "FID"
                                            + ", INR."
                                            + "uid"
                                            + " AS " + "RUID "
                                            + " FROM "
                                            + "flow_post" + " INF"
                                            + " LEFT JOIN "
                                            + "tbrelation" + " INR"
                                            + " ON (INF." + "uid"
                                            + "=" + "INR."
                                            + "uid"
                                            + ")"
                                            + ")"
                                            + " AS OUTF)"
                                            + " WHERE OUTF." + "FID"
                                            + " IS NULL)");
                                } else {
                                    // Earlier pages only add their uids; nothing is deleted or
                                    // retagged until the last page.
                                    dataDao.saveTypes(uids, 2, 2);
                                }

                                return null;
                            }
                        });
                        // The fetch time is recorded only after the batch finishes without
                        // throwing, and only for the last page.
                        if (uidResponse.getNowPage() == uidResponse.getTotalPage()) {
                            FlowTimePrefs.setFollowingListTime(System.currentTimeMillis());
                        }
                    } catch (Exception e) {
                        LogUtil.logException("debug_log", "FlowApiManager,getFollowingUids: ", e);
                    }
                }
            }
        });
    }

    /**
     * Posts a video moment by building the form map by hand, with method "addMoments" and type
     * "2", and reads the reply as addMoment does.
     */
    public Observable<BaseGsonResponse<AddMomentResponse>> addVideoMoment(String content, String videoUrl, String location, String lat, String lng) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "addMoments");
        params.put("type", "2");
        params.put("content", content);
        params.put("url", videoUrl);

        // location, lat and lng are added only when not null, so a missing value sends no field at
        // all rather than an empty one.
        if (location != null) {
            params.put("location", location);
        }

        if (lat != null) {
            params.put("lat", lat);
        }

        if (lng != null) {
            params.put("lng", lng);
        }

        // Same parsing as addMoment: a ret other than 1000 gives a minimal response, and a parse
        // failure gives errorResponse instead of an error.
        return api.addMoment2(params).map(new Func1<ResponseBody, BaseGsonResponse<AddMomentResponse>>() {
            @Override
            public BaseGsonResponse<AddMomentResponse> call(ResponseBody responseBody) {
                try {
                    String body = responseBody.string();
                    JSONObject jsonObject = new JSONObject(body);
                    int ret = jsonObject.getJSONObject("data").getInt("ret");
                    if (ret != 1000) {
                        BaseGsonResponse<AddMomentResponse> baseGsonResponse = new BaseGsonResponse<>();
                        AddMomentResponse addCommentResponse = new AddMomentResponse();
                        addCommentResponse.setRet(ret);

                        baseGsonResponse.setCode(jsonObject.optInt("code"));
                        baseGsonResponse.setState(jsonObject.optBoolean("state"));
                        baseGsonResponse.setMessage(jsonObject.optString("message"));
                        baseGsonResponse.setData(addCommentResponse);
                        return baseGsonResponse;
                    }

                    return new Gson()
                            .fromJson(body, new TypeToken<BaseGsonResponse<AddMomentResponse>>() {
                            }.getType());
                } catch (Exception e) {
                    // Logged under its own tag so failures here can be told apart from addMoment.
                    LogUtil.logException("debug_log", "FlowApiManager,addVideoMoment: ", e);
                    return errorResponse();
                }
            }

            // Same failure marker as in addMoment, with state false and null data.
            private BaseGsonResponse<AddMomentResponse> errorResponse() {
                BaseGsonResponse<AddMomentResponse> baseGsonResponse = new BaseGsonResponse<>();
                baseGsonResponse.setCode(0);
                baseGsonResponse.setState(false);
                baseGsonResponse.setMessage(null);
                baseGsonResponse.setData(null);
                return baseGsonResponse;
            }
        });
    }

    /**
     * Sends "delMoments" for msgId; the cached post is not touched here.
     */
    public Observable<BaseGsonResponse<String>> deleteMoment(String msgId) {
        return api.deleteMoment("delMoments", msgId);
    }

    /**
     * Loads home moments and reconciles the cached posts with the page. Cached posts in the
     * covered range that the server did not return are deleted. For types other than "1", rows are
     * also moved or removed around the page. The returned list is then saved.
     */
    public Observable<BaseGsonResponse<List<FlowPost>>> getAllMoments(final String uid, final String time, final String type) {
        return api.getAllMoments("getAllMoments", uid, time, type).doOnNext(new Action1<BaseGsonResponse<List<FlowPost>>>() {
            @Override
            public void call(BaseGsonResponse<List<FlowPost>> response) {
                // An unsuccessful reply or null data skips the reconciling steps, but the save at
                // the end of this method still runs.
                if (response.isSuccess() && response.getData() != null) {
                    List<FlowPost> data = response.getData();

                    // An empty page of a type other than "1" moves home flows relative to the
                    // request time. An empty page of type "1" changes nothing before the save.
                    if (data.isEmpty()) {
                        if (!TextUtils.equals("1", type)) {
                            FlowRepository.moveHomeFlows(App.getAppContext(), time, false, true);
                        }
                    } else {
                        String firstTime = data.get(0).getTime();
                        String lastTime = data.get(data.size() - 1).getTime();

                        String large;
                        String small;
                        // Puts the page's first and last times in order. Times 300 and 200 give
                        // large 300 and small 200.
                        if (FlowPostUtil.compareMaxTime(firstTime, lastTime) > 0) {
                            large = firstTime;
                            small = lastTime;
                        } else {
                            large = lastTime;
                            small = firstTime;
                        }

                        // Type "1" widens the upper bound to the request time when that is larger.
                        // A request at 350 with posts from 300 to 200 checks 350 down to 200.
                        if (TextUtils.equals("1", type)) {
                            String maxIndex;
                            // A positive compareMaxTime result means time is the larger of the
                            // two.
                            if (FlowPostUtil.compareMaxTime(time, large) > 0) {
                                maxIndex = time;
                            } else {
                                maxIndex = large;
                            }

                            // Remove cached posts in this range that the server did not return.
                            List<FlowPostTable> tables = FlowRepository.queryUserFlows(App.getAppContext(), maxIndex, small, true, true);
                            // Same id-based pruning as getUserFlows, with the sorted copy needed
                            // by binarySearch, but these posts go to deleteFlowPosts.
                            if (tables != null) {
                                // A copy is sorted so that data keeps the server order for the
                                // final save.
                                ArrayList<FlowPost> flowCopy = new ArrayList<>(data);
                                Comparator<FlowPost> comparator = createComparator();
                                Collections.sort(flowCopy, comparator);

                                List<FlowPost> toDeletes = new ArrayList<>();

                                FlowPost key = new FlowPost();
                                for (int i = 0, size = tables.size(); i < size; ++i) {
                                    FlowPostTable table = tables.get(i);
                                    key.setId(table.getId());
                                    if (Collections.binarySearch(flowCopy, key, comparator) < 0) {
                                        toDeletes.add(table.toFlowPost());
                                    }
                                }
                                // Deletes cached posts in the range that are missing from the
                                // page.
                                FlowRepository.deleteFlowPosts(App.getAppContext(), toDeletes);
                            }
                        } else {
                            // Other types prune only between the page's first and last times, in
                            // the order the server returned them.
                            List<FlowPostTable> tables = FlowRepository.queryUserFlows(App.getAppContext(), firstTime, lastTime, true, true);
                            if (tables != null) {
                                ArrayList<FlowPost> flowCopy = new ArrayList<>(data);
                                Comparator<FlowPost> comparator = createComparator();
                                Collections.sort(flowCopy, comparator);
                                List<FlowPost> toDeletes = new ArrayList<>();

                                FlowPost key = new FlowPost();
                                for (int i = 0, size = tables.size(); i < size; ++i) {
                                    FlowPostTable table = tables.get(i);
                                    key.setId(table.getId());
                                    if (Collections.binarySearch(flowCopy, key, comparator) < 0) {
                                        toDeletes.add(table.toFlowPost());
                                    }
                                }
                                FlowRepository.deleteFlowPosts(App.getAppContext(), toDeletes);
                            }

                            // When the request time differs from the newest post time, the rows
                            // between them are fetched with the third argument false and removed.
                            if (!TextUtils.equals(time, large)) {
                                // Unlike the queries above, this one passes false as the first
                                // flag.
                                List<FlowPostTable> ts = FlowRepository.queryUserFlows(App.getAppContext(), time, large, false, true);
                                if (ts != null && !ts.isEmpty()) {
                                    FlowRepository.removeFlowPostRows(App.getAppContext(), ts);
                                }
                            }

                            // A page of fewer than 20 posts also moves home flows relative to the
                            // oldest returned time.
                            if (data.size() < 20) {
                                FlowRepository.moveHomeFlows(App.getAppContext(), small, false, false);
                            }

                        }
                    }
                }

                // Runs for every reply, outside the checks above, so it also gets getData() from
                // failed replies.
                FlowRepository.saveFlowPosts(App.getAppContext(), response.getData());
            }

            // Orders by id, null posts first, for the sort and binarySearch in this method, the
            // same as the comparator in getUserFlows.
            private Comparator<FlowPost> createComparator() {
                return new Comparator<FlowPost>() {
                    @Override
                    public int compare(FlowPost o1, FlowPost o2) {
                        // Orders by id, null posts first.
                        if (o1 == null && o2 == null) {
                            return 0;
                        }

                        if (o1 == null) {
                            return -1;
                        }

                        if (o2 == null) {
                            return 1;
                        }

                        if (o1.getId() == null && o2.getId() == null) {
                            return 0;
                        }

                        if (o1.getId() != null) {
                            return o1.getId().compareTo(o2.getId());
                        } else {
                            return o1.getId().compareTo(o2.getId());
                        }
                    }
                };
            }
        });
    }

    /**
     * Passes hashtag, location and keyword filters straight to "getHashTagFlow" with no caching.
     */
    public Observable<BaseGsonResponse<HashTagFlowResponse>> getHashTagMoments(String msgId, String utime, String type, String lat, String lng, String keyword) {
        return api.getHashTagMoments("getHashTagFlow", msgId, utime, type, lat, lng, keyword);
    }

    /**
     * Fetches the mutual-following uid list only when a token is stored. Without one, it returns
     * an error Observable carrying an AuthException. On success, the list replaces the type 1
     * relation rows in one batch.
     */
    public Observable<BaseGsonResponse<List<String>>> getMutualFollowingList() {
        Observable<BaseGsonResponse<List<String>>> observable;
        String token;
        try {
            // The token is read before any request is built, so a missing token fails fast without
            // a network call.
            token = PrefsUtil.getString(App.getAppContext(), "token");
            if (TextUtils.isEmpty(token)) {
                // An empty or missing token becomes Observable.error, so the doOnNext below never
                // runs and subscribers get the AuthException.
                observable = Observable.error(new AuthException("getFollowEachOther \u63a5\u53e3\u6ca1\u4f20token\uff0c \u5982\u679c\u63a5\u53e3\u4e0d\u9700\u8981token \u8bf7\u914d\u7f6e"));
            } else {
                observable = api.getMutualFollowingList("getFollowEachOther");
            }
        } catch (Exception e) {
            // A failure while reading the preference is reported with the same AuthException.
            observable = Observable.error(new AuthException("getFollowEachOther \u63a5\u53e3\u6ca1\u4f20token\uff0c \u5982\u679c\u63a5\u53e3\u4e0d\u9700\u8981token \u8bf7\u914d\u7f6e"));
        }

        // doOnNext is attached to both the error and the real Observable, and it runs only for a
        // real reply.
        return observable.doOnNext(new Action1<BaseGsonResponse<List<String>>>() {
            @Override
            public void call(BaseGsonResponse<List<String>> response) {
                // Unlike getFollowingUids, there is no empty-list check, so an empty list still
                // runs the delete and retag steps.
                if (response.isSuccess()) {
                    final List<String> data = response.getData();
                    FlowDbHelper helper = FlowDbHelper.getInstance(App.getAppContext());
                    try {
                        // Raw Dao from the helper; the batch below groups all the relation writes.
                        final Dao dao = helper.getTypeDao();
                        dao.callBatchTasks(new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                // The user's own relation row is written with createOrUpdate and
                                // typeTemp 2. Unlike the createIfNotExists call in
                                // getFollowingUids, this overwrites an existing row.
                                if (App.userInfo != null) {
                                    TbRelation relation = new TbRelation();
                                    relation.setUid(App.userInfo.getUid());
                                    relation.setType(1);
                                    relation.typeTemp = 2;
                                    dao.createOrUpdate(relation);
                                }

                                FlowTypeDao dataDao = new FlowTypeDao(dao);
                                // Saves the list with arguments 1 and 2, then runs deleteTypes and
                                // updateTypeTag with 1 and 1, all in the same batch.
                                dataDao.saveTypes(data, 1, 2);

                                dataDao.deleteTypes(1, 1);
                                dataDao.updateTypeTag(1, 1);
                                return null;
                            }
                        });
                        // The fetch time is stored only after the batch returns without throwing.
                        FlowTimePrefs.setMutualConnectionListTime(System.currentTimeMillis());
                    } catch (Exception e) {
                        LogUtil.logException("debug_log", "FlowApiManager,getMutualFollowingList: ", e);
                    } finally {
                        // Runs on success and failure alike, releasing the helper taken for this
                        // reply.
                        helper.close();
                    }
                }
            }
        });
    }
}
