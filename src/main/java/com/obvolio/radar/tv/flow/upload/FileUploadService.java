/*
 * Runs queued upload jobs for picture moments and video posts. For a moment, each image is
 * uploaded through FlowApiManager and then the post is published; for a video, the video is
 * uploaded and then the post is published. Every finished job ends in broadcastAddMomentResult,
 * which sends ACTION_ADD_MOMENT_RESULT with result 1, 0 or -1. The static builders create the
 * intents, and onHandleIntent checks the resend extra before it dispatches on the action. New
 * video posts are first saved as local rows so that resendFlows can rebuild jobs from them later,
 * and the lock-guarded inFlightFlows map lets only one upload run per post id at a time.
 */
package com.obvolio.radar.tv.flow.upload;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.AddMomentResponse;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.FlowVideoResponse;
import com.obvolio.radar.tv.flow.bean.PostUser;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.flow.bean.base.ParamItem;
import com.obvolio.radar.tv.flow.bean.bus.MessagePoster;
import com.obvolio.radar.tv.flow.bean.bus.SentFlow;
import com.obvolio.radar.tv.flow.bean.up.FlowContentHolder;
import com.obvolio.radar.tv.flow.bean.up.ImageUrl;
import com.obvolio.radar.tv.flow.bean.up.UpWritePost;
import com.obvolio.radar.tv.flow.cache.FlowPostRepository;
import com.obvolio.radar.tv.flow.cache.FlowRepository;
import com.obvolio.radar.tv.flow.convert.FlowPostUtil;
import com.obvolio.radar.tv.flow.convert.FlowTextUtil;
import com.obvolio.radar.tv.flow.database.table.FlowPostTable;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.util.ImageUtil;
import com.obvolio.radar.tv.util.JsonUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;
import com.obvolio.radar.tv.util.rx.EmptySubscriber;
import com.obvolio.radar.tv.util.rx.RxHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.functions.Func1;

public class FileUploadService extends IntentService {

    /**
     * Names the SharedPreferences file that PendingPostStore reads and writes; it also forms the
     * prefix of KEY_UPWRITEPOST.
     */
    private static final String SP_NAME = "flow.upload.FileUploadService";
    private static final String KEY_PRE_PREFIX = SP_NAME + '.';
    public static final String KEY_UPWRITEPOST = KEY_PRE_PREFIX + "KEY_UPWRITEPOST";
    /**
     * Extra holding the ArrayList of local image paths that make up one moment.
     */
    public static final String KEY_FILE_ITEM = "flow.upload.KEY_FILE_ITEM";
    /**
     * Extra holding the ParamItem array; each item becomes a plain multipart form field sent with
     * every image.
     */
    public static final String KEY_PARAM_ITEM = "flow.upload.KEY_PARAM_ITEM";
    /**
     * Parcelable UpWritePost extra describing the moment to publish once all its images are
     * uploaded.
     */
    public static final String KEY_TO_DELIVER_FLOW_ITEM = "flow.upload.KEY_TO_DELIVER_FLOW_ITEM";
    /**
     * Parcelable FlowContentHolder extra for a video post; its tempID tells whether a local row
     * already exists.
     */
    public static final String KEY_DELIVER_VIDEO_FLOW_ITEM = "flow.upload.KEY_DELIVER_VIDEO_FLOW_ITEM";
    /**
     * Boolean extra; when true, onHandleIntent ignores the action entirely and resends the stored
     * posts instead.
     */
    public static final String KEY_RESEND_FLOW_ITEM = "flow.upload.KEY_RESEND_FLOW_ITEM";
    public static final String WRITE_FLOW_UPLOAD = "flow.upload.WRITE_FLOW_UPLOAD";
    /**
     * Action of the result broadcast, which carries the extras "result", "payload" (the local post
     * id) and "flowPost".
     */
    public static final String ACTION_ADD_MOMENT_RESULT = "flow.upload.ADD_MOMENT_RESULT";

