package com.obvolio.radar.tv.service.relation.manager;

import com.obvolio.radar.tv.service.base.Destroyable;
import com.obvolio.radar.tv.service.callback2.InfoCallback;
import com.obvolio.radar.tv.service.callback2.ListCallback;
import com.obvolio.radar.tv.service.callback2.ReportCallback;
import com.obvolio.radar.tv.service.callback2.WatchCallback;

/**
 * Interface of relation manager.
 */
public interface RelationManager extends Destroyable {
    ///////////////////////////////////////////////////////////////////////////
    // function
    ///////////////////////////////////////////////////////////////////////////
    /**
     * Report user to the server.
     *
     * @param callback   callback for user report info.
     * @param reporterId reporting user.
     * @param userId     be reported.
     * @param reason     based on.
     * @return true if success to start task.
     */
    boolean reportUser(ReportCallback callback, String reporterId, String userId, String reason);

    /**
     * Mute a user.
     *
     * @param callback   callback for user mute info.
     * @param reporterId muting user.
     * @param userId     whom mute to.
     * @return true if success to start task.
     */
    boolean muteUser(InfoCallback callback, String reporterId, String userId);

    /**
     * Start a query watch status operation.
     *
     * @param callback    result for watch status response.
     * @param currentUser current user information.
     * @return true if the task was started.
     */
    boolean queryWatchStatus(WatchCallback callback, String currentUser);

    /**
     * Start a operation.
     *
     * @param userId   get user follow list.
     * @param page     page number.
     * @param callback callback for user list.
     * @return true if success to start task.
     */
    boolean queryFollowList(String userId, int page, ListCallback callback);

    /**
     * Start a set black list operation.
     *
     * @param callback callback for set black list.
     * @param reporterId query black list info.
     * @param userId black user id.
     * @return true if success to start task.
     */
    boolean setBlackList(InfoCallback callback, String reporterId, String userId);

    /**
     * Start an unmute operation.
     *
     * @param callback callback for unmute.
     * @param reporterId unmuting user.
     * @param userId unmuted user id.
     * @return true if success to start task.
     */
    boolean unMuteUser(InfoCallback callback, String reporterId, String userId);
}
