/*
 * Thread that sends the watch request for one room. run reports onError when context or roomId is
 * missing and skips the request if the thread has stopped running. Otherwise it creates an enabled
 * WatchResponseCallback and hands it to NetworkManager.enterRoom.
 */
package com.obvolio.radar.tv.service.room.task;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.data.cache.NetworkManager;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.service.callback2.WatchCallback;
import com.obvolio.radar.tv.service.room.net.callback.WatchResponseCallback;
import com.obvolio.radar.tv.util.LogUtil;

public class WatchTask extends StoppableThread {
    private WatchResponseCallback callback;
    private WatchCallback listener;
    private Context context;
    private String roomId;

    public WatchTask(WatchCallback listener, Context context, String roomId) {
        this.listener = listener;
        this.context = context;
        this.roomId = roomId;
        setName("WatchTask");
    }

    /**
     * The value is passed unchanged to setEnabled, so false silences later listener calls. Before
     * run creates the callback, this call does nothing.
     */
    public void setCancelled(boolean value) {
        if (callback != null) {
            callback.setEnabled(value);
        }
    }

    @Override
    public void run() {
        if (context == null || TextUtils.isEmpty(roomId)) {
            if (listener != null) {
                listener.onError(null, "");
            }
            return;
        }

        LogUtil.info("WatchTask", "-->watch:WatchTask 1" );

        // Stops here when the thread was stopped before the request was sent.
        if (getRunning() == false) {
            return;
        }

        LogUtil.info("WatchTask", "-->watch:WatchTask 2" );

        callback = new WatchResponseCallback(listener);
        callback.setEnabled(true);
        NetworkManager.enterRoom(context, roomId, callback);

        LogUtil.info("WatchTask", "-->watch:WatchTask 3" );
    }
}
