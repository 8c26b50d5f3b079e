/*
 * Looks a user up by name through the Retrofit service and turns the raw response body into a
 * BaseGsonResponse. The body is read once and parsed as JSON, and code and state are always
 * copied. A false state adds only the message, while a true state parses "data" with
 * UserInfoParser. Read or parse failures, and a null parsed user, are thrown as RuntimeException
 * from the map function, which RxJava delivers to subscribers through onError.
 */
package com.obvolio.radar.tv.flow.user.impl;

import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.flow.user.UserInfoLookup;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.service.parser4.UserInfoParser;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

public class UserInfoLookupImpl implements UserInfoLookup {

    ObvoLioApi api;

    public UserInfoLookupImpl() {
        api = ObvoLioApi.ApiClient.getService();
    }

    @Override
    public Observable<BaseGsonResponse<UserInfoBean>> fetchUserByName(String name) {
        Observable<ResponseBody> result = api.findUserByName("findUserByName", name);
        return result.map(new Func1<ResponseBody, BaseGsonResponse<UserInfoBean>>() {

            @Override
            public BaseGsonResponse<UserInfoBean> call(ResponseBody responseBody) {
                try {
                    String jsonStr = responseBody.string();
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    BaseGsonResponse<UserInfoBean> finalResult = new BaseGsonResponse<>();
                    finalResult.setCode(jsonObject.optInt("code"));
                    boolean success = jsonObject.optBoolean("state");
                    finalResult.setState(success);
                    // A missing state reads as false through optBoolean, so such a response
                    // returns with code and message but no data.
                    if (!finalResult.isState()) {
                        finalResult.setMessage(jsonObject.optString("message"));
                        return finalResult;
                    } else {
                        // getString throws when "data" is absent, and the error surfaces as a
                        // wrapped JSONException.
                        UserInfoBean userInfoBean = UserInfoParser
                                .parseUserInfo(jsonObject.getString("data"));
                        finalResult.setData(userInfoBean);
                        if (finalResult.getData() == null) {
                            throw new RuntimeException("Parse user info met an error, and user is null");
                        }
                    }
                    return finalResult;
                } catch (IOException | JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
