/*
 * Front for ApiRequestContract requests, implemented by ApiRequestManager, that turns each
 * listener callback into a Message on the HandlerHolder's Handler. Every request method passes one
 * of the listener fields, and that listener decides the what codes the request can produce,
 * usually a code with the result as obj on success and a listener-specific code on failure.
 * Several listeners share 500 and 502, so a handler cannot tell from those codes alone which
 * request failed. destroy() and release() both hand cleanup to roomClient.destroy().
 */
package com.obvolio.radar.tv.service.request;

import android.text.TextUtils;

import com.obvolio.radar.tv.App;

import android.content.Context;
import android.os.Handler;

import com.obvolio.radar.tv.service.base.HandlerHolder;
import com.obvolio.radar.tv.service.bean.RoomSearchBean;
import com.obvolio.radar.tv.service.bean.StarCoinPealBean;
import com.obvolio.radar.tv.service.request2.ApiRequestContract;
import com.obvolio.radar.tv.service.request2.ApiRequestManager;
import com.obvolio.radar.tv.service.room.listener.CountListener;
import com.obvolio.radar.tv.service.room.listener.EnterRoomListener;
import com.obvolio.radar.tv.service.room.listener.FollowListListener;
import com.obvolio.radar.tv.service.room.listener.KickListener;
import com.obvolio.radar.tv.service.room.listener.MarkerListener;
import com.obvolio.radar.tv.service.room.listener.NullListener;
import com.obvolio.radar.tv.service.room.listener.OnlineCountListener;
import com.obvolio.radar.tv.service.room.listener.PollListener;
import com.obvolio.radar.tv.service.room.listener.PushListener;
import com.obvolio.radar.tv.service.room.listener.RoomListListener;
import com.obvolio.radar.tv.service.room.listener.SearchListener;
import com.obvolio.radar.tv.service.room.listener.TimeListener;
import com.obvolio.radar.tv.service.room.listener.UserInfoListener;
import com.obvolio.radar.tv.service.room.listener.UserListener;
import com.obvolio.radar.tv.service.userinfo.data.ChangeFollowStateData;
import com.obvolio.radar.tv.service.userinfo.data.RoomSearchData;
import com.obvolio.radar.tv.service.userinfo.data.StateFlagsData;

import java.util.List;

import org.json.JSONObject;

public class RoomManager extends HandlerHolder {
    /**
     * Built from the constructor's context after every listener is set. Most request methods use
     * it without a null check.
     */
    private ApiRequestContract roomClient;

    /**
     * Used by loadCoins. Success posts 343 with the StarCoinPealBean as obj. Failure posts -343
     * with the message string, and the exception itself is dropped.
     */
    SearchListener coinsListener = new SearchListener() {
        @Override
        public void onResult(StarCoinPealBean result) {
            getHandler().obtainMessage(343, result).sendToTarget();
        }

        @Override
        public void onException(Exception e, String message) {
            getHandler().obtainMessage(-343, message).sendToTarget();
        }
    };

    /**
     * Used by loadRoomRank: 344 with the result, 500 with the int code as obj, or an empty 502 on
     * network error.
     */
    PushListener roomRankListener = new PushListener() {

        @Override
        public void onErrorCode(int code) {
            getHandler().obtainMessage(500, code).sendToTarget();
        }

        @Override
        public <T> void onSuccess(T result) {
            getHandler().obtainMessage(344, result).sendToTarget();
        }

        @Override
        public void onNetworkError() {
            getHandler().sendEmptyMessage(502);
        }
    };

    /**
     * Used by checkFollowing: 347 with the StateFlagsData, or -347 with the message text.
     */
    UserListener isFollowingListener = new UserListener() {
        @Override
        public void onUserResult(StateFlagsData message) {
            getHandler().obtainMessage(347, message).sendToTarget();
        }

        @Override
        public void onException(Exception e, String message) {
            getHandler().obtainMessage(-347, message).sendToTarget();
        }
    };

    /**
     * Used by follow: 348 with the ChangeFollowStateData, or -348 with the error text.
     */
    private UserInfoListener followListener = new UserInfoListener() {

        @Override
        public void onUserInfo(ChangeFollowStateData message) {
            getHandler().obtainMessage(348, message).sendToTarget();
        }

        @Override
        public void onError(String message) {
            getHandler().obtainMessage(-348, message).sendToTarget();
        }

    };

