/*
 * Starts relation operations against the network layer and keeps at most one request callback for
 * each kind of operation. Each call marks the previous callback of its kind with
 * setEnabled(false), drops it, then stores a new one wrapping the caller's callback, so the newest
 * request of each kind is the one referenced here. Report, follow list, mute, unmute and blacklist
 * go through NetworkManager; the last three all use setRoomRole and differ only in the action
 * string. Watch status instead starts a WatchTask. destroy() clears every stored request and task,
 * and the object stays usable afterwards.
 */
package com.obvolio.radar.tv.service.relation.manager;

import android.content.Context;

import com.obvolio.radar.tv.data.cache.NetworkManager;
import com.obvolio.radar.tv.service.FileLogger;
import com.obvolio.radar.tv.service.callback2.InfoCallback;
import com.obvolio.radar.tv.service.callback2.ListCallback;
import com.obvolio.radar.tv.service.callback2.ReportCallback;
import com.obvolio.radar.tv.service.callback2.WatchCallback;
import com.obvolio.radar.tv.service.room.net.callback.ReportResponseCallback;
import com.obvolio.radar.tv.service.room.net.callback.SetRoomRoleCallback;
import com.obvolio.radar.tv.service.room.net.callback.UserListCallback;
import com.obvolio.radar.tv.service.room.task.ReportTask;
import com.obvolio.radar.tv.service.room.task.SetRoomRoleTask;
import com.obvolio.radar.tv.service.room.task.UserListTask;
import com.obvolio.radar.tv.service.room.task.WatchTask;

public class RelationManagerImpl implements RelationManager {
    ///////////////////////////////////////////////////////////////////////////
    // threads
    ///////////////////////////////////////////////////////////////////////////
    private ReportTask reportTask;
    private SetRoomRoleTask muteTask;
    private SetRoomRoleTask blackListTask;
    private UserListTask listTask;
    private WatchTask watchTask;
    /**
     * Each request field is replaced when a new call of its kind starts and is cleared by destroy;
     * after that, the next call skips the disable step because the field is null.
     */
    private SetRoomRoleCallback blackListRequest;
    private ReportResponseCallback reportRequest;
    private UserListCallback listRequest;
    private SetRoomRoleCallback muteRequest;
    private SetRoomRoleCallback unMuteRequest;
    private SetRoomRoleCallback unblockRequest;

    ///////////////////////////////////////////////////////////////////////////
    // properties
    ///////////////////////////////////////////////////////////////////////////
    private Context context;

    ///////////////////////////////////////////////////////////////////////////
    // constructor
    ///////////////////////////////////////////////////////////////////////////
    RelationManagerImpl(Context context) {
        // The context is the first one passed to the factory, and it is handed to every
        // NetworkManager call and WatchTask.
        this.context = context;
    }

    ///////////////////////////////////////////////////////////////////////////
    // API
    ///////////////////////////////////////////////////////////////////////////

    /**
     * report user operation
     * <p>
     * Cancels a previous report request and sends a new one.
     */
    @Override
    public boolean reportUser(ReportCallback callback, String reporterId, String userId, String reason) {
        // A null callback is logged and refused with false before the earlier request is touched,
        // so a pending report keeps its callback.
        if (callback == null) {
            FileLogger.writeLog("RelationshipManagerImpl", "report", "report.callback.null.");
            return false;
        }

        if (reportRequest != null) {
            reportRequest.setEnabled(false);
            reportRequest = null;
        }
        reportRequest = new ReportResponseCallback(callback);
        NetworkManager.reportUser(context, "1", reporterId, userId, reason, reportRequest);

        return true;
    }

    @Override
    public boolean setBlackList(InfoCallback callback, String reporterId, String userId) {
        if (callback == null) {
            FileLogger.writeLog("RelationshipManagerImpl", "mute", "mute.callback.null.");
            return false;
        }

        if (blackListRequest != null) {
            blackListRequest.setEnabled(false);
            blackListRequest = null;
        }
        blackListRequest = new SetRoomRoleCallback(callback);
        NetworkManager.setRoomRole(context, reporterId, userId, "setBlackList", blackListRequest);

        return true;
    }

