/*
 * Runs a room search on a StoppableThread, taking skwd, page and stype from a JSON object. Results
 * go through a SearchCallback that wraps the given FollowListListener. The running flag is checked
 * once, then again under the object lock just before the callback is registered. A stop from
 * setRunning therefore either prevents the search or reaches the registered callback.
 */
package com.obvolio.radar.tv.service.task;

import android.content.Context;

import com.obvolio.radar.tv.data.cache.NetworkManager;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.service.callback4.SearchCallback;
import com.obvolio.radar.tv.service.room.listener.FollowListListener;

import org.json.JSONObject;

public class LoadPageTask extends StoppableThread {
    private Context appContext;
    private FollowListListener callback;
    private JSONObject params;
    private SearchCallback listener;

    public LoadPageTask(Context context, JSONObject params, FollowListListener callback) {
        this.appContext = context.getApplicationContext();
        this.params = params;
        this.callback = callback;
    }

    @Override
    public synchronized void setRunning(boolean running) {
        super.setRunning(running);
        // Passes the new running state to the live callback, then drops it, so later calls touch
        // nothing.
        if (listener != null) {
            listener.setEnabled(running);
            listener = null;
        }
    }

    @Override
    public void run() {
        super.run();
        if (!getRunning()) {
            return;
        }
        try {
            String skwd = params.optString("skwd");
            String page = params.optString("page");
            String stype = params.optString("stype");
            SearchCallback searchCallback = new SearchCallback(callback);
            synchronized (this) {
                if (!getRunning()) {
                    return;
                }
                listener = searchCallback;
            }
            NetworkManager.searchRooms(appContext, skwd, page, stype, searchCallback);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onNetworkError();
        }
    }


}