    /**
     * Network errors here post -3424, not the 502 that most ApiListener fields use, so a handler
     * for 342 must also watch -3424.
     */
    OnlineCountListener userQueryListener = new OnlineCountListener() {
        @Override
        public void onErrorCode(int code) {
            getHandler().obtainMessage(500, code).sendToTarget();
        }

        @Override
        public <T> void onSuccess(T result) {
            getHandler().obtainMessage(342, result).sendToTarget();
        }

        @Override
        public void onNetworkError() {
            getHandler().sendEmptyMessage(-3424);
        }
    };

    private TimeListener timeListener = new TimeListener() {

        @Override
        public void onTimeReceived(long time) {
            // The long is boxed so it can travel as obj, and a handler reads it back as (Long)
            // msg.obj. Failure posts -518 with the text.
            android.os.Message msg = getHandler().obtainMessage(518, (Long) time);
            getHandler().sendMessage(msg);
        }

        @Override
        public void onException(Exception e, String string) {
            android.os.Message msg = getHandler().obtainMessage(-518, string);
            getHandler().sendMessage(msg);
        }
    };


    /**
     * Code 506 keeps its own what so the handler can treat it separately, and every other code
     * folds into 500 with the code as obj. For example, onErrorCode(404) posts what 500 with obj
     * 404, while onErrorCode(506) posts what 506 with obj 506.
     */
    PollListener followListsListener = new PollListener() {
        @Override
        public void onErrorCode(int code) {
            if (code == 506) {
                getHandler().obtainMessage(506, code).sendToTarget();
            } else {
                getHandler().obtainMessage(500, code).sendToTarget();
            }
        }

        @Override
        public <T> void onSuccess(T result) {
            getHandler().obtainMessage(345, result).sendToTarget();
        }

        @Override
        public void onNetworkError() {
            getHandler().sendEmptyMessage(502);
        }
    };
    /**
     * These listeners are assigned in the constructor, while the ones above are field
     * initializers. Both run before roomClient exists, so no request can start with a null
     * listener.
     */
    EnterRoomListener innerRankListener;
    KickListener userInfoUpdateListener;
    FollowListListener roomSearchListener;
    CountListener updateCheckListener;
    RoomListListener rechargeRecordsListener;
    NullListener deviceTokenListener;


    public RoomManager(Context context, Handler handler) {
        super(context, handler);
        new MarkerListener() {
        };
        // This listener has no methods, so it can only be passed along, as in uploadDeviceToken.
        deviceTokenListener = new NullListener() {

        };
        innerRankListener = new EnterRoomListener() {
            @Override
            public void onErrorCode(int code) {
                getHandler().obtainMessage(500, code).sendToTarget();
            }

            @Override
            public <T> void onSuccess(T result) {
                getHandler().obtainMessage(501, result).sendToTarget();
            }

            @Override
            public void onNetworkError() {
                getHandler().sendEmptyMessage(502);
            }
        };

        // Used by updateUserInfo.
        userInfoUpdateListener = new KickListener() {
            @Override
            public void onErrorCode(int code) {
                // Only 200, 309 and 311 post anything: 200 gives an empty 505, 309 gives 500 with
                // the code, and 311 gives an empty 509. Any other code is dropped, so the handler
                // hears nothing.
                if (code == 200) {
                    // roomSearchListener also sends 505, but with a list as obj. Here obj is empty.
                    getHandler().sendEmptyMessage(505);
                } else if (code == 309) {
                    getHandler().obtainMessage(500, code).sendToTarget();
                } else if (code == 311) {
                    getHandler().sendEmptyMessage(509);
                }
            }

            // Posts nothing, so this request is heard only through onErrorCode and onNetworkError.
            @Override
            public <T> void onSuccess(T result) {

            }

            @Override
            public void onNetworkError() {
                getHandler().sendEmptyMessage(502);
            }
        };

        roomSearchListener = new FollowListListener() {
            @Override
            public void onNetworkError() {
                getHandler().sendEmptyMessage(502);
            }

            // Error codes are ignored, so only network errors (502) and results (505) reach the
            // handler.
            @Override
            public void onErrorCode(int code) {
            }

            @Override
            public <T> void onSuccess(T result) {
                // The result is cast to RoomSearchData, so any other type throws
                // ClassCastException inside this callback and nothing is posted.
                List<RoomSearchBean> searchBeans = ((RoomSearchData) result).getSearchBeans();
                getHandler().obtainMessage(505, searchBeans).sendToTarget();
            }
        };
        updateCheckListener = new CountListener() {
            // The int code is not forwarded, so a handler cannot tell one update-check error from
            // another or from a network error.
            @Override
            public void onErrorCode(int code) {
                getHandler().sendEmptyMessage(-508);
            }

            @Override
            public <T> void onSuccess(T result) {
                getHandler().obtainMessage(508, result).sendToTarget();
            }

            @Override
            public void onNetworkError() {
                getHandler().sendEmptyMessage(-508);
            }
        };
        rechargeRecordsListener = new RoomListListener() {
            @Override
            public void onErrorCode(int code) {
                // Failures use the shared 500, with the code as obj, and 502, just like
                // innerRankListener.
                getHandler().obtainMessage(500, code).sendToTarget();
            }

            @Override
            public <T> void onSuccess(T result) {
                getHandler().obtainMessage(511, result).sendToTarget();
            }

            @Override
            public void onNetworkError() {
                getHandler().sendEmptyMessage(502);
            }
        };

        roomClient = new ApiRequestManager(context);
    }

