/*
 * Builds one shared Retrofit instance whose HTTP client rewrites every request before it is sent.
 * An interceptor hands each request to prepareRequest. Form bodies get common device and session
 * fields merged in, followed by a signature. Multipart bodies get a timestamp, a hash of it, the
 * stored token if any and a platform tag, placed ahead of the caller's parts. The device fields
 * are read from preferences, so DeviceInfoCollector.collect should have stored them before
 * requests go out.
 */
package com.obvolio.radar.tv.api;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.data.cache.NetworkManager;
import com.obvolio.radar.tv.api.network.HashUtil;
import com.obvolio.radar.tv.api.network.NetworkUtils;
import com.obvolio.radar.tv.api.network.OkHttpProvider;
import com.obvolio.radar.tv.api.network.RequestSigner;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.PublicGsonConverterFactory;
import com.obvolio.radar.tv.util.JsonUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class ApiClient {
    private static final String TAG = "a";
    private static Retrofit retrofit;

    /**
     * With force false, a cached instance is returned as is, and the second check inside the lock
     * stops two threads racing on first use from both building one. With force true, every call
     * builds a new instance, which reads NetworkManager.baseUrl again.
     */
    private static Retrofit buildRetrofit(boolean force) {
        if (retrofit == null || force) {
            synchronized (ApiClient.class) {
                if (retrofit != null && !force) {
                    return retrofit;
                }

                retrofit = new Retrofit.Builder()
                        .baseUrl(NetworkManager.baseUrl)
                        .addConverterFactory(new PublicGsonConverterFactory(JsonUtil.getGson()))
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .callFactory(createHttpClient())
                        .build();
            }
        }

        return retrofit;
    }

    /** Builds the client at start-up, for the base URL set then. */
    public static void init(Context context) {
        buildRetrofit(false);
    }

    public static Retrofit getRetrofit() {
        return buildRetrofit(false);
    }

    public static Retrofit renewRetrofit() {
        return buildRetrofit(true);
    }

    // "method" is sent with the form but left out of the signature
    private static FormBody buildSignedForm(Map<String, String> map) {
        // Mutates the caller's map. Every entry, "method" included, is copied into the form before
        // the signature is computed over what remains.
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }

        String server = map.remove("method");
        LogUtil.debug(TAG, "request server method " + server);
        // If signing throws, the error is only logged and the form goes out without a "sign"
        // field.
        try {
            String sign = RequestSigner.sign(map);
            builder.add("sign", sign);
        } catch (IOException e) {
            LogUtil.debug(ObvoLioApi.class.getSimpleName(), "参数加密失败：" + e.getMessage());
        }

        return builder.build();
    }

    static OkHttpClient createHttpClient() {
        // newBuilder leaves the shared provider client unchanged. Only this copy carries the
        // timeouts and the rewriting interceptor.
        return OkHttpProvider.getClient().newBuilder()
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        return chain.proceed(ApiClient.prepareRequest(chain.request()));
                    }
                })
                .build();
    }

    /**
     * A null body or any body that is neither form nor multipart passes through unchanged.
     */
    static Request prepareRequest(Request request) {
        RequestBody body = request.body();
        if (body != null) {
            if (body instanceof FormBody) {
                FormBody form = (FormBody) body;
                // A HashMap keeps only the last value of a repeated field name and loses field
                // order.
                Map<String, String> map = new HashMap<>();
                for (int i = 0; i < form.size(); i++) {
                    map.put(form.name(i), form.value(i));
                }
                // Common fields overwrite caller fields with the same name, for example a
                // caller-supplied "platform".
                addCommonParams(map);

                FormBody newForm = buildSignedForm(map);
                // The rebuilt request is always a POST, whatever method it had.
                request = request.newBuilder().post(newForm).build();
            } else if (body instanceof MultipartBody) {
                MultipartBody multipart = (MultipartBody) body;
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(multipart.type());

                // Seconds since the epoch, e.g. 1700000000123 ms becomes 1700000000.
                long time = System.currentTimeMillis() / 1000;
                String flag = HashUtil.hash("YOUR_FLAG_SALT" + time);

                builder.addFormDataPart("time", String.valueOf(time));
                builder.addFormDataPart("flag", flag);

                String token = PrefsUtil.getString(App.getAppContext(), "token");
                if (!TextUtils.isEmpty(token)) {
                    builder.addFormDataPart("token", token);
                }

                builder.addFormDataPart("platform", "obvolio");

                // Original parts follow the added fields, so "time", "flag", "token" and
                // "platform" come first in the body.
                for (MultipartBody.Part part : multipart.parts()) {
                    builder.addPart(part);
                }

                request = request.newBuilder().post(builder.build()).build();
            }
        }

        return request;
    }

    static void addCommonParams(Map<String, String> map) {
        map.put("platform", "obvolio");
        Context context = App.getAppContext();
        // When no SDK level is stored, this yields just "Android-".
        String sdkVersion = "Android-" + PrefsUtil.getString(context, "sdk_version", "");
        map.put("os", sdkVersion);
        map.put("version", PrefsUtil.getString(context, "app_version"));
        map.put("brand", PrefsUtil.getString(context, "brand"));
        map.put("device_id", PrefsUtil.getString(context, "device_id"));
        String token = PrefsUtil.getString(context, "token");
        // An empty or missing token is left out rather than sent blank.
        if (!TextUtils.isEmpty(token)) {
            map.put("token", token);
        }

        map.put("net", String.valueOf(NetworkUtils.getNetworkKind(context)));

        map.put("appId", "3");
        map.put("adid", "google_play");
    }
}