    /**
     * There is no null-callback guard here: any callback, null included, is wrapped and sent, and
     * the method returns true every time.
     */
    @Override
    public boolean unMuteUser(InfoCallback callback, String reporterId, String userId) {
        if (unMuteRequest != null) {
            unMuteRequest.setEnabled(false);
            unMuteRequest = null;
        }
        unMuteRequest = new SetRoomRoleCallback(callback);
        NetworkManager.setRoomRole(context, reporterId, userId, "unMuteUser", unMuteRequest);

        return true;
    }

    /**
     * stop all tasks and disable all pending requests.
     */
    @Override
    public void destroy() {
        // Tasks are stopped first with setRunning(false), then the request callbacks are disabled;
        // each field is set to null so a later call of the same kind starts from a clean slate.
        if (reportTask != null) {
            reportTask.setRunning(false);
            reportTask = null;
        }

        if (muteTask != null) {
            muteTask.setRunning(false);
            muteTask = null;
        }

        if (blackListTask != null) {
            blackListTask.setRunning(false);
            blackListTask = null;
        }

        if (listTask != null) {
            listTask.setRunning(false);
            listTask = null;
        }

        if (watchTask != null) {
            watchTask.setRunning(false);
            watchTask.setCancelled(false);
            watchTask = null;
        }

        if (blackListRequest != null) {
            blackListRequest.setEnabled(false);
            blackListRequest = null;
        }

        if (muteRequest != null) {
            muteRequest.setEnabled(false);
            muteRequest = null;
        }

        if (unMuteRequest != null) {
            unMuteRequest.setEnabled(false);
            unMuteRequest = null;
        }

        if (unblockRequest != null) {
            unblockRequest.setEnabled(false);
            unblockRequest = null;
        }

        if (reportRequest != null) {
            reportRequest.setEnabled(false);
            reportRequest = null;
        }

        if (listRequest != null) {
            listRequest.setEnabled(false);
            listRequest = null;
        }
    }

    /**
     * @return true if success to start task.
     */
    @Override
    public boolean muteUser(InfoCallback callback, String ownerId, String userId) {
        // Same guard and replace steps as setBlackList, but it sends the "muteUser" action and
        // keeps its own muteRequest, so a pending blacklist request is not affected.
        if (callback == null) {
            FileLogger.writeLog("RelationshipManagerImpl", "mute", "mute.calback.null.");
            return false;
        }

        if (null != muteRequest) {
            muteRequest.setEnabled(false);
            muteRequest = null;
        }
        muteRequest = new SetRoomRoleCallback(callback);
        NetworkManager.setRoomRole(context, ownerId, userId, "muteUser", muteRequest);
        return true;
    }

    @Override
    public boolean queryFollowList(String userId, int page, ListCallback callback) {
        // Only the latest follow-list request stays referenced; a newer page query replaces the
        // older one.
        if (listRequest != null) {
            listRequest.setEnabled(false);
            listRequest = null;
        }
        listRequest = new UserListCallback(callback);
        // The page size is fixed at 20 entries per request, and page is passed through unchanged
        // to NetworkManager.
        NetworkManager.getSpecialUser(context, userId, page, 20, listRequest);
        return true;
    }

    @Override
    public boolean queryWatchStatus(WatchCallback callback, String userID) {
        // The watch query runs a WatchTask rather than a NetworkManager call; a running task is
        // told setRunning(false) and dropped before the new one is started, so at most one is held
        // here.
        if (watchTask != null) {
            watchTask.setRunning(false);
            watchTask = null;
        }
        watchTask = new WatchTask(callback, context, userID);
        watchTask.start();
        return true;
    }
}
