package com.obvolio.radar.tv.flow.api;

import com.obvolio.radar.tv.flow.bean.AddLikeResponse;
import com.obvolio.radar.tv.flow.bean.FlowLikeResponse;
import com.obvolio.radar.tv.flow.bean.FlowNoticeResponse;
import com.obvolio.radar.tv.flow.bean.FlowPageResponse;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.FlowVideoResponse;
import com.obvolio.radar.tv.flow.bean.HashTagFlowResponse;
import com.obvolio.radar.tv.flow.bean.ListCommentResponse;
import com.obvolio.radar.tv.flow.bean.MaxMomentTipsResponse;
import com.obvolio.radar.tv.flow.bean.MomentsRedDot;
import com.obvolio.radar.tv.flow.bean.UidResponse;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The moments endpoints: every call posts to the single API, dispatching on the "method" field.
 */
public interface FlowApi {

    @FormUrlEncoded
    @POST("/")
    Observable<ResponseBody> addComment2(@Field("method") String method, @Field("msgid") String msgid, @Field("msg") String msg);

    @FormUrlEncoded
    @POST("/")
    Observable<ResponseBody> addMoment2(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse<String>> cancelHideMoment(@Field("method") String method, @Field("huid") String huid);

    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse<String>> clearNotice(@Field("method") String method);

    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse<String>> deleteComment(@Field("method") String method, @Field("msgid") String msgId, @Field("commentId") String commentId);

    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse<String>> dislikeMoment(@Field("method") String method, @Field("msgid") String msgId);

    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse<ListCommentResponse>> getCommentList(@Field("method") String method, @Field("msgid") String msgid, @Field("page") String page);

    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse<FlowLikeResponse>> getLikeList(@Field("method") String method, @Field("msgid") String msgId, @Field("page") String page);

    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse<FlowNoticeResponse>> getNotice(@Field("method") String method, @Field("utime") String utime, @Field("type") String type);

    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse<FlowPageResponse>> getUserFlows(@Field("method") String method, @Field("suid") String suid, @Field("time") String time, @Field("type") String type);

    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse<String>> hideMoment(@Field("method") String method, @Field("huid") String huid);

    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse<AddLikeResponse>> likeMoment(@Field("method") String method, @Field("msgid") String msgId);

    @Multipart
    @POST
    Observable<BaseGsonResponse<String>> uploadFile(@Url String url, @PartMap Map<String, RequestBody> partMap, @Part MultipartBody.Part file);

    @Multipart
    @POST
    Observable<FlowVideoResponse> uploadFlowVideo(@Url String url, @PartMap Map<String, RequestBody> partMap, @Part MultipartBody.Part file);

    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse<MomentsRedDot>> getMomentsRedDot(@Field("method") String method, @Field("uid") String uid, @Field("utime") String utime, @Field("type") String type);

    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse<List<FlowPost>>> getMoment(@Field("method") String method, @Field("id") String id);

    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse<MaxMomentTipsResponse>> setMaxMomentTips(@Field("method") String method, @Field("time") String time);

    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse<UidResponse>> getFollowingUids(@Field("method") String method, @Field("time") String time);

    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse<String>> deleteMoment(@Field("method") String method, @Field("msgid") String msgId);

    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse<List<FlowPost>>> getAllMoments(@Field("method") String method, @Field("uid") String uid, @Field("time") String time, @Field("type") String type);

    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse<HashTagFlowResponse>> getHashTagMoments(@Field("method") String method, @Field("msgid") String msgId, @Field("utime") String utime,
                                                                         @Field("type") String type, @Field("lat") String lat, @Field("lng") String lng, @Field("keyword") String keyword);

    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse<List<String>>> getMutualFollowingList(@Field("method") String method);
}
