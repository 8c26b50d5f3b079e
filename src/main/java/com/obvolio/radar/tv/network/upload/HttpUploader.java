/*
 * Sends plain HTTP calls through one shared client with 15-second read and write timeouts and a
 * 10-second connect timeout. It offers a synchronous GET, asynchronous and synchronous POSTs of
 * raw string bodies, and a multipart image upload. Asynchronous form posts wrap the caller's
 * callback in TokenCheckCallback so an expired token is handled before the caller sees the
 * response. Synchronous posts and uploads pass results straight back.
 */
package com.obvolio.radar.tv.network.upload;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.network.callback.TokenCheckCallback;
import com.obvolio.radar.tv.api.network.HashUtil;
import com.obvolio.radar.tv.api.network.NetworkUtils;
import com.obvolio.radar.tv.api.network.OkHttpProvider;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUploader {
    /**
     * A single client reused by every method here, so all calls share its connection pool and
     * timeouts.
     */
    private static final OkHttpClient client = OkHttpProvider.getClient().newBuilder()
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS).build();
    private static final MediaType formType = MediaType.parse("application/x-www-form-urlencoded");
    private static final MediaType imageType = MediaType.parse("image/*");

    /**
     * Blocks the calling thread. The caller owns the returned Response and must close it.
     */
    public static Response getSync(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .build();
        return client.newCall(request).execute();
    }

    /**
     * The string is written exactly as given. The network check runs after the call is already
     * enqueued, and its result is not used.
     */
    public static void postAsync(MediaType type, String url, String body, Callback callback) {
        RequestBody formBody = RequestBody.create(type, body);
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        client.newCall(request).enqueue(callback);

        NetworkUtils.checkNetworkConnected(App.getAppContext());
    }

    /**
     * params is sent raw with the form content type, so it must already be encoded, e.g.
     * "a=1&b=2". It is also what the wrapper logs.
     */
    public static void postFormAsync(String url, String params,
                                     Callback callback) {

        TokenCheckCallback callbackToken=new TokenCheckCallback(callback);
        callbackToken.setParams(params);
        callbackToken.setUrl(url);
        
        postAsync(formType, url, params, callbackToken);
    }

    /**
     * Blocks until the response arrives. The network check runs only after execute returns, so it
     * is skipped when execute throws.
     */
    private static Response postSync(MediaType type, String url, String body) throws IOException {
        RequestBody formBody = RequestBody.create(type, body);
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        Response response = client.newCall(request).execute();
        NetworkUtils.checkNetworkConnected(App.getAppContext());

        return response;
    }

    public static Response postFormSync(String url, String body) throws IOException {
        return postSync(formType, url, body);
    }

    /**
     * pictureType gets a dot prefix, e.g. "jpg" becomes ".jpg". fileFieldName becomes the file
     * name of the "fileData" part, not a field name. The callback is not wrapped in
     * TokenCheckCallback. time is in seconds, and flag is the hash of a fixed salt followed by
     * that time.
     */
    public static void uploadFileAsync(String url, String path, String pictureType, String fileFieldName, Callback networkRespCallback) {
        String time = System.currentTimeMillis() / 1000 + "";
        MultipartBody multiBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("fileExt", "." + pictureType)
                .addFormDataPart("time", time)
                .addFormDataPart("flag", HashUtil.hash("YOUR_FLAG_SALT" + time))
                .addFormDataPart("fileData", fileFieldName, RequestBody.create(imageType, new File(path)))
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(multiBody)
                .build();
        client.newCall(request).enqueue(networkRespCallback);
    }
}
