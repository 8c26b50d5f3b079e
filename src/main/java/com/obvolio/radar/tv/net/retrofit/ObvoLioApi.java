/*
 * Declares a Retrofit service in which most endpoints are form-encoded POSTs to the base path. The
 * server operation is chosen by the "method" form field, not by the URL, while the multipart
 * uploads take a full URL through @Url. The nested ApiClient builds one cached service instance on
 * first use, using Gson conversion, two call adapter factories and an OkHttp client. That client's
 * interceptor rewrites each outgoing body before it is sent. Form bodies get device, version,
 * network and token fields plus a "sign" computed over every field except "method"; multipart
 * bodies get a time/flag pair, an optional token and a platform part ahead of their own parts.
 */
package com.obvolio.radar.tv.net.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.data.cache.NetworkManager;
import com.obvolio.radar.tv.api.network.HashUtil;
import com.obvolio.radar.tv.api.network.NetworkUtils;
import com.obvolio.radar.tv.api.network.OkHttpProvider;
import com.obvolio.radar.tv.api.network.RequestSigner;
import com.obvolio.radar.tv.bean.ActivateDeviceResponse;
import com.obvolio.radar.tv.bean.AnchorInfoResponse;
import com.obvolio.radar.tv.bean.AudioInfoResponse;
import com.obvolio.radar.tv.bean.BattleFriendsResponse;
import com.obvolio.radar.tv.bean.BattleInfoResponse;
import com.obvolio.radar.tv.bean.ChangePasswordResponse;
import com.obvolio.radar.tv.bean.CheckBlockResponse;
import com.obvolio.radar.tv.bean.CheckCashOutResponse;
import com.obvolio.radar.tv.bean.CheckPwdResponse;
import com.obvolio.radar.tv.bean.CheckVerifyCodeResponse;
import com.obvolio.radar.tv.bean.CountryResponse;
import com.obvolio.radar.tv.bean.CreateGroupResponse;
import com.obvolio.radar.tv.bean.CreatePkResponse;
import com.obvolio.radar.tv.bean.DictActivityProductResponse;
import com.obvolio.radar.tv.bean.EditUserInfoResponse;
import com.obvolio.radar.tv.bean.EventResponse;
import com.obvolio.radar.tv.bean.FriendRecommendResponse;
import com.obvolio.radar.tv.bean.HashTagResponse;
import com.obvolio.radar.tv.bean.HashTagSearchResponse;
import com.obvolio.radar.tv.bean.HotHashTagResponse;
import com.obvolio.radar.tv.bean.LastStreamInfo;
import com.obvolio.radar.tv.bean.LevelResponse;
import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.bean.NearbyGuideResponse;
import com.obvolio.radar.tv.bean.NearbyPeopleResponse;
import com.obvolio.radar.tv.bean.NewMessageResponse;
import com.obvolio.radar.tv.bean.PeriodRankResponse;
import com.obvolio.radar.tv.bean.PkResultResponse;
import com.obvolio.radar.tv.bean.PositionReportResponse;
import com.obvolio.radar.tv.bean.PrivacyAgeResponse;
import com.obvolio.radar.tv.bean.PrivacyResponse;
import com.obvolio.radar.tv.bean.ProfileConfigResponse;
import com.obvolio.radar.tv.bean.RelationResponse;
import com.obvolio.radar.tv.bean.ReportResponse;
import com.obvolio.radar.tv.bean.ReportResponseInfo;
import com.obvolio.radar.tv.bean.RoomGiftListResponse;
import com.obvolio.radar.tv.bean.RoomMessageResponse;
import com.obvolio.radar.tv.bean.RoomSearchResponse;
import com.obvolio.radar.tv.bean.ShareImageExistResponse;
import com.obvolio.radar.tv.bean.ShortVideoPasterResponse;
import com.obvolio.radar.tv.bean.SwitchStateResponse;
import com.obvolio.radar.tv.bean.UploadFileResponse;
import com.obvolio.radar.tv.bean.UserInfoResponse;
import com.obvolio.radar.tv.bean.VerifyCodeResponse;
import com.obvolio.radar.tv.bean.VerifyInfo;
import com.obvolio.radar.tv.bean.ViewerListResponse;
import com.obvolio.radar.tv.bean.WYDReportResponse;
import com.obvolio.radar.tv.bean.WydResponse;
import com.obvolio.radar.tv.bean.guest.GuestResponse;
import com.obvolio.radar.tv.bean.im.CheckIMForbidResponse;
import com.obvolio.radar.tv.bean.im.ContactsResponse;
import com.obvolio.radar.tv.bean.im.ConversationResponse;
import com.obvolio.radar.tv.bean.im.EachOtherResponse;
import com.obvolio.radar.tv.bean.im.GroupAboutResponse;
import com.obvolio.radar.tv.bean.im.GroupMembersResponse;
import com.obvolio.radar.tv.bean.im.HashFlowResponse;
import com.obvolio.radar.tv.bean.im.NewContactResponse;
import com.obvolio.radar.tv.bean.im.QueryGroupBlackListResponse;
import com.obvolio.radar.tv.bean.im.SwitchOperationResponse;
import com.obvolio.radar.tv.bean.partner.PartnerCodeResponse;
import com.obvolio.radar.tv.bean.partner.PartnerInviteResponse;
import com.obvolio.radar.tv.bean.partner.PartnerLedgerResponse;
import com.obvolio.radar.tv.bean.splash.SplashAd;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.net.retrofit.ok.ExecutorCallAdapterFactory;
import com.obvolio.radar.tv.net.retrofit.rx.AuthException;
import com.obvolio.radar.tv.present.faceunity.FaceUnityDataResponse;
import com.obvolio.radar.tv.present.live.anchor.GetAnchorResponse;
import com.obvolio.radar.tv.service.bean.UserProfile;
import com.obvolio.radar.tv.util.JsonUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

