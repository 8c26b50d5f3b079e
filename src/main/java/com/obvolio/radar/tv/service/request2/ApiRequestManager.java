/*
 * Implements the request contract by keeping at most one outstanding callback or task per request
 * kind in its own field. Each start method first switches off the previous holder with
 * setEnabled(false) or setRunning(false) and drops it. It then wraps the new listener in a fresh
 * callback and passes it, with the stored Context, to a static NetworkManager call;
 * startRoomSearch instead builds and starts a LoadPageTask. The boolean methods return true as
 * soon as the request is handed off. destroy switches off and clears every field, after which the
 * start methods still work because they always create new holders.
 */
package com.obvolio.radar.tv.service.request2;

import android.content.Context;

import com.obvolio.radar.tv.data.cache.NetworkManager;
import com.obvolio.radar.tv.service.callback4.CheckUpdateCallback;
import com.obvolio.radar.tv.service.callback4.CheckUpdateResponseCallback;
import com.obvolio.radar.tv.service.callback4.ConsumeDanmuResponseCallback;
import com.obvolio.radar.tv.service.callback4.FollowCountCallback;
import com.obvolio.radar.tv.service.callback4.FollowResponseCallback;
import com.obvolio.radar.tv.service.callback4.GetContributeListResponseCallback;
import com.obvolio.radar.tv.service.callback4.GetMyFavoritesResponseCallback;
import com.obvolio.radar.tv.service.callback4.GetMyFollowerResponseCallback;
import com.obvolio.radar.tv.service.callback4.IsFollowedCallback;
import com.obvolio.radar.tv.service.callback4.NoOpCallback;
import com.obvolio.radar.tv.service.callback4.PeriodRankCallback;
import com.obvolio.radar.tv.service.callback4.RechargeHistoryCallback;
import com.obvolio.radar.tv.service.callback4.StarCoinCallback;
import com.obvolio.radar.tv.service.callback4.UserInfoCallback;
import com.obvolio.radar.tv.service.room.listener.CountListener;
import com.obvolio.radar.tv.service.room.listener.EnterRoomListener;
import com.obvolio.radar.tv.service.room.listener.FollowListListener;
import com.obvolio.radar.tv.service.room.listener.KickListener;
import com.obvolio.radar.tv.service.room.listener.NullListener;
import com.obvolio.radar.tv.service.room.listener.OnlineCountListener;
import com.obvolio.radar.tv.service.room.listener.PollListener;
import com.obvolio.radar.tv.service.room.listener.PushListener;
import com.obvolio.radar.tv.service.room.listener.RoomListListener;
import com.obvolio.radar.tv.service.room.listener.SearchListener;
import com.obvolio.radar.tv.service.room.listener.TimeListener;
import com.obvolio.radar.tv.service.room.listener.UserInfoListener;
import com.obvolio.radar.tv.service.room.listener.UserListener;
import com.obvolio.radar.tv.service.task.ChannelDetailTask;
import com.obvolio.radar.tv.service.task.ChannelListTask;
import com.obvolio.radar.tv.service.task.CommentListTask;
import com.obvolio.radar.tv.service.task.CommentPostTask;
import com.obvolio.radar.tv.service.task.FollowListTask;
import com.obvolio.radar.tv.service.task.FollowTask;
import com.obvolio.radar.tv.service.task.GiftListTask;
import com.obvolio.radar.tv.service.task.GiftSendTask;
import com.obvolio.radar.tv.service.task.LiveStatusTask;
import com.obvolio.radar.tv.service.task.LoadPageTask;
import com.obvolio.radar.tv.service.task.LocationUpdateTask;
import com.obvolio.radar.tv.service.task.LoginTask;
import com.obvolio.radar.tv.service.task.LogoutTask;
import com.obvolio.radar.tv.service.task.RoomEnterTask;
import com.obvolio.radar.tv.util.LogUtil;

import org.json.JSONObject;