    public static final String ACTION_WRITE_VIDEO_FLOW = "flow.upload.ACTION_WRITE_VIDEO_FLOW";
    public static final String DELETE_SENT_FAILURE_FLOW = "flow.upload.DELETE_SENT_FAILURE_FLOW";

    /**
     * Set to true once any image of a moment has failed three times, and reset at the start of
     * each moment upload. The loop in uploadMomentFlow checks it before it starts each further
     * image.
     */
    private boolean cancelled;

    /**
     * Keys are post ids (a video tempID or a moment flowId), and a key is present while that
     * upload runs. Values only mark presence. Every access goes through lock.
     */
    private Map<String, Object> inFlightFlows = new HashMap<>();
    private Object lock = new Object();

    /**
     * The system creates services through a public no-argument constructor; this one names the
     * IntentService worker thread after the class.
     */
    public FileUploadService() {
        this(FileUploadService.class.getSimpleName());
    }

    public FileUploadService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The resend flag wins over any action, so buildResendIntent needs no action to work.
        if (intent.getBooleanExtra(KEY_RESEND_FLOW_ITEM, false)) {
            resendFlows();
            return;
        }
        String action = intent.getAction();
        // TextUtils.equals accepts a null action; a null or unknown action falls through and does
        // nothing.
        if (TextUtils.equals(action, WRITE_FLOW_UPLOAD)) {
            uploadMomentFlow(intent);
        } else if (TextUtils.equals(action, DELETE_SENT_FAILURE_FLOW)) {
            deleteSentFailureFlows();
        } else if (TextUtils.equals(action, ACTION_WRITE_VIDEO_FLOW)) {
            uploadVideoFlow(intent);
        }
    }

    /**
     * Gives up the moments whose upload failed: their local rows are deleted.
     */
    public static Intent createCancelIntent(Context context) {
        return new Intent(context, FileUploadService.class).setAction(DELETE_SENT_FAILURE_FLOW);
    }

    /**
     * Builds an intent that rebuilds an upload job from every stored local post row of the current
     * user.
     */
    public static Intent buildResendIntent(Context context) {
        Intent intent = new Intent(context, FileUploadService.class);
        intent.putExtra(KEY_RESEND_FLOW_ITEM, true);
        return intent;
    }

    /**
     * A holder with no tempID is a new post: it is saved as a local row, announced on the message
     * bus, marked in flight and then uploaded. A holder with a tempID comes from a resend and is
     * uploaded only if no upload for that id is already running.
     */
    private void uploadVideoFlow(Intent intent) {
        FlowContentHolder videoHolder = intent.getParcelableExtra(KEY_DELIVER_VIDEO_FLOW_ITEM);
        // With no holder or no video path, nothing is saved, uploaded or broadcast, so no result
        // ever arrives for this intent.
        if (videoHolder == null || TextUtils.isEmpty(videoHolder.mVideo))
            return;
        LogUtil.debug("debug_log", "uploadVideoFlow: tempID" + videoHolder.tempID);
        if (videoHolder.tempID == null) { // not cache then cache
            FlowPost post = buildFlowPost(videoHolder);

            ImageUrl temp = new ImageUrl();
            temp.video = videoHolder.mVideo;
            temp.url = videoHolder.mVideoThumbnail;
            // extractMetadata returns strings; a missing value makes parseInt throw, and the catch
            // below leaves width and height at their defaults.
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(videoHolder.mVideo);
                String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                temp.width = Integer.parseInt(width);
                temp.height = Integer.parseInt(height);
            } catch (Exception e) {
                // size stays unset when the metadata can't be read
            } finally {
                try {
                    mmr.release();
                } catch (java.io.IOException e) {
                    // released anyway
                }
            }

            List<ImageUrl> imageUrls = new ArrayList<>();
            imageUrls.add(temp);

            post.setUrl(FlowTextUtil.toJsonImageUrls(imageUrls));
            // The row stores the JSON url list that holds the local video path and thumbnail;
            // resendFlows reads this list back to rebuild the holder.
            FlowRepository.saveFlowPost(this, post, 2);
            SentFlow sentFlow = new SentFlow();
            sentFlow.flow = post;
            sentFlow.payload = videoHolder.startFrom;
            // Announces the locally saved post before any network call, passing startFrom along as
            // the payload.
            MessagePoster.postSentFlowMsg(sentFlow);

            // The new row is marked in flight, so a resend of it is dropped until its result.
            videoHolder.tempID = post.getId();
            // The result is not checked here because the id was just created from the current
            // time.
            tryStartFlow(videoHolder.tempID);
        } else { // have cached
            // A resent post whose id is still in flight is skipped, which keeps the same video
            // from uploading twice at once.
            if (!tryStartFlow(videoHolder.tempID)) {
                return;
            }
        }

        // The single form field type=short is sent as a part with no media type.
        ParamItem type = new ParamItem("type", "short");
        Map<String, RequestBody> param = new HashMap<>();
        RequestBody key = RequestBody.create(null, type.getValue());
        param.put(type.getKey(), key);

        File file = new File(videoHolder.mVideo);
        RequestBody rf = RequestBody.create(MediaType.parse("video/*"), file);
        MultipartBody.Part photo = MultipartBody.Part.createFormData("fileData", file.getName(), rf);
        LogUtil.debug("debug_log", "uploadVideoFlow: ");

        final FlowApiManager apiManager = new FlowApiManager();
        // The video upload is chained to the publish call: on a true state, the server's video
        // URL, image URL and size become a one-entry JSON list for addVideoMoment, which is
        // retried through RxHelper.retryWithDelay(3). A false state becomes an error, so the
        // subscriber's onError handles it like a network failure.
        apiManager.uploadFlowVideo(param, photo).flatMap(
                new Func1<FlowVideoResponse, Observable<BaseGsonResponse<AddMomentResponse>>>() {
                    @Override
                    public Observable<BaseGsonResponse<AddMomentResponse>> call(FlowVideoResponse flowVideoResponse) {
                        LogUtil.debug("debug_log", "uploadFlowVideo call: " + flowVideoResponse.isState());
                        if (flowVideoResponse.isState()) {
                            ImageUrl imageUrl = new ImageUrl();
                            imageUrl.video = flowVideoResponse.getData().getVideo();
                            imageUrl.url = flowVideoResponse.getData().getImage();
                            imageUrl.width = flowVideoResponse.getData().getImageWidth();
                            imageUrl.height = flowVideoResponse.getData().getImageHeight();
                            List<ImageUrl> imageUrls = new ArrayList<>();
                            imageUrls.add(imageUrl);
                            String images = JsonUtil.toJson(imageUrls);
                            return apiManager.addVideoMoment(videoHolder.mFlowText, images,
                                    videoHolder.mLocation, videoHolder.mLat, videoHolder.mLng)
                                    .retryWhen(RxHelper.retryWithDelay(3));
                        } else {
                            return Observable.error(new IOException("上传失败"));
                        }
                    }
                }
        ).subscribe(new DefaultSubscriber<BaseGsonResponse<AddMomentResponse>>() {
            @Override
            public void onNext(BaseGsonResponse<AddMomentResponse> response) {
                // Results map as follows: a ret of 1003 broadcasts -1, which deletes the local
                // row; any other failed code broadcasts 0, which keeps the row for a later resend;
                // success broadcasts 1. For example, a response with a success code but ret 1003
                // still takes the -1 branch.
                if (!response.isCodeSuccess()
                        || response.getData().getRet() == 1003) {
                    if (response.getData().getRet() == 1003) {
                        // The failed video path is remembered under "send_vedio_failed"; the
                        // success branch clears it to an empty string.
                        PrefsUtil.putString(App.getAppContext(), "send_vedio_failed", videoHolder.mVideo);

                        broadcastAddMomentResult(-1, videoHolder.tempID, null);
                    } else {
                        PrefsUtil.putString(App.getAppContext(), "send_vedio_failed", videoHolder.mVideo);

                        broadcastAddMomentResult(0, videoHolder.tempID, null);
                    }
                } else {
                    PrefsUtil.putString(App.getAppContext(), "send_vedio_failed", "");

                    // The server's post is completed locally before it is saved: both counters are
                    // set to zero, and the user comes from App.userInfo, with the name falling
                    // back to the post uid when there is no user info. Status is set to "1" and
                    // isLike to 0.
                    FlowPost post = response.getData().getFlow();
                    post.setTotalLike(0);
                    post.setTotalCommentNum(0);
                    PostUser user = new PostUser();
                    user.setUid(post.getUid());
                    UserInfoBean userInfo = App.userInfo;
                    user.setName(userInfo != null ? userInfo.getName() : post.getUid());
                    UserInfoBean currentUser = App.userInfo;
                    user.setNickname(currentUser != null ? currentUser.getNickname() : null);
                    post.setUser(user);
                    post.setStatus("1");
                    post.setIsLike(0);

                    List<FlowPost> items = new ArrayList<>(1);
                    items.add(post);
                    FlowRepository.saveFlowPosts(FileUploadService.this, items);

                    // The tempID payload lets receivers match the server post to the local
                    // placeholder, and result 1 deletes that placeholder row.
                    broadcastAddMomentResult(1, videoHolder.tempID, post);

                    // The server time string becomes the last-read time of the current uid. For
                    // example, time "12345" is stored as 12345L under "flow_last_read_time_" plus
                    // the uid. A time that fails to parse is only printed.
                    try {
                        String time = post.getTime();
                        String uid = PrefsUtil.getString(App.getAppContext(), "uid");
                        PrefsUtil.putLong(App.getAppContext(), "flow_last_read_time_" + uid, Long.parseLong(time));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.error("debug_log", "sendFlow addMoment onError: ", e);
                LogUtil.debug("debug_log", "addMoment: thread onError" + Thread.currentThread().getId());

                // A network or state error is handled like a failed code: the path is remembered
                // and result 0 keeps the local row so it can be resent.
                PrefsUtil.putString(App.getAppContext(), "send_vedio_failed", videoHolder.mVideo);

                broadcastAddMomentResult(0, videoHolder.tempID, null);
            }
        });
    }


    /**
     * Every moment upload carries the fixed form field from=moments; the action routes the intent
     * to uploadMomentFlow.
     */
    public static Intent writeFlowIntent(Context context, UpWritePost post, ArrayList<String> files) {
        ParamItem from = new ParamItem("from", "moments");
        ParamItem[] items = new ParamItem[]{
                from
        };
        Intent intent = buildParamIntent(context, items, files);
        intent.putExtra(KEY_TO_DELIVER_FLOW_ITEM, post);
        intent.setAction(WRITE_FLOW_UPLOAD);
        return intent;
    }

    /**
     * Puts only the params and the file list; each caller sets its own action and post extra.
     */
    private static Intent buildParamIntent(Context context, ParamItem[] items, ArrayList<String> files) {
        Intent intent = new Intent(context, FileUploadService.class);
        intent.putExtra(KEY_PARAM_ITEM, items);
        intent.putStringArrayListExtra(KEY_FILE_ITEM, files);
        return intent;
    }

    /**
     * Intent that deletes the current user's stored local post rows.
     */
    public static Intent deleteSentFailureIntent(Context context) {
        Intent intent = new Intent(context, FileUploadService.class);
        intent.setAction(DELETE_SENT_FAILURE_FLOW);
        return intent;
    }

    /**
     * Pass a holder with a null tempID to create a new local row; resendFlows passes holders whose
     * tempID is already set.
     */
    public static Intent writeVideoFlowIntent(Context context, FlowContentHolder post) {
        Intent intent = new Intent(context, FileUploadService.class);
        intent.putExtra(KEY_DELIVER_VIDEO_FLOW_ITEM, post);
        intent.setAction(ACTION_WRITE_VIDEO_FLOW);
        return intent;
    }

    /**
     * Holds at most one UpWritePost as Gson JSON under KEY_UPWRITEPOST, so each save replaces the
     * previous one. Both save and clear also reset "send_vedio_failed" to an empty string.
     */
    public static class PendingPostStore {

        private final Context context;

        public PendingPostStore(Context context) {
            this.context = context;
        }

        public void save(UpWritePost post) {
            PrefsUtil.putString(App.getAppContext(), "send_vedio_failed", "");

            Gson gson = new Gson();
            String json = gson.toJson(post);
            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            // commit writes synchronously, so the post is stored before the caller goes on to
            // broadcast the failure.
            sp.edit().putString(KEY_UPWRITEPOST, json).commit();
        }


        public void clear() {
            PrefsUtil.putString(App.getAppContext(), "send_vedio_failed", "");

            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            sp.edit().remove(KEY_UPWRITEPOST).commit();
        }

        /**
         * Returns null when nothing is saved or after clear.
         */
        public UpWritePost load() {
            Gson gson = new Gson();
            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            String json = sp.getString(KEY_UPWRITEPOST, null);
            return json == null ? null : gson.fromJson(json, UpWritePost.class);
        }

    }

    /**
     * The id is "SELF_FLOW" followed by the current milliseconds, and the same number is used as
     * the time. For example, at 1000 ms the id is "SELF_FLOW1000" and the time is "1000".
     */
    private FlowPost buildFlowPost(FlowContentHolder videoHolder) {
        FlowPost post = new FlowPost();
        String now = String.valueOf(System.currentTimeMillis());
        post.setId("SELF_FLOW" + now);
        post.setTime(now);
        post.setUid(videoHolder.mUid);
        post.setContent(videoHolder.mFlowText);
        post.setLocation(videoHolder.mLocation);
        post.setLng(videoHolder.mLng);
        post.setLat(videoHolder.mLat);

        PostUser user = new PostUser();
        user.setUid(videoHolder.mUid);
        user.setName(videoHolder.mUserName);
        user.setNickname(videoHolder.mNickname);
        post.setUser(user);
        return post;
    }

    /**
     * Starts one upload per image inside the loop and appends each successful URL to imageUrlList;
     * when the count reaches the file count, the moment is published once through sendMoment. A
     * missing post or file list ends the job without a broadcast.
     */
    private void uploadMomentFlow(Intent intent) {
        Parcelable[] paramParcelables = intent.getParcelableArrayExtra(KEY_PARAM_ITEM);
        ParamItem[] items = null;
        // getParcelableArrayExtra returns Parcelable[], which cannot be cast to ParamItem[] as a
        // whole, so the elements are cast one by one.
        if (paramParcelables != null && paramParcelables.length > 0) {
            items = new ParamItem[paramParcelables.length];
            for (int i = 0; i < paramParcelables.length; i++) {
                Parcelable parcelable = paramParcelables[i];
                items[i] = (ParamItem) parcelable;
            }
        }
        final ArrayList<String> fileList = intent.getStringArrayListExtra(KEY_FILE_ITEM);
        final UpWritePost post = intent.getParcelableExtra(KEY_TO_DELIVER_FLOW_ITEM);
        post.files = fileList;
        final ArrayList<String> imageUrls = new ArrayList<>(fileList == null ? 0 : fileList.size());
        final List<ImageUrl> imageUrlList = new ArrayList<>(fileList == null ? 0 : fileList.size());
        final FlowApiManager manager = new FlowApiManager();
        if (post == null || fileList == null)
            return;
        // Skips a moment whose flowId is already uploading; the id is released only by
        // broadcastAddMomentResult.
        if (!tryStartFlow(post.flowId)) {
            return;
        }
        // A single map serves every image of this moment; the fileExt entry is replaced for each
        // image before its upload starts.
        final Map<String, RequestBody> param = new HashMap<>();
        if (items != null) {
            for (ParamItem item : items) {
                RequestBody key = RequestBody.create(null, item.getValue());
                param.put(item.getKey(), key);
            }
        }
        // Resets the flag so that a failure in an earlier moment does not stop this one.
        cancelled = false;

        for (String s : fileList) {
            if (cancelled) {
                return;
            }
            // falls back to the original file when compression fails
            String path = s;
            try {
                path = ImageUtil.compressImage(s, this, 1080, 1920, 648, 648);
            } catch (Exception e) {
                LogUtil.error("debug_log", "FileUploadService,uploadMomentFile: ", e);
            }
            final File file = new File(path);
            RequestBody rf = RequestBody.create(MediaType.parse("image/*"), file);
            MultipartBody.Part photo = MultipartBody.Part.createFormData("fileData", file.getName(), rf);
            // The extension comes from the detected image type of the file actually sent, which
            // may be the compressed copy.
            param.put("fileExt", RequestBody.create(null, getFileExt(file)));
            LogUtil.debug("debug_log", "sendFlow, uploadMomentFile: before ");
            final DefaultSubscriber<BaseGsonResponse<String>> sub = new DefaultSubscriber<BaseGsonResponse<String>>() {
                // Counts failures for this file only. Each retry goes through a fresh subscriber
                // that forwards here, so a file gets at most three attempts.
                int failureCount = 0;

                @Override
                public void onNext(BaseGsonResponse<String> response) {
                    // Success needs both a true state and a non-empty URL in data; only then are
                    // the local image's size and the URL recorded.
                    if (response.isState()) {
                        if (!TextUtils.isEmpty(response.getData())) {
                            Point point = ImageUtil.getImageSize(file.getAbsolutePath());
                            ImageUrl url = new ImageUrl();
                            url.width = point.x;
                            url.height = point.y;
                            url.url = response.getData();
                            imageUrlList.add(url);
                        }
                    }
                    // Any other response is sent to onError, so it counts toward this image's
                    // three attempts.
                    if (!response.isState() || TextUtils.isEmpty(response.getData())) {
                        onError(new IOException("上传失败"));
                        return;
                    }
                    LogUtil.debug("debug_log", "sendFlow,uploadMomentFile: " + response
                            + "\n" + (imageUrlList.size() == fileList.size()));
                    // For example, with three files the third success makes both sizes 3, and only
                    // then is the JSON list set on post.url and the moment sent.
                    if (imageUrlList.size() == fileList.size()) {
                        post.url = formatImageUrls(imageUrlList);
                        sendMoment(manager, post);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.error("debug_log", "sendFlow,uploadMomentFile onError: ", e);
                    // First failure: count 1, retry. Second failure: count 2, retry. Third
                    // failure: count 3, so the upload gives up, stores the post and broadcasts 0.
                    failureCount++;
                    if (failureCount < 3) {
                        final DefaultSubscriber<BaseGsonResponse<String>> self = this;
                        manager.uploadFile(param, photo).subscribe(new DefaultSubscriber<BaseGsonResponse<String>>() {
                            @Override
                            public void onNext(BaseGsonResponse<String> response) {
                                self.onNext(response);
                            }

                            @Override
                            public void onError(Throwable e) {
                                self.onError(e);
                            }
                        });
                    } else {
                        // Stops the loop from starting later images if it is still running;
                        // uploads already started continue.
                        cancelled = true;

                        //失败保存
                        new PendingPostStore(FileUploadService.this).save(post);

                        broadcastAddMomentResult(0, post.flowId, null);
                    }
                }
            };
            // The first attempt for this image; retries reuse the same param map and part.
            manager.uploadFile(param, photo).subscribe(sub);
            LogUtil.debug("debug_log", "sendFlow, uploadMomentFile: after");
        }
    }

    /**
     * Called only from broadcastAddMomentResult, so every broadcast result frees its id for a
     * later resend.
     */
    private void removeInFlight(String key) {
        synchronized (lock) {
            inFlightFlows.remove(key);
        }
    }

    /**
     * Loads the stored rows of the current user, or of a null uid when there is no user info. Rows
     * whose first url entry has a video become video jobs, and all other rows become moment jobs.
     * The upload methods are called directly on this subscriber rather than through new service
     * intents.
     */
    private void resendFlows() {
        UserInfoBean userInfo = App.userInfo;
        String uid = userInfo != null ? userInfo.getUid() : null;
        LogUtil.debug("debug_log", "resendFlow: before");
        FlowPostRepository.listFlowPostRows(uid)
                .subscribe(new DefaultSubscriber<List<FlowPostTable>>() {
                    @Override
                    public void onNext(List<FlowPostTable> flowPostTables) {
                        LogUtil.debug("debug_log", "resendFlow:  subscribe before for loop");
                        for (FlowPostTable temp : flowPostTables) {
                            FlowPost post = temp.toFlowPost();
                            List<ImageUrl> list = FlowTextUtil.parseImageUrls(post.getUrl());
                            // Only the first url entry decides the row type, because a video row
                            // is saved with a one-entry list.
                            ImageUrl video = list.get(0);
                            if (!TextUtils.isEmpty(video.video)) {
                                FlowContentHolder holder = new FlowContentHolder(video.video);
                                holder.tempID = post.getId();
                                holder.mVideoThumbnail = video.url;
                                holder.setLocation(post.getLocation(), post.getLat(), post.getLng());
                                holder.mFlowText = post.getContent();
                                holder.mUid = post.getUid();
                                UserInfoBean currentUser = App.userInfo;
                                // The name comes from the row's user, then from App.userInfo, then
                                // from App.getUid().
                                holder.mUserName = post.getUser() != null ?
                                        post.getUser().getName() : currentUser != null ? currentUser.getName() : App.getUid();
                                holder.isReal = post.getIsReal();
                                Intent intent = writeVideoFlowIntent(FileUploadService.this, holder);
                                uploadVideoFlow(intent);
                            } else {
                                UpWritePost write = new UpWritePost();
                                ArrayList<String> files = new ArrayList<>();
                                FlowPostUtil.fillUpWritePost(post, write, files);
                                Intent intent = writeFlowIntent(FileUploadService.this, write, files);
                                uploadMomentFlow(intent);
                            }
                        }
                        LogUtil.debug("debug_log", "resendFlow:  subscribe after for loop");
                    }
                });

        LogUtil.debug("debug_log", "resendFlow: after");
    }


    /**
     * The check and the insert happen together under lock, so of two calls with the same key only
     * the first gets true. For example, "SELF_FLOW1000" returns true once and then false until
     * removeInFlight releases it.
     */
    private boolean tryStartFlow(String key) {
        boolean ret;
        synchronized (lock) {
            Object obj = inFlightFlows.get(key);
            ret = obj == null;
            if (obj == null) {
                inFlightFlows.put(key, true);
            }
            LogUtil.debug("debug_log", "sendFlow putFlow: isExist ? " + (obj != null) + key);
        }
        return ret;
    }

    /**
     * Deletes the current user's stored rows (a null uid when there is no user info) and ignores
     * the result.
     */
    private void deleteSentFailureFlows() {
        UserInfoBean userInfo = App.userInfo;
        String uid = userInfo != null ? userInfo.getUid() : null;
        FlowPostRepository.deleteFlowPostRows(uid).subscribe(new DefaultSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
            }
        });

    }

    /**
     * A read error is treated as JPEG; JPEG becomes "jpg", and every other type returns its own
     * value.
     */
    private String getFileExt(File file) {
        ImageUtil.ImageType imageType;
        try {
            imageType = ImageUtil.getImageType(file);
        } catch (IOException e) {
            LogUtil.error("debug_log", "FileUploadService,getFileExt: ", e);
            imageType = ImageUtil.ImageType.JPEG;
        }
        if (imageType == ImageUtil.ImageType.JPEG) {
            return "jpg";
        } else {
            return imageType.getValue();
        }
    }

    /**
     * The TypeToken supplies the generic list type, so each ImageUrl is written with its url,
     * width and height.
     */
    private String formatImageUrls(List<ImageUrl> imageUrls) {
        Gson gson = new Gson();
        String json = gson.toJson(imageUrls, new TypeToken<List<ImageUrl>>() {
        }.getType());
        LogUtil.debug("debug_log", "formatImageUrl: " + json);
        return json;
    }

    /**
     * Publishes the moment with addMoment, retried through RxHelper.retryWithDelay(3). Success
     * clears the pending store; a failed code other than 1003, or an error, stores the post so it
     * can be sent again.
     */
    private void sendMoment(final FlowApiManager manager, final UpWritePost post) {
        manager.addMoment(post)
                .retryWhen(RxHelper.retryWithDelay(3))
                .subscribe(new DefaultSubscriber<BaseGsonResponse<AddMomentResponse>>() {
                    @Override
                    public void onNext(BaseGsonResponse<AddMomentResponse> response) {
                        if (!response.isCodeSuccess()
                                || response.getData().getRet() == 1003) {
                            // A ret of 1003 broadcasts -1 without storing the post, and the local
                            // row is deleted.
                            if (response.getData().getRet() == 1003) {
                                broadcastAddMomentResult(-1, post.flowId, null);
                            } else {
                                //失败保存
                                new PendingPostStore(FileUploadService.this).save(post);

                                broadcastAddMomentResult(0, post.flowId, null);
                            }
                        } else {
                            //成功清除保存
                            new PendingPostStore(FileUploadService.this).clear();

                            FlowPost flow = response.getData().getFlow();
                            flow.setTotalLike(0);
                            flow.setTotalCommentNum(0);
                            PostUser user = new PostUser();
                            user.setUid(flow.getUid());
                            UserInfoBean userInfo = App.userInfo;
                            user.setName(userInfo != null ? userInfo.getName() : flow.getUid());
                            UserInfoBean currentUser = App.userInfo;
                            user.setNickname(currentUser != null ? currentUser.getNickname() : null);
                            flow.setUser(user);
                            flow.setStatus("1");
                            flow.setIsLike(0);
                            LogUtil.debug("debug_log", "onNext: ");

                            List<FlowPost> items = new ArrayList<>(1);
                            items.add(flow);
                            FlowRepository.saveFlowPosts(FileUploadService.this, items);

                            //广播纯写 flow
                            broadcastAddMomentResult(1, post.flowId, flow);

                            try {
                                String time = flow.getTime();
                                String uid = PrefsUtil.getString(App.getAppContext(), "uid");
                                PrefsUtil.putLong(App.getAppContext(), "flow_last_read_time_" + uid, Long.parseLong(time));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.error("debug_log", "sendFlow addMoment onError: ", e);
                        LogUtil.debug("debug_log", "addMoment: thread onError" + Thread.currentThread().getId());

                        //失败保存
                        try {
                            // The store is written inside a try so that a storage failure cannot
                            // stop the broadcast below.
                            new PendingPostStore(FileUploadService.this).save(post);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        broadcastAddMomentResult(0, post.flowId, null);
                    }
                });
    }

    /**
     * Results 1 and -1 delete the local row whose id is the payload, while 0 keeps it for a
     * resend. Every result then releases the in-flight id and broadcasts. For example, result 0
     * for "SELF_FLOW1000" keeps the row, frees the id and sends a null flowPost.
     */
    private void broadcastAddMomentResult(int result, String payload, FlowPost post) {

        LogUtil.debug("debug_log", "sendFlow broadcastAddMomentResult: " + result);
        if (result == 1 || result == -1) {
            // The deletion runs in the background; EmptySubscriber ignores its outcome.
            FlowPostRepository.deleteFlowPost(payload).subscribe(new EmptySubscriber());
            LogUtil.debug("debug_log", "sendFlow broadcastAddMomentResult: after deleteFlowPost");
        }

        removeInFlight(payload);

        Intent intent = new Intent(ACTION_ADD_MOMENT_RESULT);
        intent.putExtra("result", result);
        intent.putExtra("payload", payload);
        // The post is null for results 0 and -1, so receivers must check it before use.
        intent.putExtra("flowPost", post);
        sendBroadcast(intent);
    }

}
