/*
 * Fetches sensitive-word lists from the server and stores them in preferences, where
 * SensitiveWordFilter reads them. The constructor starts a request right away through
 * loadFilterWords, which sends the stored word_version to NetworkManager.getSensitiveWords. The
 * OkHttp callback parses the JSON reply on the network callback thread. Only when the server sets
 * refresh does it post the parsed map and the new version to a main-looper Handler. The handler
 * writes the default set, then the chat set, then the version, so the next request reports the
 * version that is already stored.
 */
package com.obvolio.radar.tv.api.filter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.crashlytics.android.Crashlytics;
import com.obvolio.radar.tv.data.cache.NetworkManager;
import com.obvolio.radar.tv.service.parser2.FilterWordParser;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 加载敏感词过滤库。
 */
public class FilterWordLoader {
    /**
     * Used for every preference read and write, including those the handler makes later on the
     * main thread.
     */
    private Context context;
    /**
     * Cleared only by disable; checked before each request and again after each response body is
     * read.
     */
    private boolean enabled = true;
    /**
     * Last map received from the server, keyed by the same names used as preference keys; assigned
     * only inside handleMessage on the main thread.
     */
    private Map<String, List<String>> filterWords;

    /**
     * Bound to the main looper so the filterWords assignment and the preference writes run on the
     * main thread rather than on the OkHttp thread that parsed the reply.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only messages carrying the code that onResponse uses with obtainMessage are handled;
            // any other code is ignored.
            if(msg.what == 0x3e8) {
                try {
                    filterWords = (Map<String, List<String>>) msg.obj;
                    List<String> defaultWords = filterWords.get("sensitive_word_default");
                    List<String> chatWords = filterWords.get("sensitive_word_chat");
                    // A list missing from the map leaves the previously stored set untouched, and
                    // duplicate words collapse when the list is copied into a HashSet.
                    if (defaultWords != null) {
                        HashSet<String> hashSet = new HashSet<>(defaultWords);
                        PrefsUtil.putStringSet(context, "sensitive_word_default", hashSet);
                    }
                    if (chatWords != null) {
                        HashSet<String> hashSet = new HashSet<>(chatWords);
                        PrefsUtil.putStringSet(context, "sensitive_word_chat", hashSet);
                    }
                    // The version is written after both sets. If anything above throws, the
                    // exception goes to Crashlytics and the old version stays, so the next request
                    // asks with that old version again.
                    PrefsUtil.putString(context, "word_version", msg.getData().getString("version"));
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        }
    };

    public FilterWordLoader(Context context) {
        this.context = context;
        LogUtil.debug("debug_log", "FilterWord-->\u52a0\u8f7d\u654f\u611f\u8bcd");
        // The request is sent as soon as the loader is built, so callers do not need a separate
        // call.
        loadFilterWords();
    }

    public void loadFilterWords() {
        if (!enabled)
            return;

        // The stored version is sent so that the server can answer with refresh false when the
        // client already has the current list.
        String latestVersion = PrefsUtil.getString(context, "word_version");
        NetworkManager.getSensitiveWords(context, latestVersion, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String response_data = response.body().string();
                LogUtil.debug("debug_log", "FilterWord--> \u654f\u611f\u8bcd  \u8fd4\u56de\u7ed3\u679c=" + response_data);
                // Checked again because disable may have been called while the request was in
                // flight; a message that was already posted is still handled.
                if (!enabled)
                    return;

                try {
                    JSONObject obj = new JSONObject(response_data);
                    // Nothing is stored unless both state and data.refresh are true; a missing key
                    // makes getBoolean or getJSONObject throw, and that exception is only logged.
                    if (obj.getBoolean("state")) {
                        JSONObject data = obj.getJSONObject("data");
                        if (data.getBoolean("refresh")) {
                            JSONObject array = data.getJSONObject("array");
                            String latestVersion = data.getString("version");
                            Map<String, List<String>> map = FilterWordParser.parseFilterWords(array);
                            // The parsed map travels as msg.obj and the version in the message's
                            // Bundle; handleMessage reads both back.
                            Message message = handler.obtainMessage(0x3e8, map);
                            message.getData().putString("version", latestVersion);
                            message.sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.error("debug_log", "FilterWord-->E=" + e);
                }
            }
        });

    }

    /**
     * Stops future requests and discards responses read after this call; it cannot be turned back
     * on.
     */
    public void disable() {
        this.enabled = false;
    }
}
