/*
 * Wraps PartnerApi so callers never pass the server's method names. Each method fills in its fixed
 * method string and, for the exchange calls, the type, then returns the Observable unchanged. All
 * instances share one static PartnerApi, built from ApiClient's Retrofit when the class loads, and
 * refreshApi swaps it for every instance at once.
 */
package com.obvolio.radar.tv.partner.api;

import com.obvolio.radar.tv.api.ApiClient;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.partner.bean.ExchangeInfo;
import com.obvolio.radar.tv.partner.bean.MemberListPage;
import com.obvolio.radar.tv.partner.bean.MemberTaskInfo;
import com.obvolio.radar.tv.partner.bean.PartnerClaimResult;
import com.obvolio.radar.tv.partner.bean.PartnerExchangeResult;
import com.obvolio.radar.tv.partner.bean.PartnerInfo;
import com.obvolio.radar.tv.partner.bean.TrackRecordList;

import rx.Observable;

public class PartnerApiService
{
    private static PartnerApi api = ApiClient.getRetrofit().create(PartnerApi.class);

    /**
     * Rebuilds the shared api from whatever Retrofit ApiClient returns now. Observables obtained
     * before this call stay bound to the old instance, while later calls on any PartnerApiService
     * go through the new one.
     */
    public static void refreshApi()
    {
        api = ApiClient.getRetrofit().create(PartnerApi.class);
    }

    public Observable<BaseGsonResponse<PartnerInfo>> loadPartnerLevelInfo()
    {
        return api.getPartnerInfo("ppLevelInfo");
    }

    public Observable<BaseGsonResponse<ExchangeInfo>> loadExchangeInfo()
    {
        return api.exchangeInfo("ppExchangeInfo");
    }

    public Observable<BaseGsonResponse<MemberListPage>> loadMemberList(String page)
    {
        return api.getMemberList("ppInviteeList", page);
    }

    public Observable<BaseGsonResponse<MemberTaskInfo>> loadMemberTask(String fuid)
    {
        return api.getMemberTask("ppTaskDetail", fuid);
    }

    public Observable<BaseGsonResponse<PartnerClaimResult>> claimPoints(String inviteeUid)
    {
        return api.claimPoint("ppClaim", inviteeUid);
    }

    /**
     * Both exchange calls use the same ppDoExchange method and differ only in type: "buck" here
     * and "coin" in exchangeCoin. The number is passed through as given.
     */
    public Observable<BaseGsonResponse<PartnerExchangeResult>> exchangeBuck(String number)
    {
        return api.doExchange("ppDoExchange", "buck", number);
    }

    /**
     * Unlike loadMemberList, the page arrives as an int and is sent as its decimal text, so page 3
     * becomes "3".
     */
    public Observable<BaseGsonResponse<TrackRecordList>> loadTrackRecords(String inviteeUid, int page)
    {
        return api.getTrackRecordList("ppFinishedList", inviteeUid, String.valueOf(page));
    }

    public Observable<BaseGsonResponse<PartnerExchangeResult>> exchangeCoin(String number)
    {
        return api.doExchange("ppDoExchange", "coin", number);
    }
}
