/*
 * Worker thread that sends one request through NetworkManager.startPushStream, using the room,
 * user, stream and app values given to the constructor. It routes the answer to a
 * StartPushStreamListener through a StartPushStreamCallback. setRunning passes the running flag to
 * the live callback and then drops that callback, so stopping the thread also silences a request
 * still in flight.
 */
package com.obvolio.radar.tv.service.push.task;

import android.content.Context;

import com.obvolio.radar.tv.data.cache.NetworkManager;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.service.push.listener.StartPushStreamListener;
import com.obvolio.radar.tv.service.push.request.callback.StartPushStreamCallback;

public class EndPushStreamTask extends StoppableThread {
    private Context context;
    private StartPushStreamListener listener;
    private StartPushStreamCallback callback;
    private String roomId;
    private String userId;
    private String streamKey;
    private String pushUrl;
    private String appId;
    private String appSecret;
    private String token;

    public EndPushStreamTask(StartPushStreamListener listener, Context context, String roomId, String userId,
                             String streamKey, String pushUrl, String appId, String appSecret, String token) {
        this.listener = listener;
        this.context = context;
        this.roomId = roomId;
        this.userId = userId;
        this.streamKey = streamKey;
        this.pushUrl = pushUrl;
        this.appId = appId;
        this.appSecret = appSecret;
        this.token = token;
        setName("EndPushStreamTask");
    }

    @Override
    public void setRunning(boolean running) {
        super.setRunning(running);
        // Only a callback created by run() can be here. After this it is forgotten, so a later
        // setRunning(true) cannot re-enable it.
        if (callback != null) {
            callback.setEnabled(running);
            callback = null;
        }
    }

    @Override
    public void run() {
        // Without a context no request is sent, and the listener gets onError(null, "") at once.
        if (context == null) {
            if (listener != null) {
                listener.onError(null, "");
            }
            return;
        }
        // A task stopped before run() starts sends no request and reports nothing, not even an
        // error.
        if (getRunning()==false) {
            return;
        }
            // Created just before the request so that setRunning(false) can reach it and disable
            // it while the request is pending.
            callback = new StartPushStreamCallback(listener);
            NetworkManager.startPushStream(
                    context,
                    roomId,
                    userId,
                    streamKey,
                    pushUrl,
                    appId,
                    appSecret,
                    token,
                    callback);

    }

}