import rx.Observable;

/**
 * For every form endpoint the first argument becomes the "method" field, and addCommonParams reads
 * that field to decide whether a request may go out without a stored token, so it must hold the
 * exact operation name.
 */
public interface ObvoLioApi {

    /**
     * With the RxJava adapter a returned Observable is cold: nothing is sent until it is
     * subscribed, and each subscription sends a fresh request through the signing interceptor.
     */
    @FormUrlEncoded
    @POST("/")
    Observable<ContactsResponse> getContacts(
            @Field("method") String method);

    @FormUrlEncoded
    @POST("/")
    Observable<ConversationResponse> getConversation(
            @Field("method") String method);

    @FormUrlEncoded
    @POST("/")
    Observable<ObvoLioResponse> readAllMessage(
            @Field("method") String method);

    /**
     * follow parses into RelationResponse while unfollow below parses into the plain
     * ObvoLioResponse, so callers cannot handle both results with one type.
     */
    @FormUrlEncoded
    @POST("/")
    Observable<RelationResponse> follow(
            @Field("method") String method,
            @Field("follow_uid") String follow_uid);

    /**
     * The other user's id goes out under the field name "uid2"; the current user is identified
     * only by the token the interceptor adds.
     */
    @FormUrlEncoded
    @POST("/")
    Observable<RelationResponse> getRelation(
            @Field("method") String method,
            @Field("uid2") String uid2);

    @FormUrlEncoded
    @POST("/")
    Observable<ObvoLioResponse> unfollow(
            @Field("method") String method,
            @Field("follow_uid") String follow_uid);

    /**
     * The long id is written into the form as its decimal text, so 42L is sent as messageID=42.
     */
    @FormUrlEncoded
    @POST("/")
    Observable<ObvoLioResponse> deleteMessageById(
            @Field("method") String method,
            @Field("messageID") long messageID);

    /**
     * The int messageType is sent as decimal text, and getRoomMessages below uses the same field
     * name alongside an int page.
     */
    @FormUrlEncoded
    @POST("/")
    Observable<ObvoLioResponse> deleteConversationByType(
            @Field("method") String method,
            @Field("messageType") int messageType);

    @FormUrlEncoded
    @POST("/")
    Observable<LevelResponse> getLevel(
            @Field("method") String method);

    /**
     * Sends the same "id" and "contribution" fields as getUserInfo below but parses the reply into
     * AnchorInfoResponse; the parameter called anchorId travels as "id".
     */
    @FormUrlEncoded
    @POST("/")
    Observable<AnchorInfoResponse> getBattleAnchorInfo(
            @Field("method") String method,
            @Field("id") String anchorId,
            @Field("contribution") int contribution);

    @FormUrlEncoded
    @POST("/")
    Observable<UserInfoResponse> getUserInfo(
            @Field("method") String method,
            @Field("id") String anchorId,
            @Field("contribution") int contribution);

    /**
     * The "suid" field names the user to check; the reply type alone carries the result.
     */
    @FormUrlEncoded
    @POST("/")
    Observable<CheckBlockResponse> checkBlock(
            @Field("method") String method,
            @Field("suid") String suid);

    @FormUrlEncoded
    @POST("/")
    Observable<RoomMessageResponse> getRoomMessages(
            @Field("method") String method,
            @Field("messageType") int messageType,
            @Field("page") int page);

    @FormUrlEncoded
    @POST("/")
    Observable<NewMessageResponse> isHasNewMessage(
            @Field("method") String method);

    /**
     * Writes one key/value setting as the skey/sval pair; getSwitchOperation below reads a setting
     * by skey for the user given in "oid".
     */
    @FormUrlEncoded
    @POST("/")
    Observable<SwitchOperationResponse> setSwitchOperation(
            @Field("method") String method,
            @Field("skey") String skey,
            @Field("sval") String sval
    );

    @FormUrlEncoded
    @POST("/")
    Observable<SwitchOperationResponse> getSwitchOperation(
            @Field("method") String method,
            @Field("oid") String oid,
            @Field("skey") String skey
    );

    /**
     * Unlike the two switch-operation calls, this one names the setting with the field "key"
     * rather than "skey".
     */
    @FormUrlEncoded
    @POST("/")
    Observable<SwitchStateResponse> getSwitch(@Field("method") String method, @Field("key") String key);

    @FormUrlEncoded
    @POST("/")
    Observable<WYDReportResponse> wydReport(
            @Field("method") String method,
            @Field("touid") String touid
    );

    @FormUrlEncoded
    @POST("/")
    Observable<WydResponse> setWyd(
            @Field("method") String method,
            @Field("touid") String touid
    );

    /**
     * Gson parses the reply into the generic wrapper holding a list of UserProfile, using the
     * generic type Retrofit reads from this declaration.
     */
    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse<List<UserProfile>>> getFeaturedProfiles(
            @Field("method") String method,
            @Field("page") String page
    );

