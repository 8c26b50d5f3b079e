/*
 * Declares the Retrofit endpoints of the partner program. Each one sends a form-encoded POST to
 * the same path "/", so the calls differ only in their form fields, led by "method"; a wrong
 * method string still builds a valid request here. Responses come back as RxJava Observables, with
 * BaseGsonResponse wrapping the bean Gson builds for that call. PartnerApiService creates the
 * implementation through Retrofit and supplies the method strings.
 */
package com.obvolio.radar.tv.partner.api;

import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.partner.bean.ExchangeInfo;
import com.obvolio.radar.tv.partner.bean.MemberListPage;
import com.obvolio.radar.tv.partner.bean.MemberTaskInfo;
import com.obvolio.radar.tv.partner.bean.PartnerClaimResult;
import com.obvolio.radar.tv.partner.bean.PartnerExchangeResult;
import com.obvolio.radar.tv.partner.bean.PartnerInfo;
import com.obvolio.radar.tv.partner.bean.TrackRecordList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface PartnerApi
{
    @POST("/")
    @FormUrlEncoded
    Observable<BaseGsonResponse<PartnerInfo>> getPartnerInfo(@Field("method") String method);

    @POST("/")
    @FormUrlEncoded
    Observable<BaseGsonResponse<ExchangeInfo>> exchangeInfo(@Field("method") String method);

    /**
     * Retrofit leaves a field out of the body when its value is null, so a null page sends only
     * the method.
     */
    @POST("/")
    @FormUrlEncoded
    Observable<BaseGsonResponse<MemberListPage>> getMemberList(@Field("method") String method,
                                                                @Field("page") String page);

    @POST("/")
    @FormUrlEncoded
    Observable<BaseGsonResponse<MemberTaskInfo>> getMemberTask(
            @Field("method") String method,
            @Field("fuid") String fuid);

    @POST("/")
    @FormUrlEncoded
    Observable<BaseGsonResponse<PartnerClaimResult>> claimPoint(
            @Field("method") String method,
            @Field("invitee_uid") String inviteeUid);

    @POST("/")
    @FormUrlEncoded
    Observable<BaseGsonResponse<PartnerExchangeResult>> doExchange(
            @Field("method") String method,
            @Field("type") String type,
            @Field("number") String number);

    @POST("/")
    @FormUrlEncoded
    Observable<BaseGsonResponse<TrackRecordList>> getTrackRecordList(
            @Field("method") String method,
            @Field("invitee_uid") String inviteeUid,
            @Field("page") String page);
}
