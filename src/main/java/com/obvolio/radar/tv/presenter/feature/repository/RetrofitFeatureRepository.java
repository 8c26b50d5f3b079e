/*
 * Fetches one page of featured profiles as a raw body, parses it with Gson into a response wrapper
 * and unwraps the profile list. The second mapping also records whether more pages remain, and
 * hasMore reports that. hasMore therefore reflects the last successful page that was mapped, and
 * it is true before any fetch.
 */
package com.obvolio.radar.tv.presenter.feature.repository;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.json.BooleanAdapter;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.service.bean.UserProfile;
import com.obvolio.radar.tv.util.JsonUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import rx.functions.Func1;

public class RetrofitFeatureRepository implements FeatureRepository{
    private final ObvoLioApi api = ObvoLioApi.ApiClient.getService();
    /**
     * Becomes false when a successful response carries the message END; an unsuccessful response
     * leaves it unchanged.
     */
    private boolean hasMore = true;
    @Override
    public rx.Observable<List<UserProfile>> fetchProfiles(int index) {
        // The page index is sent as text; for example, 3 becomes "3".
        return api.getFeaturedProfiles2("getProfile", String.valueOf(index))
                .map(new Func1<ResponseBody, BaseGsonResponse<List<UserProfile>>>() {
                    @Override
                    public BaseGsonResponse<List<UserProfile>> call(ResponseBody responseBody) {
                        try {
                            // Reads the whole body. An IOException is rethrown unchecked, so the
                            // map operator turns it into an onError for the subscriber.
                            String json = responseBody.string();
                            // A new Gson is built for each response, so the boolean adapter and
                            // the factory apply to this parse.
                            GsonBuilder builder = new GsonBuilder();
                            //registry an TypeAdapter to deserialize boolean.
                            final BooleanAdapter booleanAdapter = new BooleanAdapter();
                            builder.registerTypeAdapter(boolean.class, booleanAdapter)
                                    .registerTypeAdapter(Boolean.class, booleanAdapter)
                                    .registerTypeAdapterFactory(JsonUtil.typeAdapterFactory());
                            Gson gson = builder.create();
                            // The anonymous TypeToken subclass keeps the full generic type, so
                            // Gson builds UserProfile objects rather than plain maps.
                            Type userType = new TypeToken<BaseGsonResponse<List<UserProfile>>>() {
                            }.getType();

                            return gson.fromJson(json, userType);
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    }
                })
                .map(new Func1<BaseGsonResponse<List<UserProfile>>, List<UserProfile>>() {
                    @Override
                    public List<UserProfile> call(BaseGsonResponse<List<UserProfile>> response) {
                        // An unsuccessful wrapper yields an empty immutable list instead of an
                        // error, so FeaturePresenter still reaches onNext and advances its page.
                        if (response.isSuccess()) {
                            hasMore = !TextUtils.equals(response.getMessage(), "END");
                            // The data is copied into a new ArrayList, so callers get their own
                            // modifiable list.
                            return new ArrayList<>(response.getData());
                        }
                        return Collections.emptyList();
                    }
                });
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }
}