    /**
     * Sends the same fields as getFeaturedProfiles but returns the raw ResponseBody, which
     * Retrofit passes through without the Gson converter, leaving parsing to the caller.
     */
    @FormUrlEncoded
    @POST("/")
    Observable<ResponseBody> getFeaturedProfiles2(
            @Field("method") String method,
            @Field("page") String page
    );

    /**
     * This and the modify methods that follow each send a single profile attribute under its own
     * field name and share EditUserInfoResponse as the reply type.
     */
    @FormUrlEncoded
    @POST("/")
    Observable<EditUserInfoResponse> modifyAboutMe(
            @Field("method") String method,
            @Field("signature") String signature);

    @FormUrlEncoded
    @POST("/")
    Observable<EditUserInfoResponse> modifyNickName(
            @Field("method") String method,
            @Field("nickname") String nickname
    );

    /**
     * The parameter named username is sent under the field "name", not "username".
     */
    @FormUrlEncoded
    @POST("/")
    Observable<EditUserInfoResponse> modifyUserName(
            @Field("method") String method,
            @Field("name") String username
    );

    @FormUrlEncoded
    @POST("/")
    Observable<EditUserInfoResponse> modifyPersonality(
            @Field("method") String method,
            @Field("personality") String personality
    );

    @FormUrlEncoded
    @POST("/")
    Observable<EditUserInfoResponse> modifyWork(
            @Field("method") String method,
            @Field("work") String work
    );

    @FormUrlEncoded
    @POST("/")
    Observable<EditUserInfoResponse> modifyRelationship(
            @Field("method") String method,
            @Field("relationship") String relationship
    );

    @FormUrlEncoded
    @POST("/")
    Observable<EditUserInfoResponse> modifySport(
            @Field("method") String method,
            @Field("sports") String sports
    );

    @FormUrlEncoded
    @POST("/")
    Observable<EditUserInfoResponse> modifySchool(
            @Field("method") String method,
            @Field("school") String school
    );

    @FormUrlEncoded
    @POST("/")
    Observable<EditUserInfoResponse> modifyHomeTown(
            @Field("method") String method,
            @Field("hometown") String hometown
    );

    @FormUrlEncoded
    @POST("/")
    Observable<EditUserInfoResponse> modifyFood(
            @Field("method") String method,
            @Field("food") String food
    );

    @FormUrlEncoded
    @POST("/")
    Observable<EditUserInfoResponse> modifyTravel(
            @Field("method") String method,
            @Field("travel") String travel
    );

    @FormUrlEncoded
    @POST("/")
    Observable<EditUserInfoResponse> modifyMusic(
            @Field("method") String method,
            @Field("music") String music
    );

    @FormUrlEncoded
    @POST("/")
    Observable<EditUserInfoResponse> modifyBooks(
            @Field("method") String method,
            @Field("books") String books
    );

    @FormUrlEncoded
    @POST("/")
    Observable<EditUserInfoResponse> modifyMovies(
            @Field("method") String method,
            @Field("movies") String movies
    );

    @FormUrlEncoded
    @POST("/")
    Observable<EditUserInfoResponse> modifyTitle(
            @Field("method") String method,
            @Field("user_title") String user_title
    );

    /**
     * Sends only the image field; modifyOtherDetail below sends it together with relationship,
     * hometown and sex in one request.
     */
    @FormUrlEncoded
    @POST("/")
    Observable<EditUserInfoResponse> modifyUseImage(
            @Field("method") String method,
            @Field("userimg") String userimg
    );

    /**
     * Sends four attributes at once, with sex as an int that goes out as decimal text.
     */
    @FormUrlEncoded
    @POST("/")
    Observable<EditUserInfoResponse> modifyOtherDetail(
            @Field("method") String method,
            @Field("userimg") String userimg,
            @Field("relationship") String relationship,
            @Field("hometown") String hometown,
            @Field("sex") int sex
    );

    @FormUrlEncoded
    @POST("/")
    Observable<HotHashTagResponse> getHotHashTag(
            @Field("method") String method
    );

    /**
     * Latitude and longitude arrive as strings, so their precision is whatever format the caller
     * chose; the parameter named city is sent under the field "province".
     */
    @FormUrlEncoded
    @POST("/")
    Observable<PositionReportResponse> positionReport(
            @Field("method") String method,
            @Field("lat") String latitude,
            @Field("lon") String longitude,
            @Field("province") String city
    );

    /**
     * Uses the same "lat"/"lon" field names as positionReport, so the two calls can share
     * caller-side formatting.
     */
    @FormUrlEncoded
    @POST("/")
    Observable<NearbyPeopleResponse> getNearbyPeople(
            @Field("method") String method,
            @Field("lat") String latitude,
            @Field("lon") String longitude
    );

    /**
     * The parameter named layer_code is sent under the field "type".
     */
    @FormUrlEncoded
    @POST("/")
    Observable<NearbyGuideResponse> guide(
            @Field("method") String method,
            @Field("type") String layer_code
    );

    @FormUrlEncoded
    @POST("/")
    Observable<EventResponse> fetchEvent(@Field("method") String method);

    /**
     * The keyword goes out as "skwd" and the page as a string, unlike the int page of
     * getRoomMessages.
     */
    @FormUrlEncoded
    @POST("/")
    Observable<RoomSearchResponse> searchRoom(@Field("method") String method, @Field("skwd") String keyword, @Field("page") String page, @Field("stype") String stype);