public class ApiRequestManager implements ApiRequestContract {
    /**
     * Each callback or task field is null when nothing of that kind is pending and otherwise holds
     * the one most recently started; the matching start method replaces it and destroy clears it.
     */
    private RechargeHistoryCallback rechargeHistoryCallback;
    private CheckUpdateCallback checkUpdateCallback;
    private ConsumeDanmuResponseCallback consumeDanmuCallback;
    /**
     * Task fields are stopped with setRunning(false) rather than setEnabled(false);
     * startRoomSearch fills loadPageTask, and destroy checks every task field.
     */
    private LiveStatusTask liveStatusTask;
    private FollowTask followTask;
    private GiftListTask giftListTask;
    private ChannelListTask channelListTask;
    private LogoutTask logoutTask;
    private FollowListTask followListTask;
    private LocationUpdateTask locationUpdateTask;
    private LoginTask loginTask;
    private CommentPostTask commentPostTask;
    private GiftSendTask giftSendTask;
    private LoadPageTask loadPageTask;
    private ChannelDetailTask channelDetailTask;
    private RoomEnterTask roomEnterTask;
    private CommentListTask commentListTask;
    private NoOpCallback noOpCallback;
    private UserInfoCallback userInfoCallback;
    private StarCoinCallback starCoinCallback;
    private PeriodRankCallback periodRankCallback;
    private GetMyFollowerResponseCallback myFollowerCallback;
    private GetMyFavoritesResponseCallback myFavoritesCallback;
    private IsFollowedCallback isFollowedCallback;
    private FollowResponseCallback followResponseCallback;
    private GetContributeListResponseCallback contributeListCallback;
    private FollowCountCallback followCountCallback;
    private CheckUpdateResponseCallback checkUpdateResponseCallback;
    /**
     * Kept for the lifetime of the manager and passed to every NetworkManager call and to
     * LoadPageTask; destroy does not clear it.
     */
    private Context context;

    /**
     * Starts nothing; every holder field stays null until its start method runs.
     */
    public ApiRequestManager(Context context) {
        this.context = context;
    }

    @Override
    public boolean startUserRequest(OnlineCountListener callback, String flag, int exit) {
        // startUserRequest and startUserRequestWithType share this slot, so a call to either
        // switches off a pending callback of the other before the new callback is stored.
        if (this.userInfoCallback != null) {
            this.userInfoCallback.setEnabled(false);
            this.userInfoCallback = null;
        }
        // A new callback is created per call rather than reused, so the switched-off one is never
        // turned back on by this class.
        this.userInfoCallback = new UserInfoCallback(callback);
        NetworkManager.queryUserInfo(this.context, flag, exit, this.userInfoCallback);
        // Returning true only means the call was handed to NetworkManager; the outcome of the
        // query reaches the listener, if at all, through the callback.
        return true;
    }

    @Override
    public boolean startUserRequestWithType(OnlineCountListener callback, String flag, int exit, int action) {
        if (this.userInfoCallback != null) {
            this.userInfoCallback.setEnabled(false);
            this.userInfoCallback = null;
        }
        this.userInfoCallback = new UserInfoCallback(callback);
        // Same flow as startUserRequest except that action is forwarded and the NetworkManager
        // call differs.
        NetworkManager.queryUserInfoIfLoggedIn(this.context, flag, exit, action, this.userInfoCallback);
        return true;
    }

    /**
     * Only one coins callback is kept; calling this again disables the previous one.
     */
    @Override
    public boolean startCoinsRequest(SearchListener callback) {
        if (this.starCoinCallback != null) {
            this.starCoinCallback.setEnabled(false);
            this.starCoinCallback = null;
        }
        // Example: two quick calls create two StarCoinCallback objects; the first is switched off
        // before the second is stored, so only the second remains referenced here.
        this.starCoinCallback = new StarCoinCallback(callback);
        NetworkManager.getUserCoins(this.context, this.starCoinCallback);
        return true;
    }

    /**
     * The parameter order differs from what getRoomRank receives, see below.
     */
    @Override
    public boolean startRoomRankRequest(PushListener callback, String first, String second, String third, String fourth) {
        // Only one period-rank callback is kept; a second call before the first response arrives
        // switches the first off.
        if (this.periodRankCallback != null) {
            this.periodRankCallback.setEnabled(false);
            this.periodRankCallback = null;
        }
        this.periodRankCallback = new PeriodRankCallback(callback);
        // Forwarded as first, fourth, second, third. Changing either signature means keeping this
        // mapping in step. For example, fourth is the second string getRoomRank gets.
        NetworkManager.getRoomRank(this.context, first, fourth, second, third, this.periodRankCallback);
        return true;
    }

    /**
     * Takes the same listener type as startFansRequest but uses its own myFavoritesCallback
     * slot. A following request and a fans request therefore never cancel each other.
     */
    @Override
    public boolean startFollowingRequest(PollListener callback, String first, String second) {
        if (this.myFavoritesCallback != null) {
            this.myFavoritesCallback.setEnabled(false);
            this.myFavoritesCallback = null;
        }
        this.myFavoritesCallback = new GetMyFavoritesResponseCallback(callback);
        // first and second are forwarded in the order received, unlike startRoomRankRequest.
        NetworkManager.getMyFollowing(this.context, first, second, this.myFavoritesCallback);
        return true;
    }

