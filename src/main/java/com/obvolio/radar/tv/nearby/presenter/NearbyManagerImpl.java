/*
 * Fetches nearby results with NetworkManager.getDiscover and turns each reply into a list of Type
 * items for a NearbyView. loadNearby handles a first load and guards against repeated urls and
 * overlapping requests. loadNearbyMore fetches further pages and checks only for destroy. Both
 * parse in two steps: CodeResponseParser reads the envelope state, then NearbyResponseDataParser
 * reads the data, and its token is saved in preferences under a fixed key. setPaused and destroy
 * set flags that the callbacks read when a reply arrives, and destroy also drops the view.
 */
package com.obvolio.radar.tv.nearby.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.nearby.NearbyResponseDataParser;
import com.obvolio.radar.tv.bean.nearby.bean.Type;
import com.obvolio.radar.tv.bean.nearby.data.NearbyModule;
import com.obvolio.radar.tv.bean.nearby.data.NearbyResponseData;
import com.obvolio.radar.tv.data.cache.NetworkManager;
import com.obvolio.radar.tv.nearby.view.NearbyView;
import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.parser2.CodeResponseParser;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class NearbyManagerImpl implements NearbyManager {
    /**
     * True from the moment loadNearby sends a request until one of its callbacks runs.
     * loadNearbyMore neither sets nor reads it.
     */
    boolean requesting;
    String lastQuery = "";
    /**
     * Only destroy sets this and nothing clears it, so after destroy every load call and callback
     * returns early.
     */
    boolean destroyed;
    /**
     * Blocks loadNearby and makes it drop replies, but loadNearbyMore does not check it.
     */
    boolean paused;
    private NearbyView view;

    public NearbyManagerImpl(NearbyView view) {
        this.view = view;
    }

    /**
     * The guards run in this order: lifecycle, then the same url as last time, then a request
     * already in flight. lastQuery is recorded before the request and cleared when the call fails
     * or its result is dropped, so a repeated url can then be loaded again.
     */
    public void loadNearby(Context context, String url, int page) {

        if (destroyed || paused) {
            return;
        }
        if (url.equals(lastQuery)) {
            return;
        }

        if (requesting) {
            return;
        }
        lastQuery = url;
        requesting = true;

        // The flags are read again inside the callbacks because pause or destroy can happen while
        // the request is in flight.
        NetworkManager.getDiscover(context, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                requesting = false;
                lastQuery = "";
                // An error is shown only while the screen is neither paused nor destroyed and a
                // view is still attached.
                if (!destroyed && !paused && view != null) {
                    view.showNearbyError();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                requesting = false;
                // A reply that arrives after pause or destroy is discarded. lastQuery is reset so
                // the same url can be requested again, and the response is closed because its body
                // is never read.
                if (destroyed || paused) {
                    lastQuery = "";
                    response.close();
                    return;
                }
                // string() reads and closes the body in OkHttp, so the body can be consumed only
                // once.
                String responseStr = response.body().string();
                if (TextUtils.isEmpty(responseStr)) {
                    if (view != null) {
                        view.showNearbyError();
                    }
                } else {
                    LogUtil.info("NearbyManagerImpl", "getNearby ----> " + responseStr);
                    CodeResponseDataInfo codeResponseDataInfo = CodeResponseParser.parse(responseStr);
                    // On this error path lastQuery keeps the url, so another loadNearby with the
                    // same url does nothing until a different url has been loaded.
                    if (codeResponseDataInfo == null || !codeResponseDataInfo.isState()) {
                        if (view != null) {
                            view.showNearbyError();
                        }
                        return;
                    }

                    String json = codeResponseDataInfo.getData();
                    NearbyResponseData responseData = NearbyResponseDataParser.parse(json);
                    // types stays null when the data or its module fails to parse, and the view
                    // then receives null.
                    ArrayList<Type> types = null;
                    if (responseData != null) {

                        // The token is saved whenever the data parses, before the view is looked
                        // at, even if no view remains.
                        PrefsUtil.putString(App.getAppContext(), "nearby_pager_token", responseData.getToken());
                        NearbyModule nearby = responseData.getNearbyModule();
                        if (nearby != null) {
                            // Hashgroups are added first and profiles after them, each in the
                            // order its getter returns.
                            types = new ArrayList<>();
                            types.addAll(nearby.getNearbyHashgroups());
                            types.addAll(nearby.getNearbyProfiles());
                        }
                    }

                    // Copying the view to a local variable means a destroy that clears the field
                    // between the null check and the call cannot cause a null dereference.
                    NearbyView nearbyView = view;
                    if (nearbyView != null) {
                        nearbyView.showNearby(types);
                    }
                }
            }
        }, url, page);


    }

    public void loadNearbyMore(Context context, String lastCursor, int page) {

        // Unlike loadNearby, paging checks only destroyed. It also runs while paused and has no
        // in-flight or repeat guard, so page requests can overlap.
        if (destroyed) {
            return;
        }
        NetworkManager.getDiscover(context, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (destroyed) {
                    return;
                }
                if (view != null) {
                    view.showNearbyError();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // After destroy the unread response is closed and ignored.
                if (destroyed) {
                    response.close();
                    return;
                }
                String responseStr = response.body().string();

                if (TextUtils.isEmpty(responseStr)) {
                    if (view != null) {
                        view.showNearbyError();
                    }
                } else {
                    LogUtil.info("NearbyManagerImpl", "getNearby ----> " + responseStr);
                    CodeResponseDataInfo codeResponseDataInfo = CodeResponseParser.parse(responseStr);
                    if (codeResponseDataInfo == null || !codeResponseDataInfo.isState()) {
                        if (view != null) {
                            view.showNearbyError();
                        }
                        return;
                    }

                    String json = codeResponseDataInfo.getData();
                    NearbyResponseData responseData = NearbyResponseDataParser.parse(json);
                    ArrayList<Type> types = null;
                    if (responseData != null) {

                        PrefsUtil.putString(App.getAppContext(), "nearby_pager_token", responseData.getToken());
                        NearbyModule nearby = responseData.getNearbyModule();
                        if (nearby != null) {
                            types = new ArrayList<>();
                            types.addAll(nearby.getNearbyHashgroups());
                            types.addAll(nearby.getNearbyProfiles());
                        }
                    }

                    // Further pages always go to showNearbyPage with withdivider set to false.
                    if (view != null) {
                        view.showNearbyPage(types, false);
                    }
                }
            }
        }, lastCursor, page);
    }


    /**
     * Pausing does not cancel a request. It only makes loadNearby and its callbacks ignore work
     * until setPaused(false) is called.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * The instance cannot be reused after this call, because destroyed is never reset.
     */
    public void destroy() {
        paused = true;
        destroyed = true;
        view = null;
    }
}