    @FormUrlEncoded
    @POST("/")
    Observable<HashTagResponse> getHashTag(
            @Field("method") String method
    );

    /**
     * Every argument, including page and limit, is a string, so the caller does any number
     * formatting before the call.
     */
    @FormUrlEncoded
    @POST("/")
    Observable<PeriodRankResponse> getPeriodRank(
            @Field("method") String method,
            @Field("recdate") String recdate,
            @Field("rank_type") String rank_type,
            @Field("period") String period,
            @Field("page") String page,
            @Field("limit") String limit
    );

    @FormUrlEncoded
    @POST("/")
    Observable<ProfileConfigResponse> getProfileDetailConfig(
            @Field("method") String method,
            @Field("confver") String confver
    );

    @FormUrlEncoded
    @POST("/")
    Observable<HashTagSearchResponse> getSearchHashTagStream(
            @Field("method") String method,
            @Field("tag") String tag
    );

    /**
     * The parameter streamer_id is sent under the same name; getRoomGiftList below also uses
     * "streamer_id", but takes its parameter as anchorId.
     */
    @FormUrlEncoded
    @POST("/")
    Observable<LastStreamInfo> getLastStreamData(
            @Field("method") String method,
            @Field("streamer_id") String streamer_id
    );

    /**
     * The room id and page are both strings here, while getAnchorInfo below sends "rid" as an int.
     */
    @FormUrlEncoded
    @POST("/")
    Observable<ViewerListResponse> getRoomOnline(
            @Field("method") String method,
            @Field("rid") String rid,
            @Field("page") String page
    );

    @FormUrlEncoded
    @POST("/")
    Observable<BattleFriendsResponse> getFriendsOnline(
            @Field("method") String method
    );

    @Multipart
    @POST()
    Observable<UploadFileResponse> uploadShareImage(
            @Url String url,
            @Part("fileExt") String fileExt,
            @Part("fileName") String filename,
            @Part("fileExt") String fileExt1,
            @Part MultipartBody.Part file
    );

    /**
     * Same multipart path as uploadShareImage but with only the extension part and the file part.
     */
    @Multipart
    @POST()
    Observable<UploadFileResponse> uploadHeadPortrait(
            @Url String url,
            @Part("fileExt") String fileExt,
            @Part MultipartBody.Part file
    );

    /**
     * Declared like uploadHeadPortrait; only the response handling differs by caller.
     */
    @Multipart
    @POST()
    Observable<UploadFileResponse> uploadUserAvatar(@Url String url, @Part("fileExt") String fileExt, @Part MultipartBody.Part file);

    /**
     * The int type is sent as decimal text alongside the reported user "ruid", the target "tid"
     * and a free-text reason.
     */
    @FormUrlEncoded
    @POST("/")
    Observable<ReportResponseInfo> report(
            @Field("method") String method,
            @Field("type") int type,
            @Field("ruid") String ruid,
            @Field("tid") String tid,
            @Field("reason") String reason
    );

    @FormUrlEncoded
    @POST("/")
    Observable<ReportResponse> reportChat(
            @Field("method") String method,
            @Field("fuid") String fuid
    );

    @FormUrlEncoded
    @POST("/")
    Observable<ReportResponse> reportShare(
            @Field("method") String method
    );

    /**
     * The "secretkey" field also appears in getVerifyCodeInfoForChange, verifyCodeV2 and
     * checkPwdForChangePhone, so callers must pass the same value through those steps.
     */
    @FormUrlEncoded
    @POST("/")
    Observable<VerifyCodeResponse> changeEmail(
            @Field("method") String method,
            @Field("email") String email,
            @Field("secretkey") String secretkey
    );

    @FormUrlEncoded
    @POST("/")
    Observable<VerifyCodeResponse> changePhoneCode(@Field("method") String method);

    @FormUrlEncoded
    @POST("/")
    Observable<VerifyCodeResponse> getVerifyCodeInfoForChange(
            @Field("method") String method,
            @Field("country") String country,
            @Field("number") String number,
            @Field("secretkey") String secretkey
    );

    @FormUrlEncoded
    @POST("/")
    Observable<PrivacyAgeResponse> getUserSystem(@Field("method") String method);

    /**
     * setUserSystem sends a type/val pair as strings, while setPrivacy below sends a single int
     * status.
     */
    @FormUrlEncoded
    @POST("/")
    Observable<PrivacyResponse> setUserSystem(
            @Field("method") String method,
            @Field("type") String type,
            @Field("val") String val
    );

    @FormUrlEncoded
    @POST("/")
    Observable<PrivacyResponse> setPrivacy(@Field("method") String method, @Field("status") int status);

    /**
     * The int type and the opponent id "uidPk" are sent together; the later PK calls identify the
     * match by "pkId".
     */
    @FormUrlEncoded
    @POST("/")
    Observable<CreatePkResponse> createLivePk(
            @Field("method") String method,
            @Field("type") int type,
            @Field("uidPk") String uidPk
    );

    @FormUrlEncoded
    @POST("/")
    Observable<ObvoLioResponse> broadcastChatRoom(
            @Field("method") String method,
            @Field("pkId") String pkId,
            @Field("uidPk") String uidPk,
            @Field("msg") String txtMsg
    );