    @Override
    public void destroy() {
        LogUtil.debug("debug_log", "GetUserInfoManagerImpl-->getVerifyInfo= destroy() setRunningFlag(false)");
        // Tasks are handled first, starting with loginTask; a task field that is null is simply
        // skipped.
        if (this.loginTask != null) {
            this.loginTask.setRunning(false);
            this.loginTask = null;
        }
        if (this.liveStatusTask != null) {
            this.liveStatusTask.setRunning(false);
            this.liveStatusTask = null;
        }
        LogUtil.debug("debug_log", "getUserInfoTask=" + this.liveStatusTask);
        if (this.locationUpdateTask != null) {
            this.locationUpdateTask.setRunning(false);
            this.locationUpdateTask = null;
        }
        if (this.logoutTask != null) {
            this.logoutTask.setRunning(false);
            this.logoutTask = null;
        }
        if (this.followTask != null) {
            this.followTask.setRunning(false);
            this.followTask = null;
        }
        if (this.channelListTask != null) {
            this.channelListTask.setRunning(false);
            this.channelListTask = null;
        }
        if (this.giftListTask != null) {
            this.giftListTask.setRunning(false);
            this.giftListTask = null;
        }
        if (this.followListTask != null) {
            this.followListTask.setRunning(false);
            this.followListTask = null;
        }
        if (this.commentPostTask != null) {
            this.commentPostTask.setRunning(false);
            this.commentPostTask = null;
        }
        if (this.giftSendTask != null) {
            this.giftSendTask.setRunning(false);
            this.giftSendTask = null;
        }
        if (this.loadPageTask != null) {
            this.loadPageTask.setRunning(false);
            this.loadPageTask = null;
        }
        if (this.channelDetailTask != null) {
            this.channelDetailTask.setRunning(false);
            this.channelDetailTask = null;
        }
        if (this.roomEnterTask != null) {
            this.roomEnterTask.setRunning(false);
            this.roomEnterTask = null;
        }
        if (this.commentListTask != null) {
            this.commentListTask.setRunning(false);
            this.commentListTask = null;
        }
        // Callbacks are handled after all tasks; the order inside each group carries no
        // dependency, since each block touches only its own field.
        if (this.noOpCallback != null) {
            this.noOpCallback.setEnabled(false);
            this.noOpCallback = null;
        }
        if (this.userInfoCallback != null) {
            this.userInfoCallback.setEnabled(false);
            this.userInfoCallback = null;
        }
        if (this.starCoinCallback != null) {
            this.starCoinCallback.setEnabled(false);
            this.starCoinCallback = null;
        }
        if (this.periodRankCallback != null) {
            this.periodRankCallback.setEnabled(false);
            this.periodRankCallback = null;
        }
        if (this.myFollowerCallback != null) {
            this.myFollowerCallback.setEnabled(false);
            this.myFollowerCallback = null;
        }
        if (this.myFavoritesCallback != null) {
            this.myFavoritesCallback.setEnabled(false);
            this.myFavoritesCallback = null;
        }
        if (this.isFollowedCallback != null) {
            this.isFollowedCallback.setEnabled(false);
            this.isFollowedCallback = null;
        }
        if (this.followResponseCallback != null) {
            this.followResponseCallback.setEnabled(false);
            this.followResponseCallback = null;
        }
        if (this.contributeListCallback != null) {
            this.contributeListCallback.setEnabled(false);
            this.contributeListCallback = null;
        }
        if (this.followCountCallback != null) {
            this.followCountCallback.setEnabled(false);
            this.followCountCallback = null;
        }
        if (this.checkUpdateResponseCallback != null) {
            this.checkUpdateResponseCallback.setEnabled(false);
            this.checkUpdateResponseCallback = null;
        }
        if (this.rechargeHistoryCallback != null) {
            this.rechargeHistoryCallback.setEnabled(false);
            this.rechargeHistoryCallback = null;
        }
        if (this.checkUpdateCallback != null) {
            this.checkUpdateCallback.setEnabled(false);
            this.checkUpdateCallback = null;
        }
        if (this.consumeDanmuCallback != null) {
            this.consumeDanmuCallback.setEnabled(false);
            this.consumeDanmuCallback = null;
        }
    }

    @Override
    public boolean startIsFollowingRequest(UserListener callback, String value) {
        // A repeat check, for example with another value, switches off the earlier callback, so
        // only the latest IsFollowedCallback stays referenced and enabled here.
        if (this.isFollowedCallback != null) {
            this.isFollowedCallback.setEnabled(false);
            this.isFollowedCallback = null;
        }
        this.isFollowedCallback = new IsFollowedCallback(callback);
        // value is forwarded unchanged between the context and the callback.
        NetworkManager.isFollowing(this.context, value, this.isFollowedCallback);
        return true;
    }

    @Override
    public boolean startFollowRequest(UserInfoListener callback, String value) {
        // A second follow request switches the first callback off; the first request was still
        // sent, only its callback is no longer held by this manager.
        if (this.followResponseCallback != null) {
            this.followResponseCallback.setEnabled(false);
            this.followResponseCallback = null;
        }
        this.followResponseCallback = new FollowResponseCallback(callback);
        // The literal "follow" is sent as the action string; no method here sends a different
        // action through followUser.
        NetworkManager.followUser(this.context, "follow", value, this.followResponseCallback);
        return true;
    }