    /**
     * queryUserInfo and queryUserInfoWithType share userQueryListener, so both answer as 342.
     */
    public void queryUserInfo(String query, int page) {
        roomClient.startUserRequest(userQueryListener, query, page);
    }

    public void queryUserInfoWithType(String query, int type, int page) {
        roomClient.startUserRequestWithType(userQueryListener, query, type, page);
    }

    /**
     * loadFans and loadFollowing share followListsListener, so both results arrive as 345.
     */
    public void loadFans(String uid, String page) {
        roomClient.startFansRequest(followListsListener, uid, page);
    }

    public void destroy() {
        if (roomClient != null) {
            roomClient.destroy();
        }
    }

    public void loadCoins() {
        roomClient.startCoinsRequest(coinsListener);
    }

    /**
     * Returns whatever startDeviceTokenUpload returns, or false when there is no roomClient.
     * deviceTokenListener has no methods, so nothing is posted to the handler for this upload.
     */
    public boolean uploadDeviceToken(String key) {
        if (roomClient != null) {
            return roomClient.startDeviceTokenUpload(key, deviceTokenListener);
        }
        return false;
    }

    public void follow(String userId) {
        // Answers arrive as 348 or -348 through followListener.
        roomClient.startFollowRequest(followListener, userId);
    }

    public void checkFollowing(String userId){
        // Answers arrive as 347 or -347.
        roomClient.startIsFollowingRequest(isFollowingListener,userId);
    }

    public void loadRoomRank(String userId, String roomId, String deviceId, String messageId){
        // deviceId and messageId are passed through unchanged, and answers come back through
        // roomRankListener as 344, 500 or 502.
        roomClient.startRoomRankRequest(roomRankListener,userId,roomId,deviceId,messageId);
    }

    /**
     * Goes through rechargeRecordsListener, so success arrives as 511.
     */
    public void loadRechargeRecords(String id){
        roomClient.startRechargeRecordsRequest(rechargeRecordsListener,id);
    }

    public void loadFollowing(String uid, String page){
        roomClient.startFollowingRequest(followListsListener, uid, page);
    }

    /**
     * Uses updateCheckListener: success is 508 and any failure is -508.
     */
    public void checkUpdate(){
        roomClient.startUpdateCheck(updateCheckListener);
    }

    public void loadRoomInnerRank(String userId, String roomId, String message) {
        // innerRankListener answers 501 with the result, 500 with the code, or 502.
        roomClient.startRoomInnerRankRequest(innerRankListener, userId, roomId, message);
    }

    public void searchRooms(JSONObject jsonObject){
        // The JSONObject goes to startRoomSearch unchanged. Results come back as 505 with a
        // List<RoomSearchBean> as obj.
        roomClient.startRoomSearch(roomSearchListener,jsonObject);
    }

    public void updateUserInfo(JSONObject json) {
        // The outcome is seen only through userInfoUpdateListener's error codes and network error,
        // because its onSuccess posts nothing.
        roomClient.startUserInfoUpdate(userInfoUpdateListener, json);
    }

    /**
     * Apart from uploadDeviceToken and destroy, this is the only method that tolerates a null roomClient.
     */
    public void consumeDanmu(String roomId) {
        if(roomClient!=null){
            // The time result comes back as 518 with a boxed Long, or as -518 with text.
            roomClient.startDanmuConsume(roomId, timeListener);
        }
    }

    public void release() {
        // Same as destroy(), kept as a second name for it.
        destroy();
    }

    /**
     * Room chat needs a signed-in viewer: answers 349 with the anchor id when there is a uid,
     * else -349.
     */
    public void checkChatPermission(String anchorId) {
        // TextUtils.isEmpty treats both null and an empty uid as not signed in. anchorId is the
        // obj either way.
        getHandler().obtainMessage(TextUtils.isEmpty(App.getUid()) ? -349 : 349, anchorId).sendToTarget();
    }
}