    @FormUrlEncoded
    @POST("/")
    Observable<PkResultResponse> endPk(
            @Field("method") String method,
            @Field("pkId") String pkId
    );

    @FormUrlEncoded
    @POST("/")
    Observable<ObvoLioResponse> cancelRandomPk(
            @Field("method") String method,
            @Field("matchId") String matchId
    );

    /**
     * Sends isReject as an int flag; rejectPk below sends both isReject and isCancel.
     */
    @FormUrlEncoded
    @POST("/")
    Observable<ObvoLioResponse> surrender(
            @Field("method") String method,
            @Field("pkId") String pkId,
            @Field("uidPk") String uidPk,
            @Field("isReject") int isReject
    );

    /**
     * Field order in the signature does not matter here because the interceptor rebuilds the form
     * from an unordered map.
     */
    @FormUrlEncoded
    @POST("/")
    Observable<ObvoLioResponse> muteUser(
            @Field("method") String method,
            @Field("uidPk") String uidPk,
            @Field("isMute") int isMute,
            @Field("pkId") String pkId
    );

    @FormUrlEncoded
    @POST("/")
    Observable<ObvoLioResponse> rejectPk(
            @Field("method") String method,
            @Field("pkId") String pkId,
            @Field("uidPk") String uidPk,
            @Field("isReject") int isReject,
            @Field("isCancel") int isCancel
    );

    @FormUrlEncoded
    @POST("/")
    Observable<ObvoLioResponse> cutoffPk(
            @Field("method") String method,
            @Field("pkId") String pkId,
            @Field("uidPk") String uidPk
    );

    @FormUrlEncoded
    @POST("/")
    Observable<ObvoLioResponse> agreePk(
            @Field("method") String method,
            @Field("pkId") String pkId,
            @Field("uidPk") String uidPk
    );

    @FormUrlEncoded
    @POST("/")
    Observable<BattleInfoResponse> getPKInfo(
            @Field("method") String method,
            @Field("anchorId") String anchorId
    );

    @FormUrlEncoded
    @POST("/")
    Observable<ObvoLioResponse> notifyEndPk(
            @Field("method") String method,
            @Field("pkId") String pkId,
            @Field("uidPk") String uidPk
    );

    @FormUrlEncoded
    @POST("/")
    Observable<ObvoLioResponse> getPKGiftRank(
            @Field("method") String method,
            @Field("pkId") String pkId
    );

    /**
     * The room id is an int here, unlike the string "rid" in getRoomOnline.
     */
    @FormUrlEncoded
    @POST("/")
    Observable<GetAnchorResponse> getAnchorInfo(
            @Field("method") String method,
            @Field("rid") int rid
    );

    @FormUrlEncoded
    @POST("/")
    Observable<SplashAd> getLaunchAd(@Field("method") String method);

    @FormUrlEncoded
    @POST("/")
    Observable<FriendRecommendResponse> getRecommendFriend(@Field("method") String method);

    @FormUrlEncoded
    @POST("/")
    Observable<NewContactResponse> getNewContacts(@Field("method") String method);

    /**
     * The whole contact list travels as one "contacts" string, so the caller serializes it before
     * the call.
     */
    @FormUrlEncoded
    @POST("/")
    Observable<ObvoLioResponse> pullContacts(@Field("method") String method, @Field("contacts") String contact);

    /**
     * Uses the raw BaseGsonResponse type, so any payload is parsed without a declared element
     * type.
     */
    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse> resetPassword(@Field("method") String method,
                                        @Field("id") String id,
                                        @Field("password") String password);

    @FormUrlEncoded
    @POST("/")
    Observable<PartnerInviteResponse> getMyCode(@Field("method") String method);

    @FormUrlEncoded
    @POST("/")
    Observable<PartnerCodeResponse> useMyCode(@Field("method") String method,
                                       @Field("code") String code);

    @FormUrlEncoded
    @POST("/")
    Observable<PartnerLedgerResponse> getExchangeList(@Field("method") String method,
                                               @Field("page") int page);

    @FormUrlEncoded
    @POST("/")
    Observable<RoomGiftListResponse> getRoomGiftList(
            @Field("method") String method,
            @Field("streamer_id") String anchorId,
            @Field("page") int page
    );

    /**
     * Its method name "activate" is on the no-token list, so it can run before any token has been
     * stored.
     */
    @FormUrlEncoded
    @POST("/")
    Observable<ActivateDeviceResponse> activateDevice(
            @Field("method") String method
    );

    @FormUrlEncoded
    @POST("/")
    Observable<AudioInfoResponse> getAudioLiveInfo(
            @Field("method") String method,
            @Field("anchorId") String anchorId
    );

    @FormUrlEncoded
    @POST("/")
    Observable<ObvoLioResponse> operateAudioLiveMute(
            @Field("method") String method,
            @Field("anchorId") String anchorId,
            @Field("linkUid") String linkUid,
            @Field("muteType") String muteType
    );

    @FormUrlEncoded
    @POST("/")
    Observable<DictActivityProductResponse> dictActivityProduct(
            @Field("method") String method,
            @Field("act_id") String act_id
    );

    @FormUrlEncoded
    @POST("/")
    Observable<CountryResponse> getCountry(@Field("method") String method);

    @FormUrlEncoded
    @POST("/")
    Observable<VerifyCodeResponse> getVerifyCodeInfo(
            @Field("method") String method,
            @Field("verifyType") String verifyType,
            @Field("country") String country,
            @Field("number") String number
    );