    @Override
    public boolean startRoomInnerRankRequest(EnterRoomListener callback, String first, String second, String third) {
        if (this.contributeListCallback != null) {
            this.contributeListCallback.setEnabled(false);
            this.contributeListCallback = null;
        }
        this.contributeListCallback = new GetContributeListResponseCallback(callback);
        // The three strings are forwarded in the order received.
        NetworkManager.getRoomInnerRank(this.context, first, second, third, this.contributeListCallback);
        return true;
    }

    @Override
    public boolean startUserInfoUpdate(KickListener callback, JSONObject json) {
        // The user-info update has its own slot, so it does not interfere with startUserRequest,
        // which uses userInfoCallback.
        if (this.followCountCallback != null) {
            this.followCountCallback.setEnabled(false);
            this.followCountCallback = null;
        }
        this.followCountCallback = new FollowCountCallback(callback);
        // The JSONObject goes to NetworkManager as received; this class does not read or change it
        // before the call.
        NetworkManager.modifyUserInfoFromJson(this.context, json, this.followCountCallback);
        return true;
    }

    @Override
    public boolean startRechargeRecordsRequest(RoomListListener callback, String value) {
        // A second recharge-records request switches off the first callback before the new one is
        // stored.
        if (this.rechargeHistoryCallback != null) {
            this.rechargeHistoryCallback.setEnabled(false);
            this.rechargeHistoryCallback = null;
        }
        this.rechargeHistoryCallback = new RechargeHistoryCallback(callback);
        NetworkManager.getRechargeRecords(this.context, value, this.rechargeHistoryCallback);
        return true;
    }

    @Override
    public boolean startRoomSearch(FollowListListener callback, JSONObject json) {
        // Unlike the other start methods this one replaces a task, not a callback: the old
        // LoadPageTask is stopped with setRunning(false) before a new one is built.
        if (this.loadPageTask != null) {
            this.loadPageTask.setRunning(false);
            this.loadPageTask = null;
        }
        this.loadPageTask = new LoadPageTask(this.context, json, callback);
        // start is called immediately after construction, so the search is launched before this
        // method returns true.
        this.loadPageTask.start();
        return true;
    }

    @Override
    public boolean startUpdateCheck(CountListener callback) {
        // Uses checkUpdateResponseCallback, a different slot from the checkUpdateCallback field
        // used by startDeviceTokenUpload, so an update check and a token upload never cancel each
        // other.
        if (this.checkUpdateResponseCallback != null) {
            this.checkUpdateResponseCallback.setEnabled(false);
            this.checkUpdateResponseCallback = null;
        }
        this.checkUpdateResponseCallback = new CheckUpdateResponseCallback(callback);
        // checkUpdate takes only the context and callback; no other data is passed from here.
        NetworkManager.checkUpdate(this.context, this.checkUpdateResponseCallback);
        return true;
    }

    @Override
    public boolean startDeviceTokenUpload(String value, NullListener callback) {
        if (this.checkUpdateCallback != null) {
            this.checkUpdateCallback.setEnabled(false);
            this.checkUpdateCallback = null;
        }
        // The NullListener is wrapped in a CheckUpdateCallback and stored in checkUpdateCallback;
        // replacing it here affects only earlier token uploads.
        this.checkUpdateCallback = new CheckUpdateCallback(callback);
        NetworkManager.setDeviceToken(this.context, value, this.checkUpdateCallback);
        return true;
    }

    @Override
    public void startDanmuConsume(String value, TimeListener callback) {
        if (this.consumeDanmuCallback != null) {
            this.consumeDanmuCallback.setEnabled(false);
            this.consumeDanmuCallback = null;
        }
        this.consumeDanmuCallback = new ConsumeDanmuResponseCallback(callback);
        // The fixed 10001 is always passed first to consume, followed by value, for every call of
        // this method.
        NetworkManager.consume(this.context, 10001, value, this.consumeDanmuCallback);
    }

    /**
     * The followers callback is kept separate from the favorites callback used by
     * startFollowingRequest, even though both take a PollListener.
     */
    @Override
    public boolean startFansRequest(PollListener callback, String first, String second) {
        if (this.myFollowerCallback != null) {
            this.myFollowerCallback.setEnabled(false);
            this.myFollowerCallback = null;
        }
        this.myFollowerCallback = new GetMyFollowerResponseCallback(callback);
        // first and second are forwarded in the same order as in startFollowingRequest.
        NetworkManager.getMyFans(this.context, first, second, this.myFollowerCallback);
        return true;
    }
}
