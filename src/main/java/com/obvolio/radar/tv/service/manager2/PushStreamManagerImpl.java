/*
 * Implements the push-stream manager. End and room-online requests go to NetworkManager through
 * callback wrappers, and a start request runs as a task that is started in the background. Each
 * operation keeps only its latest wrapper or task in a field and disables or stops the previous
 * one first, and destroy tears all of them down. Results reach the caller's listener, which each
 * wrapper and task receives when it is constructed.
 */
package com.obvolio.radar.tv.service.manager2;

import android.content.Context;

import com.obvolio.radar.tv.data.cache.NetworkManager;
import com.obvolio.radar.tv.service.push.listener.EndPushStreamListener;
import com.obvolio.radar.tv.service.push.listener.RoomOnlineListener;
import com.obvolio.radar.tv.service.push.listener.StartPushStreamListener;
import com.obvolio.radar.tv.service.push.task.EmptyPushTask;
import com.obvolio.radar.tv.service.push.task.EndPushStreamTask;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.concurrent.ExecutorService;

/** 推流管理器实现 */
public class PushStreamManagerImpl implements PushStreamManager {
    private static final String TAG = "PushStreamManagerImpl";

    private com.obvolio.radar.tv.service.push.request.callback.PushStreamCallback pushTask;
    private com.obvolio.radar.tv.service.push.request.callback.EndPushStreamCallback endPushTask;
    private com.obvolio.radar.tv.service.push.request.callback.RoomOnlineCallback roomOnlineTask;
    private com.obvolio.radar.tv.service.push.request.callback.StartPushStreamCallback startPushTask;
    private ExecutorService executor = null;
    private EmptyPushTask pullStreamTask = null;
    private EndPushStreamTask startPushThread = null;
    private Context context;

    /**
     * Package-private so instances come from the factory; the context is kept for every network
     * call.
     */
    PushStreamManagerImpl(Context context) {
        this.context = context;
    }


    @Override
    public boolean endPushStream(EndPushStreamListener callback) {
        if (callback == null) {
            LogUtil.log(TAG, "endPushStreamTask.callback.null.");
            return false;
        }

        // Disable the earlier wrapper before replacing it, so only the newest end request keeps an
        // enabled wrapper.
        if (endPushTask != null) {
            endPushTask.setEnabled(false);
            endPushTask = null;
        }
        endPushTask = new com.obvolio.radar.tv.service.push.request.callback.EndPushStreamCallback(callback);
        NetworkManager.endPushStream(context, endPushTask);
        // True means the request was handed off, not that the stream ended; the result reaches the
        // listener through the wrapper.
        return true;
    }

    /**
     * Stops tasks, disables every wrapper and clears the fields; the context stays, so later calls
     * still create fresh wrappers and tasks.
     */
    @Override
    public void destroy() {
        // Shut down the executor only if it is still running, then drop it so a repeated destroy
        // skips it.
        if (executor != null && !executor.isShutdown())
            executor.shutdown();
        executor = null;
        if (pullStreamTask != null) {
            pullStreamTask.setRunning(false);
            pullStreamTask = null;
        }
        if (startPushThread != null) {
            startPushThread.setRunning(false);
            startPushThread = null;
        }
        if (pushTask != null) {
            pushTask.setEnabled(false);
            pushTask = null;
        }
        if (endPushTask != null) {
            endPushTask.setEnabled(false);
            endPushTask = null;
        }
        if (roomOnlineTask != null) {
            roomOnlineTask.setEnabled(false);
            roomOnlineTask = null;
        }
        if (startPushTask != null) {
            startPushTask.setEnabled(false);
            startPushTask = null;
        }
    }

    @Override
    public boolean startPushStream(StartPushStreamListener callback, String liveId, String ri, String title,
                                   String slower, String userId, String level, String channel) {
        if (callback == null) {
            LogUtil.log(TAG, "startPushStream.callback.null.");
            return false;
        }

        // Stop the task from an earlier start call so only the newest task stays marked as
        // running.
        if (startPushThread != null) {
            startPushThread.setRunning(false);
            startPushThread = null;
        }

        // The task receives the listener and all stream parameters unchanged and reports the
        // result itself; true here only means the task was started.
        startPushThread = new EndPushStreamTask(callback, context, liveId, ri, title, slower, userId, level, channel);
        startPushThread.start();
        return true;
    }

    @Override
    public void getRoomOnline(String roomId, int type, RoomOnlineListener callback) {
        if (callback == null) {
            LogUtil.log(TAG, "getRoomOnline.callback.null.");
        }

        // Same replace-and-disable pattern as endPushStream, applied to room-online queries.
        if (roomOnlineTask != null) {
            roomOnlineTask.setEnabled(false);
            roomOnlineTask = null;
        }
        roomOnlineTask = new com.obvolio.radar.tv.service.push.request.callback.RoomOnlineCallback(callback);
        NetworkManager.getRoomOnlineCount(context, roomId, type, roomOnlineTask);
    }
}