    @FormUrlEncoded
    @POST("/")
    Observable<ObvoLioResponse> verifyCode(
            @Field("method") String method,
            @Field("verifyType") String verifyType,
            @Field("code") String code
    );

    @FormUrlEncoded
    @POST("/")
    Observable<CheckVerifyCodeResponse> verifyCodeV2(
            @Field("method") String method,
            @Field("code") String code,
            @Field("secretkey") String secretkey
    );

    @FormUrlEncoded
    @POST("/")
    Observable<CheckPwdResponse> checkPwdForChangePhone(
            @Field("method") String method,
            @Field("pwd") String pwd,
            @Field("secretkey") String secretkey
    );

    @FormUrlEncoded
    @POST("/")
    Observable<ChangePasswordResponse> changePassword(
            @Field("method") String method,
            @Field("actionType") String actionType,
            @Field("oldpwd") String oldPwd,
            @Field("newpwd") String newPwd
    );

    @FormUrlEncoded
    @POST("/")
    Observable<CheckPwdResponse> checkPwd(
            @Field("method") String method,
            @Field("pwd") String pwd
    );

    @FormUrlEncoded
    @POST("/")
    Observable<CreateGroupResponse> checkCreateCount(@Field("method") String method);

    @FormUrlEncoded
    @POST("/")
    Observable<CheckCashOutResponse> cashOutSwitch(@Field("method") String method);

    @FormUrlEncoded
    @POST("/")
    Observable<ShareImageExistResponse> checkShareImageExist(
            @Field("method") String method,
            @Field("shareType") String shareType,
            @Field("id") String id
    );

    @FormUrlEncoded
    @POST("/")
    Observable<HashFlowResponse> getHashGroupFlow(
            @Field("method") String method,
            @Field("gid") String gid,
            @Field("type") int type,
            @FieldMap Map<String, String> map
    );

    @FormUrlEncoded
    @POST("/")
    Observable<ObvoLioResponse> leaveGroup(
            @Field("method") String method,
            @Field("tid") String tid
    );

    @FormUrlEncoded
    @POST("/")
    Observable<GroupMembersResponse> getGroupMember(
            @Field("method") String method,
            @Field("tid") String tid
    );

    @FormUrlEncoded
    @POST("/")
    Observable<GroupAboutResponse> enterGroup(
            @Field("method") String method,
            @Field("tid") String tid,
            @Field("target") String target
    );

    /**
     * lat and lng are doubles and are sent as their decimal text, so 1.5 goes out as "1.5".
     */
    @FormUrlEncoded
    @POST("/")
    Observable<GroupAboutResponse> createHashGroup(
            @Field("method") String method,
            @Field("groupName") String groupName,
            @Field("desc") String desc,
            @Field("locationLimit") int locationLimit,
            @Field("validTime") int validTime,
            @Field("lat") double lat,
            @Field("lng") double lng
    );

    /**
     * Like createHashGroup but with optional extra fields through the map instead of locationLimit
     * and validTime.
     */
    @FormUrlEncoded
    @POST("/")
    Observable<GroupAboutResponse> createLocalGroup(
            @Field("method") String method,
            @Field("groupName") String groupName,
            @Field("desc") String desc,
            @Field("lat") double lat,
            @Field("lng") double lng,
            @FieldMap Map<String, String> map
    );


    /**
     * The int leave is sent as decimal text alongside the new owner's id.
     */
    @FormUrlEncoded
    @POST("/")
    Observable<GroupAboutResponse> changeGroupOwner(
            @Field("method") String method,
            @Field("tid") String tid,
            @Field("newOwner") String newOwner,
            @Field("leave") int leave
    );

    @FormUrlEncoded
    @POST("/")
    Observable<ObvoLioResponse> imRoomRole(
            @Field("method") String method,
            @Field("target") String target,
            @Field("roomid") String roomid,
            @Field("action") String action
    );

    @FormUrlEncoded
    @POST("/")
    Observable<VerifyInfo> getVerifyInfo(@Field("method") String method);

    @FormUrlEncoded
    @POST("/")
    Observable<GroupAboutResponse> updateGroup(
            @Field("method") String method,
            @Field("tid") String tid,
            @FieldMap Map<String, String> map
    );

    @FormUrlEncoded
    @POST("/")
    Observable<ObvoLioResponse> removeGroup(
            @Field("method") String method,
            @Field("tid") String tid
    );

    @FormUrlEncoded
    @POST("/")
    Observable<QueryGroupBlackListResponse> groupBlackList(
            @Field("method") String method,
            @Field("tid") String tid
    );


    @FormUrlEncoded
    @POST("/")
    Observable<EachOtherResponse> getEachOther(
            @Field("method") String method
    );

    @FormUrlEncoded
    @POST("/")
    Observable<CheckIMForbidResponse> checkIMForbid(
            @Field("method") String method
    );

    /**
     * The parameter gid goes out as "tid" and uid as "kickUser", with forbid as an int flag.
     */
    @FormUrlEncoded
    @POST("/")
    Observable<ObvoLioResponse> kickMember(
            @Field("method") String method, @Field("tid") String gid, @Field("kickUser") String uid, @Field("forbid") int forbid
    );

    /**
     * The parameter gid goes out as "tid" and uid as "target", with opt as an int.
     */
    @FormUrlEncoded
    @POST("/")
    Observable<ObvoLioResponse> appointAdm(
            @Field("method") String method, @Field("tid") String gid, @Field("target") String uid, @Field("opt") int opt
    );

    /**
     * Returns the unparsed body, as getFeaturedProfiles2 does.
     */
    @FormUrlEncoded
    @POST("/")
    Observable<ResponseBody> findUserByName(
            @Field("method") String method,
            @Field("name") String name
    );

    /**
     * This overload adds a long "linktime" field; the overload further down shares its name and
     * differs only by omitting it, so Java picks one by argument count.
     */
    @FormUrlEncoded
    @POST("/")
    Observable<GuestResponse> linkMicAdd(
            @Field("method") String method,
            @Field("anchoruid") String anchoruid,
            @Field("linkuid") String linkuid,
            @Field("type") int type,
            @Field("linktime") long linktime
    );

    @FormUrlEncoded
    @POST("/")
    Observable<GuestResponse> linkMicCancel(
            @Field("method") String method,
            @Field("anchoruid") String anchoruid,
            @Field("linkuid") String linkuid,
            @Field("type") int type
    );

    @FormUrlEncoded
    @POST("/")
    Observable<GuestResponse> linkMicCheck(
            @Field("method") String method,
            @Field("anchoruid") String anchoruid,
            @Field("linkuid") String linkuid,
            @Field("type") int type
    );

    /**
     * Five-argument overload of linkMicAdd without "linktime"; the form then has no such field at
     * all.
     */
    @FormUrlEncoded
    @POST("/")
    Observable<GuestResponse> linkMicAdd(
            @Field("method") String method,
            @Field("anchoruid") String anchoruid,
            @Field("linkuid") String linkuid,
            @Field("type") int type
    );

    /**
     * 获取贴纸列表
     *
     * @return 贴纸列表
     */
    @FormUrlEncoded
    @POST("/")
    Observable<FaceUnityDataResponse> getPaster(
            @Field("method") String method,
            @Field("ver") String ver
    );

    /**
     * Sends the same "ver" field as getPaster but parses the reply into ShortVideoPasterResponse.
     */
    @FormUrlEncoded
    @POST("/")
    Observable<ShortVideoPasterResponse> getVideoPaster(
            @Field("method") String method,
            @Field("ver") String ver
    );


    /**
     * A class nested in an interface is implicitly public and static, so ApiClient is reached as
     * ObvoLioApi.ApiClient without an instance.
     */
    class ApiClient {
        /**
         * Null until the first getService call and again after reset; every caller shares the same
         * instance in between.
         */
        static ObvoLioApi service;
        /**
         * Operation names allowed to go out without a stored token. List.contains does an exact,
         * case-sensitive match, and a request with no "method" field looks up null, finds nothing
         * and so needs a token.
         */
        private static final List<String> noTokenMethods = new ArrayList<>();

        static {
            // Only these two names are ever added; names outside the list need a stored token.
            noTokenMethods.add("showActivity");
            noTokenMethods.add("activate");
        }

        /**
         * Builds the service on first call and caches it. Later calls return the cached instance,
         * even if NetworkManager.baseUrl has changed, until reset clears it.
         */
        public static ObvoLioApi getService() {
            if (service == null) {
                // Gives each pool thread maximum priority; new Thread(r) otherwise inherits the
                // creating thread's daemon status and group.
                ThreadFactory threadFactory = new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r);
                        thread.setPriority(Thread.MAX_PRIORITY);
                        return thread;
                    }
                };
                // Fixed pool of four threads handed to the executor call adapter; work beyond four
                // concurrent tasks waits in the pool's unbounded queue.
                ExecutorService executor = Executors.newFixedThreadPool(4, threadFactory);
                // A Handler on the main looper, so any command passed to executorCallback runs on
                // the Android main thread.
                final Handler handler = new Handler(Looper.getMainLooper());
                Executor executorCallback = new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                };
                // Retrofit asks call adapter factories in registration order and uses the first
                // that accepts a return type, so ExecutorCallAdapterFactory is consulted before
                // the RxJava factory for each Observable method.
                service = new Retrofit.Builder()
                        .baseUrl(NetworkManager.baseUrl)
                        .addConverterFactory(GsonConverterFactory.create(JsonUtil.getInstance()))
                        .addCallAdapterFactory(new ExecutorCallAdapterFactory(executorCallback, executor))
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .callFactory(buildClient())
                        .build()
                        .create(ObvoLioApi.class);
            }

            return service;
        }

        /**
         * newBuilder keeps the shared client's settings, connection pool and dispatcher, then
         * overrides the timeouts: fifteen seconds for reads and writes, ten for connecting.
         */
        static OkHttpClient buildClient() {
            return OkHttpProvider.getClient().newBuilder()
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        // An application interceptor runs once per call, before OkHttp's own retry
                        // and redirect handling, so each call body is signed once.
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            // Signing happens when the request executes, not when the Observable
                            // is created, so token and preferences are read at send time.
                            return chain.proceed(ApiClient.signRequest(chain.request()));
                        }
                    })
                    .build();
        }

        /**
         * Only clears the cache; the next getService builds a new Retrofit, client and four-thread
         * pool from the current base URL.
         */
        public static void reset() {
            service = null;
        }

        /**
         * Expects a map that already holds the common fields, and removes its "method" entry as a
         * side effect.
         */
        private static FormBody buildFormBody(Map<String, String> parameters) {
            FormBody.Builder builder = new FormBody.Builder();
            // Every entry, including "method", is copied into the body before anything is removed,
            // so the server still receives the operation name.
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }

            // remove both returns the name for logging and drops it from the map, so
            // RequestSigner.sign sees every field except "method". Moving this line above the copy
            // loop would drop "method" from the body too.
            LogUtil.log("ObvoLioApi", "request server method " + parameters.remove("method"));
            // If signing throws IOException, the failure is only logged and the body is built
            // without a "sign" field, so the request is still sent.
            try {
                builder.add("sign", RequestSigner.sign(parameters));
            } catch (IOException e) {
                LogUtil.log(ObvoLioApi.class.getSimpleName(), "参数加密失败：" + e.getMessage());
            }
            return builder.build();
        }

        /**
         * 增加签名相关参数
         *
         * @param request 网络请求中的Request
         * @return 需要网络请求完成的 Request
         */
        static Request signRequest(Request request) {
            // A request with no body, or with a body that is neither a form nor multipart, passes
            // through unchanged.
            RequestBody body = request.body();
            if (body != null) {
                if (body instanceof FormBody) {
                    FormBody formBody = (FormBody) body;
                    // Copying into a HashMap collapses duplicate field names to the last value and
                    // loses field order, so the rebuilt form follows the map's iteration order.
                    Map<String, String> parameters = new HashMap<>();
                    for (int i = 0; i < formBody.size(); ++i) {
                        parameters.put(formBody.name(i), formBody.value(i));
                    }
                    // May throw AuthException. addCommonParams declares no throws clause, so the
                    // exception is unchecked and escapes the interceptor, failing the call before
                    // it reaches the network.
                    addCommonParams(parameters);
                    FormBody signedBody = buildFormBody(parameters);
                    // newBuilder keeps the URL and headers and swaps in the signed form body,
                    // whose own content type replaces the old one.
                    request = request.newBuilder()
                            .post(signedBody)
                            .build();
                } else if (body instanceof MultipartBody) {
                    // Multipart uploads get neither the common device fields nor a "sign"; the
                    // time/flag pair takes that role here.
                    MultipartBody multipartBody = (MultipartBody) body;
                    MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                    // Copies the original multipart type so the rebuilt body keeps the same
                    // content type, with a boundary of its own.
                    multipartBuilder.setType(multipartBody.type());
                    // Whole seconds since the epoch; for example 1234567 ms becomes 1234.
                    long time = System.currentTimeMillis() / 1000L;
                    // The flag is the hash of a fixed prefix followed by the same decimal time
                    // sent in the "time" part, so the two parts only agree when sent together.
                    String flag = HashUtil.hash("SIGN_SALT_PLACEHOLDER" + time);
                    multipartBuilder.addFormDataPart("time", String.valueOf(time));
                    multipartBuilder.addFormDataPart("flag", flag);
                    LogUtil.log("debug_log", "ObvoLioApi--> 上传分享图片时  MultipartBody ");
                    // Unlike the form path, a missing token here is simply omitted and never
                    // throws.
                    String token = PrefsUtil.getString(App.getAppContext(), "token");
                    if (!TextUtils.isEmpty(token))
                        multipartBuilder.addFormDataPart("token", token);
                    multipartBuilder.addFormDataPart("platform", "obvolio");
                    // The original parts are appended after time, flag, token and platform, so the
                    // added parts always come first in the body.
                    for (MultipartBody.Part part : multipartBody.parts())
                        multipartBuilder.addPart(part);
                    request = request.newBuilder()
                            .post(multipartBuilder.build())
                            .build();
                }
            }
            return request;
        }

        /**
         * Uses put, so any caller field named platform, os, version, brand, device_id, token, net,
         * appId or adid is overwritten by the value set here.
         */
        static void addCommonParams(Map<String, String> parameters) {
            parameters.put("platform", "obvolio");
            Context appContext = App.getAppContext();
            // With no stored SDK version this still yields "Android-", because the default is an
            // empty string.
            parameters.put("os", "Android-" + PrefsUtil.getStringOrDefault(appContext, "sdk_version", ""));
            parameters.put("version", PrefsUtil.getString(appContext, "app_version"));
            parameters.put("brand", PrefsUtil.getString(appContext, "brand"));
            parameters.put("device_id", PrefsUtil.getString(appContext, "device_id"));

            // Trace: with no token and method "activate", the list matches and the form goes out
            // without a token field; with no token and method "getLevel", AuthException is thrown
            // and nothing is sent.
            String token = PrefsUtil.getString(appContext, "token");
            String method = parameters.get("method");
            if (!TextUtils.isEmpty(token)) {
                parameters.put("token", token);
            } else if (!noTokenMethods.contains(method)) {
                LogUtil.log("ObvolioApi", "request method " + method);
                throw new AuthException(method + " 接口没传token， 如果接口不需要token 请配置");
            }
            // The network kind int is stored as decimal text, so a kind of 1 becomes "1".
            int netType = NetworkUtils.getNetworkKind(appContext);
            parameters.put("net", String.valueOf(netType));
            // The appId and adid fields are fixed constants added to every form request.
            parameters.put("appId", "3");

            parameters.put("adid", "google_play");

        }

    }
}
