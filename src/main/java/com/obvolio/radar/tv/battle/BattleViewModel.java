/*
 * Runs a live-stream PK battle as a state machine kept in LiveData, where the battleEvent string
 * names the current step and the UI observes it along with countdowns, rank rows, scores and win
 * state. Actions such as createPk, acceptPk, surrenderPk and endPkAndResult call the backend
 * through Rx chains registered with addSubscription. Their callbacks move battleEvent forward and
 * start CountDownTimers. Server times arrive as epoch seconds and are turned into millisecond
 * durations against getServerTimeMillis. The invite, match and play timers check battleEvent on
 * each tick, so a timer left over from an earlier step does nothing. Server error codes from
 * failed calls are posted to errorResult, and onCleared cancels the timers.
 */
package com.obvolio.radar.tv.battle;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;

import com.instacart.library.truetime.TrueTime;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.BattleFriendsResponse;
import com.obvolio.radar.tv.bean.BattleInfoResponse;
import com.obvolio.radar.tv.bean.CreatePkResponse;
import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.bean.PkResultResponse;
import com.obvolio.radar.tv.bean.RelationResponse;
import com.obvolio.radar.tv.bean.battle.BattleErrorResult;
import com.obvolio.radar.tv.bean.battle.BattleRankMsg;
import com.obvolio.radar.tv.bean.battle.BattleResultMsg;
import com.obvolio.radar.tv.bean.battle.BattleStartMsg;
import com.obvolio.radar.tv.battle.model.UserInfo2;
import com.obvolio.radar.tv.mvp.room.callback.RoomView;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorResponseException;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SuccessCheckTransformer;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.service.format.StreamLauncher;
import com.obvolio.radar.tv.service.parser2.FeaturedItemResponseParser;
import com.obvolio.radar.tv.service.parser4.ApiResultParser;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.service.userinfo.data.UserInfoData;
import com.obvolio.radar.tv.util.JsonUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.im.Relationship;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.CoroutineScope;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Also implements RoomView, whose rejectPkWithNotify is overridden further down.
 */
public class BattleViewModel extends BaseViewModel implements RoomView {

    /**
     * Set only by a random match from the server's matchId; cancelRandomMatch sends it and
     * onPkCancelled clears it to null.
     */
    public String matchId;

    /**
     * Carries a BattleErrorResult built from the server error code by handleError or
     * handleErrorCode.
     */
    public SingleLiveEvent<BattleErrorResult> errorResult = new SingleLiveEvent<>();
    /**
     * Set to true each time a createPk request terminates, whether it succeeded or failed.
     */
    public SingleLiveEvent<Boolean> actionResult = new SingleLiveEvent<>();
    private CountDownTimer matchCountdownTimer;
    private CountDownTimer inviteCountdownTimer;
    private CountDownTimer playCountdownTimer;
    /**
     * Shared by the dare and rest countdowns: starting either one cancels the one already held
     * here, so at most one runs at a time.
     */
    private CountDownTimer rejectTimer;
    private CountDownTimer userJoinTimer;
    private ScheduledExecutorService executor;
    private BattleInviteMessageDispatcher messageHandler;
    /**
     * 0 when idle, 2 once matched or playing; the code here sets no other value.
     */
    private MutableLiveData<Integer> pkStatus = new MutableLiveData<>(0);
    private MutableLiveData<String> battleEvent = new MutableLiveData<>();
    private MutableLiveData<String> pkId = new MutableLiveData<>();
    /**
     * End of the dare step in epoch seconds (end time plus punishment time), saved by
     * startBattlePlaying and read by startDareEvent.
     */
    private long pkEndTimeOffset;
    private MutableLiveData<UserInfo2> battleInfo = new MutableLiveData<>();
    private MutableLiveData<UserInfoBean> anchorUserInfo = new MutableLiveData<>();
    /**
     * Holds the uid last given to setCurrentUser or setAnchorUid; during a PK this is the uid in
     * battleInfo, and the requests below send it as the user id.
     */
    private MutableLiveData<String> myUserId = new MutableLiveData<>();
    private MutableLiveData<Long> matchCountdown = new MutableLiveData<>();
    private MutableLiveData<Long> playCountdown = new MutableLiveData<>();
    private MutableLiveData<Long> restCountdown = new MutableLiveData<>();
    private MutableLiveData<Long> inviteCountdown = new MutableLiveData<>();
    /**
     * Holds 1, 2 or 3 as chosen by updateWinState and updateWinResultByUser; it is 3 when both ids
     * compared are equal.
     */
    private MutableLiveData<Integer> winState = new MutableLiveData<>();
    /**
     * The type passed to createPk: 1 for a friend invite, 2 for a random match; handlePkAction and
     * the match timer branch on it.
     */
    private MutableLiveData<Integer> randomPkType = new MutableLiveData<>();
    /**
     * 1 when the server's muteId equals the opponent uid, else 0; startPlayingTimer sends muteUser
     * with uid 0 when it is 1.
     */
    private MutableLiveData<Integer> muteType = new MutableLiveData<>();
    private SingleLiveEvent<Integer> toastMessage = new SingleLiveEvent<>();
    private MutableLiveData<Integer> gameRole = new MutableLiveData<>();
    /**
     * Six slots after any reset or update: 0 to 2 for the other side's top users, 3 to 5 for the
     * side of myUserId, with null in empty slots.
     */
    private MutableLiveData<List<BattleRankMsg.RankUser>> rankUsers = new MutableLiveData<>();
    /**
     * Two totals kept as strings: index 0 for the other side, index 1 for the side of myUserId.
     */
    private MutableLiveData<List<String>> totalScores = new MutableLiveData<>();
    private MutableLiveData<BattleFriendsResponse> friendsList = new MutableLiveData<>();
    /**
     * Uid of the inviter; updateWinResultByUser compares it with the winner id.
     */
    private MutableLiveData<String> inviterId = new MutableLiveData<>();
    private MutableLiveData<String> notifyState = new MutableLiveData<>();

    public SingleLiveEvent<Boolean> muteEnabled = new SingleLiveEvent<>();

    private int linkMode;
    private MutableLiveData<Integer> battleViewBottom = new MutableLiveData<>(0);
    private boolean panelVisible;

    public BattleViewModel() {
        new LinkedBlockingQueue<>();
    }

    /**
     * Counts down to the absolute time in pkEndTimeOffset; when that countdown ends,
     * onBattleTimeout finishes the battle.
     */
    private void startDareEvent() {
        setBattleEvent("event_battle_dare");
        startRestCountdown(pkEndTimeOffset);
    }


    public void rejectCurrentPk() {
        // Sends 0 and 1 as the last two arguments, where rejectPkWithNotify sends the creator flag
        // and 0. On success the battle is cancelled unless it is already matched.
        addSubscription(ObvoLioApi.ApiClient.getService().rejectPk("rejectOrCancelPk", pkId.getValue(), myUserId.getValue(), 0, 1)
                .compose(SuccessCheckTransformer.create())
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorHandlingSubscriber<ObvoLioResponse>(this) {
                    @Override
                    public void onNext(ObvoLioResponse obvoLioResponse) {
                        onPkCancelled();
                    }

                    @Override
                    protected void onFail(Throwable e, String msg) {
                        // Server code 4027 is reported as 1004027; any other code is reported as
                        // received.
                        handleErrorCode(e, 4027, 1004027, msg);
                    }
                }));
    }

    public void cancelUserJoinCheck() {
        if (userJoinTimer != null) {
            userJoinTimer.cancel();
            LogUtil.log("BattleViewModel", "checkUserJoinTask---------> cancel");
        }
    }

    public void resetRankData() {
        // Builds the same shape updateRankData produces, six null rank slots and two "0" scores,
        // so observers can index without size checks.
        List<BattleRankMsg.RankUser> rankUsers = new ArrayList<>(6);
        for (int i = 0; i < 6; i++) {
            rankUsers.add(null);
        }
        this.rankUsers.setValue(rankUsers);

        List<String> scores = new ArrayList<>(2);
        scores.add("0");
        scores.add("0");
        totalScores.setValue(scores);
    }

    public void resetBattleData() {
        // Ids are cleared to empty strings rather than null, so TextUtils checks in isCurrentPk
        // and getOpponentUid see no PK.
        battleInfo.setValue(new UserInfo2());
        myUserId.setValue("");
        pkId.setValue("");
    }

    public void surrenderOrExit() {
        // In the playing step this surrenders with action 0. In the dare step it notifies the
        // server and finishes. In any other step it does nothing.
        if ("event_battle_playing".equals(battleEvent.getValue())) {
            surrenderPk(false);
        } else if ("event_battle_dare".equals(battleEvent.getValue())) {
            quitPk();
        }
    }

    public void startRandomMatch() {
        // Type 2 with no friend makes createPk take its random-match branch and store matchId.
        createPk(2, null);
    }

    /**
     * Cancels only the play and dare/rest timers; the match and invite timers stay guarded by
     * their own checks for the start or invited step, which end_battle no longer passes.
     */
    public void finishBattle() {
        if (playCountdownTimer != null) {
            playCountdownTimer.cancel();
        }
        if (rejectTimer != null) {
            rejectTimer.cancel();
        }
        setPkStatus(0);
        setBattleEvent("event_battle_end");
        resetBattleData();
        resetRankData();
    }

    public void startMatchedCountdown() {
        // Acts only from the start step: status 2 and matched at once, then playing after a 1000
        // ms Rx timer. In any other step it does nothing.
        if ("event_battle_start".equals(battleEvent.getValue())) {
            setPkStatus(2);
            setBattleEvent("event_battle_matched");

            addSubscription(Observable.timer(1000L, TimeUnit.MILLISECONDS).compose(SchedulerTransformer.create())
                    .subscribe(aLong -> setBattleEvent("event_battle_playing")));
        }
    }

    public void onVictory() {
        // Goes through the same reset as finishBattle but sets victory instead of end, and cancels
        // no timers.
        setPkStatus(0);
        setBattleEvent("event_battle_victory");
        resetBattleData();
        resetRankData();
    }

    public int getBattleState() {
        // pkStatus holds null only if set so; 0 is returned then.
        return pkStatus.getValue() == null ? 0 : pkStatus.getValue();
    }

    public void loadUserInfo() {
        // Loads info for the uid in myUserId. retry(3) sits after the success check, so the whole
        // chain is resubscribed up to 3 more times on an error from the request or from that
        // check. The response is turned back into JSON and parsed into UserInfoData.
        addSubscription(ObvoLioApi.ApiClient.getService().getBattleAnchorInfo("getUserInfo", getMyUserIdLiveData().getValue(), 1)
                .compose(SuccessCheckTransformer.create())
                .retry(3L)
                .map(obvoLioResponse -> ApiResultParser.parseResult(JsonUtil.toJson(obvoLioResponse)))
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorHandlingSubscriber<UserInfoData>(this) {

                    @Override
                    public void onNext(UserInfoData userInfoData) {
                        anchorUserInfo.setValue(userInfoData.getUserInfo());
                    }

                    @Override
                    protected void onFail(Throwable e, String msg) {
                        handleError(e, msg);
                    }
                }));
    }


    public MutableLiveData<Integer> getPkTypeLiveData(){
        return randomPkType;
    }

    public void loadFriendsOnline() {
        // Only the online friends list is fetched here; failures go through handleError and leave
        // friendsList as it was.
        addSubscription(ObvoLioApi.ApiClient.getService().getFriendsOnline("getFriendsOnline").compose(SuccessCheckTransformer.create())
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorHandlingSubscriber<BattleFriendsResponse>(this) {

                    @Override
                    public void onNext(BattleFriendsResponse friendsResponse) {
                        friendsList.setValue(friendsResponse);
                    }

                    @Override
                    protected void onFail(Throwable e, String msg) {
                        handleError(e, msg);
                    }
                }));
    }

    public MutableLiveData<Integer> getWinStateLiveData() {
        return winState;
    }

    public MutableLiveData<List<String>> getTotalScoreLiveData() {
        return totalScores;
    }

    public MutableLiveData<String> getMyUserIdLiveData() {
        return myUserId;
    }

    public MutableLiveData<UserInfo2> getBattleInfoLiveData() {
        return battleInfo;
    }

    public MutableLiveData<UserInfoBean> getAnchorUserInfoLiveData() {
        return anchorUserInfo;
    }

    public MutableLiveData<Integer> getMuteTypeLiveData() {
        return muteType;
    }

    public MutableLiveData<BattleFriendsResponse> getFriendsLiveData() {
        return friendsList;
    }

    public MutableLiveData<List<BattleRankMsg.RankUser>> getRankUsersLiveData() {
        return rankUsers;
    }

    public MutableLiveData<Long> getInviteCountdownLiveData() {
        return inviteCountdown;
    }

    public SingleLiveEvent<Integer> getToastLiveData() {
        return toastMessage;
    }

    public MutableLiveData<Long> getPlayCountdownLiveData() {
        return playCountdown;
    }

    public MutableLiveData<Long> getRestCountdownLiveData(){
        return restCountdown;
    }

    public MutableLiveData<Integer> getGameRoleLiveData() {
        return gameRole;
    }

    public MutableLiveData<Long> getMatchCountdownLiveData() {
        return matchCountdown;
    }

    /**
     * The broadcaster's battle panel is on screen (set once its slide animation has run).
     */
    public void setPanelVisible(boolean visible) {
        panelVisible = visible;
    }

    /**
     * Re-sends the running countdowns, so a battle panel that is on screen shows the timers'
     * current values at once after an accepted battle.
     */
    public void resumeTimer() {
        // LiveData dispatches a value that is set again even when it is unchanged, which is what
        // makes this refresh the observers.
        if (panelVisible) {
            matchCountdown.setValue(matchCountdown.getValue());
            playCountdown.setValue(playCountdown.getValue());
        }
    }

    public MutableLiveData<String> getBattleEventLiveData() {
        return battleEvent;
    }

    /**
     * The view model's coroutine scope (cancelled in onCleared), read by the Kotlin invite queue as
     * viewModelScope.
     */
    public CoroutineScope getViewModelScope() {
        return ViewModelKt.getViewModelScope(this);
    }

    public MutableLiveData<String> getNotifyLiveData() {
        return notifyState;
    }

    /** The opponent streamer's uid while a PK is being set up or played, else null. */
    public String getOpponentUid() {
        UserInfo2 info = battleInfo.getValue();
        return info == null || TextUtils.isEmpty(info.getUid()) ? null : info.getUid();
    }

    /** The id of the PK being set up or played ("" or null when none). */
    public MutableLiveData<String> getCurrentPkId() {
        return pkId;
    }

    /** Where the PK rank row ends on screen (px), so the anchor's overlay can sit below it; 0 unknown. */
    public MutableLiveData<Integer> getBattleViewBottom() {
        return battleViewBottom;
    }

    public void setRankBottom(int bottom) {
        battleViewBottom.setValue(bottom);
    }

    /** 1 while guests are on the mic (link mic), 0 otherwise. */
    public int getLinkMode() {
        return linkMode;
    }

    public void setLinkMode(int linkMode) {
        this.linkMode = linkMode;
    }

    /**
     * TrueTime.now throws until TrueTime has been initialised, and then the device clock is used
     * instead. One second is taken off either value, so each countdown built from it runs 1000 ms
     * longer: an end time of 100 s against a clock of 40,000 ms gives 100,000 - 39,000 = 61,000
     * ms.
     */
    public long getServerTimeMillis() {
        long millis;
        try {
            millis = TrueTime.now().getTime();
            LogUtil.log("BattleViewModel", "CurrentTimeMillis: " + millis);
        } catch (Exception e) {
            millis = System.currentTimeMillis();
        }
        return millis - 1000;
    }

    public void initMessageHandler() {
        if (messageHandler == null) {
            // Created once and reused; sendInviteMessage and setBattleMessage also create it on
            // first use.
            messageHandler = new BattleInviteMessageDispatcher(BattleViewModel.this);
        }
    }

    public boolean isBattleActive() {
        // Only matched, playing and dare count as active; start and invited do not.
        return TextUtils.equals("event_battle_playing", battleEvent.getValue()) ||
                TextUtils.equals("event_battle_matched", battleEvent.getValue()) ||
                TextUtils.equals("event_battle_dare", battleEvent.getValue());
    }

    public boolean hasMatchId() {
        return !TextUtils.isEmpty(matchId);
    }

    public void quitPk() {
        // The notify request is built first, so it reads pkId and myUserId before finishBattle
        // resets them to empty strings; reversing the order would send empty ids.
        notifyPkEnded();
        finishBattle();
    }

    public void notifyPkEnded() {
        // Success is ignored. retry(3) after the success check resubscribes on failures up to 3
        // more times.
        addSubscription(ObvoLioApi.ApiClient.getService().notifyEndPk("notifyEndPk", pkId.getValue(), myUserId.getValue())
                .compose(SuccessCheckTransformer.create())
                .retry(3L)
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorHandlingSubscriber<ObvoLioResponse>(this) {
                    @Override
                    protected void onFail(Throwable e, String msg) {
                        handleError(e, msg);
                    }

                    @Override
                    public void onNext(ObvoLioResponse obvoLioResponse) {

                    }
                }));
    }

    public void clearMatchId() {
        matchId = null;
    }

    public void setRestartState() {
        // Sets restart without the step checks that restartIfOver makes.
        setBattleEvent("event_battle_restart");
    }

    /**
     * Only victory and over_time can move to restart. Any other state is left as it is. A match
     * that went over time is cancelled first, so that the next one is a new match.
     */
    public void restartIfOver() {
        if ("event_battle_over_time".equals(battleEvent.getValue())) {
            // handlePkAction is asynchronous: the event becomes restart at once, and a cancel
            // reply arriving later moves it on to cancel through onPkCancelled.
            handlePkAction();
        }
        if ("event_battle_victory".equals(battleEvent.getValue()) ||
                "event_battle_over_time".equals(battleEvent.getValue())) {
            battleEvent.setValue("event_battle_restart");
        }
    }

    /**
     * The anchor opens the battle panel: a battle that is over (victory, over time) goes back to
     * the choice of mode, one under way keeps its step (connecting, invited, playing, dare), and
     * the online friends to battle are loaded.
     */
    public void prepareBattle() {
        restartIfOver();
        // muteEnabled is set to true in every step, after the restart check.
        setMuteEnabled(true);
    }

    public void broadcastChat(String content) {
        // Sends content to the PK's chat room, keyed by pkId and myUserId; success is ignored and
        // only failures are reported.
        addSubscription(ObvoLioApi.ApiClient.getService().broadcastChatRoom("broadcastChatRoom", pkId.getValue(), myUserId.getValue(),
                content)
                .compose(SuccessCheckTransformer.create())
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorHandlingSubscriber<ObvoLioResponse>(this) {
                    @Override
                    protected void onFail(Throwable e, String msg) {
                        handleError(e, msg);
                    }

                    @Override
                    public void onNext(ObvoLioResponse obvoLioResponse) {

                    }
                }));
    }

    public void sendInviteMessage(String roomId) {
        // Creates the dispatcher on first use; the call only asks it to remove what it holds for
        // roomId.
        if (messageHandler == null) {
            initMessageHandler();
        }
        messageHandler.removeBattleMessage(roomId);
    }

    public boolean isCurrentPk(String roomId) {
        // pkId is "" after a reset, so a null roomId matches only a pkId that is still null.
        return TextUtils.equals(pkId.getValue(), roomId);
    }

    public void followAnchor(String anchorId) {
        // On success the same UserInfoBean is changed in place and set again, so observers see
        // isFollow 1; errors are dropped.
        addSubscription(Relationship.follow(anchorId,
                new Relationship.RelationCallback<RelationResponse>() {
                    @Override
                    public void onSuccess(RelationResponse data) {
                        toastMessage.setValue(R.string.following_anchor);
                        if (anchorUserInfo.getValue() != null) {
                            UserInfoBean anchorInfo = anchorUserInfo.getValue();
                            anchorInfo.setIsFollow(1);
                            anchorUserInfo.setValue(anchorInfo);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }));
    }

    public void onInviteReceived(String roomId) {
        // In the invited step, a message for the current PK turns the step into reject, and the
        // pending message for that room is removed in every case. Outside that step the event
        // becomes be_reject.
        if ("event_battle_invited".equals(battleEvent.getValue())) {
            if (TextUtils.equals(roomId, pkId.getValue())) {
                setBattleEvent("event_battle_reject");
            }
            sendInviteMessage(roomId);
        } else {
            setBattleEvent("event_battle_be_reject");
        }
    }

    public void loadPkInfo(String id) {
        // doOnTerminate runs before onError reaches the subscriber, so a failure sets notifyState
        // to will_join_channel and then to disable. A success sets will_join_channel after onNext.
        addSubscription(ObvoLioApi.ApiClient.getService().getPKInfo("getPKInfo", id)
                .compose(SuccessCheckTransformer.create())
                .compose(SchedulerTransformer.create())
                .doOnTerminate(() -> setNotifyState("event_will_join_channel"))
                .subscribe(new ErrorHandlingSubscriber<BattleInfoResponse>(this) {
                    @Override
                    public void onNext(BattleInfoResponse infoResponse) {
                        BattleInfoResponse.Data data = infoResponse.data;
                        // A reply with no opponent uid changes nothing.
                        if (data != null && data.pkUserInfo != null && !TextUtils.isEmpty(data.pkUserInfo.uid)) {
                            BattleInfoResponse.Data.PkUserInfo userInfo = data.pkUserInfo;
                            setPkIdAndInfo(data.pkId, userInfo.uid, userInfo.name, userInfo.userimg);
                            updateRankData(data.giftRank);
                            // Mute type 1 means the server names the opponent as the muted uid.
                            setMuteType(TextUtils.equals(data.muteId, userInfo.uid) ? 1 : 0);
                            // startBattlePlaying returns at once when the step is already playing,
                            // so loading the PK info again does not restart the play timer.
                            startBattlePlaying(data.pkStartTime, data.pkEndTime, data.punishmentTime, data.pkResult);
                        }
                    }

                    @Override
                    protected void onFail(Throwable e, String msg) {
                        notifyState.setValue("event_battle_disable");
                    }
                }));
    }

    public void setInviterId(String userId) {
        inviterId.setValue(userId);
    }

    public void setPkId(String id) {
        pkId.setValue(id);
    }

    public void setBattleEvent(String event) {
        battleEvent.setValue(event);
    }

    public void handlePkAction() {
        // Type 1 rejects the PK and type 2 cancels the random match; null or any other type does
        // nothing.
        if (randomPkType.getValue() != null) {
            switch (randomPkType.getValue()) {
                case 1:
                    rejectCurrentPk();
                    break;
                case 2:
                    cancelRandomMatch();
                    break;
            }
        }
    }

    public void onPkCancelled() {
        // A battle that is already matched is not undone by a late cancel reply or by match-timer
        // expiry.
        if ("event_battle_matched".equals(battleEvent.getValue())) {
            return;
        }
        setBattleEvent("event_battle_cancel");
        resetBattleData();
        clearMatchId();
    }

    public void cancelRandomMatch() {
        // Sends matchId, which only the random branch of createPk sets.
        addSubscription(ObvoLioApi.ApiClient.getService().cancelRandomPk("cancelRandomPk", matchId)
                .compose(SuccessCheckTransformer.create())
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorHandlingSubscriber<ObvoLioResponse>(this) {
                    @Override
                    public void onNext(ObvoLioResponse obvoLioResponse) {
                        onPkCancelled();
                    }

                    @Override
                    protected void onFail(Throwable e, String msg) {
                        handleErrorCode(e, 4027, 1004027, msg);
                    }
                }));
    }

    /**
     * endTime is in epoch seconds. The duration is not clamped: an end time already past gives
     * zero or less, and Android's CountDownTimer then calls onFinish on start, which turns invited
     * into reject at once.
     */
    private void startInviteCountdown(long endTime) {

        if (inviteCountdownTimer != null) {
            inviteCountdownTimer.cancel();
        }

        long countDownTime = endTime * 1000 - getServerTimeMillis();
        inviteCountdown.setValue(countDownTime);

        inviteCountdownTimer = new CountDownTimer(countDownTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks are shown only while invited, so an invite answered early leaves the last
                // value in place.
                if ("event_battle_invited".equals(battleEvent.getValue())) {
                    inviteCountdown.setValue(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if ("event_battle_invited".equals(battleEvent.getValue())) {
                    setBattleEvent("event_battle_reject");
                }
            }
        };
        inviteCountdownTimer.start();
    }

    private void startDareCountdown(long eventDate) {
        // eventDate here is a duration in seconds, not an epoch time: 10 gives 10 * 1000 + 1000 =
        // 11,000 ms.
        long countDownTime = eventDate * 1000 + 1000;//1 S countDown
        if (rejectTimer != null) {
            rejectTimer.cancel();
        }
        rejectTimer = new CountDownTimer(countDownTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                restCountdown.setValue(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                finishBattle();
            }
        };

        rejectTimer.start();
    }

    /**
     * Like the invite countdown, the end time is in epoch seconds.
     */
    private void startMatchCountdown(long endTime) {
        if (matchCountdownTimer != null) {
            matchCountdownTimer.cancel();
        }

        long countDownTime = endTime * 1000 - getServerTimeMillis();
        // Clamped to at least 500 ms, so an end time 2 s in the past still gives a half-second
        // timer and runs the finish check then, not at once.
        countDownTime = Math.max(countDownTime, 500);
        matchCountdown.setValue(countDownTime);

        matchCountdownTimer = new CountDownTimer(countDownTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if ("event_battle_start".equals(battleEvent.getValue())) {
                    matchCountdown.setValue(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                // Expiry acts only while still in start: a random match (type 2) goes to
                // over_time, while a friend invite, or no type, is cancelled.
                if ("event_battle_start".equals(battleEvent.getValue())) {
                    if (randomPkType.getValue() != null && 2 == randomPkType.getValue()) {
                        setBattleEvent("event_battle_over_time");
                    } else {
                        onPkCancelled();
                    }
                }
            }
        };

        matchCountdownTimer.start();
    }

    public void setPkStatus(int status) {
        pkStatus.setValue(status);
    }

    public void surrenderPk(boolean action) {
        // true is sent as 1. retry(3) comes before the success check, so only errors from the
        // request itself are retried.
        addSubscription(ObvoLioApi.ApiClient.getService().surrender("surrender", pkId.getValue(), myUserId.getValue(), action ? 1 : 0)
                .retry(3L)
                .compose(SuccessCheckTransformer.create())
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorHandlingSubscriber<ObvoLioResponse>(this) {
                    @Override
                    public void onNext(ObvoLioResponse obvoLioResponse) {
                        finishBattle();
                    }

                    @Override
                    protected void onFail(Throwable e, String msg) {
                        // Code 4036 also finishes the battle as if the surrender had succeeded;
                        // other server codes are not reported.
                        if (e.getCause() instanceof ErrorResponseException) {
                            if (((ErrorResponseException) e.getCause()).getResponse().getCode() == 4036) {
                                finishBattle();
                            }
                        } else {
                            handleError(e, msg);
                        }
                    }
                }));
    }

    public void rejectPkByUser(boolean ended) {

        // ended is sent as the creator flag, and shouldNotify is true so that success sets reject.
        rejectPkWithNotify(pkId.getValue(), myUserId.getValue(), ended, true);
    }

    public void acceptPk() {
        // On success it goes straight to status 2 and playing, skipping matched; the play timer is
        // started elsewhere.
        addSubscription(ObvoLioApi.ApiClient.getService().agreePk("agreePk", pkId.getValue(), myUserId.getValue())
                .compose(SuccessCheckTransformer.create())
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorHandlingSubscriber<ObvoLioResponse>(this) {
                    @Override
                    public void onNext(ObvoLioResponse obvoLioResponse) {
                        setPkStatus(2);
                        setBattleEvent("event_battle_playing");
                    }

                    @Override
                    protected void onFail(Throwable e, String msg) {
                        handleError(e, msg);
                    }
                }));
    }

    public void onBattleTimeout() {
        finishBattle();
    }

    public void setBattleInfo(String uid, String name, String profile) {
        // Goes through setCurrentUser, so myUserId becomes uid as well.
        setCurrentUser(new UserInfo2(uid, name, profile));
    }

    public void updateRankData(List<BattleRankMsg> list) {
        // Each side's list starts as three nulls and the server's list is put in front, so
        // subList(0, 3) keeps the first three: a rankList of [a, b] gives [a, b, null], and five
        // entries keep only the first three. When two items land on the same side, the later one
        // goes before the earlier one.
        List<BattleRankMsg.RankUser> rankUserList = new ArrayList<>(6);
        List<BattleRankMsg.RankUser> anchor = new ArrayList<>(3);
        List<BattleRankMsg.RankUser> friends = new ArrayList<>(3);
        for (int i = 0; i < 3; i++) {
            anchor.add(null);
            friends.add(null);
        }

        List<String> scores = new ArrayList<>(2);
        scores.add("0");
        scores.add("0");

        for (BattleRankMsg item : list) {
            // anchorId is turned into a string for the comparison. A match fills slots 3 to 5 and
            // score index 1; any other item fills slots 0 to 2 and index 0.
            if (TextUtils.equals(myUserId.getValue(), "" + item.anchorId)) {
                if (item.rankList != null) {
                    friends.addAll(0, item.rankList);
                }

                if (item.totalPoints != null) {
                    scores.set(1, item.totalPoints);
                }
            } else {
                if (item.rankList != null) {
                    anchor.addAll(0, item.rankList);
                }

                if (item.totalPoints != null) {
                    scores.set(0, item.totalPoints);
                }
            }
        }

        rankUserList.addAll(anchor.subList(0, 3));
        rankUserList.addAll(friends.subList(0, 3));

        rankUsers.setValue(rankUserList);
        totalScores.setValue(scores);
    }

    public void updateWinState(String winId, String otherId) {
        // Equal ids give 3. When myUserId equals otherId (endPkAndResult passes uidLoss here) the
        // value is 1, and otherwise it is 2.
        if (TextUtils.equals(winId, otherId)) {
            winState.setValue(3);
        } else if (TextUtils.equals(myUserId.getValue(), otherId)) {
            winState.setValue(1);
        } else {
            winState.setValue(2);
        }
    }

    public void setGameRole(int value) {
        gameRole.setValue(value);
    }

    /** A viewer's room: the streamer whose PK is followed and whose info is loaded. */
    public void setAnchorUid(String uid) {
        myUserId.setValue(uid);
    }

    public void setCurrentUser(UserInfo2 info) {
        // info must not be null; myUserId always follows its uid, so a random match with uid ""
        // leaves myUserId empty.
        battleInfo.setValue(info);
        myUserId.setValue(info.getUid());
    }

    public void setNotifyState(String state) {
        notifyState.setValue(state);
    }

    public void onOpponentResult(String uid, String pkId) {
        // Only a uid equal to myUserId leads to victory; any other uid is ignored.
        if (TextUtils.equals(uid, myUserId.getValue())) {
            onVictory();
        }
    }

    public void startInviteMatch(BattleFriendsResponse.DataBean info) {
        createPk(1, info);
    }

    public void logJoinedId(int uid) {
        // Only logs, and only in the start or invited step.
        if ("event_battle_start".equals(battleEvent.getValue()) || "event_battle_invited".equals(battleEvent.getValue())) {
            LogUtil.log("BattleViewModel", "setUserJoinedId battle state: " + battleEvent.getValue() +
                    "--------->use id: " + uid);
        }
    }

    private void createPk(int type, BattleFriendsResponse.DataBean info) {
        // The type is stored before the request, so handlePkAction and the match timer see it
        // while the call is still running.
        randomPkType.setValue(type);
        // The 500 ms delay comes before the request. Results are observed on the main thread ahead
        // of the success check, and doOnTerminate sets actionResult there on both success and
        // failure.
        addSubscription(ObvoLioApi.ApiClient.getService().createLivePk("createLivePk", type, info != null ? info.uid : "")
                .delay(500L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(SuccessCheckTransformer.create())
                .doOnTerminate(() -> actionResult.setValue(true))
                .subscribe(new ErrorHandlingSubscriber<CreatePkResponse>(this) {
                    @Override
                    public void onNext(CreatePkResponse obvoLioResponse) {
                        // A friend invite whose reply has a pkId stores that id and the friend as
                        // opponent. Any other case, including an invite reply with no pkId, stores
                        // a placeholder opponent named "..." and the matchId. Both paths start the
                        // match countdown from pendingTime in epoch seconds.
                        if (info != null && obvoLioResponse.data.pkId != null) {
                            setPkId(obvoLioResponse.data.pkId);
                            setBattleInfo(info.uid, info.name, info.userimg);
                            startMatchCountdown(obvoLioResponse.data.pendingTime);
                        } else {
                            setBattleInfo("", "...", "");
                            matchId = obvoLioResponse.data.matchId;
                            startMatchCountdown(obvoLioResponse.data.pendingTime);
                        }
                        // Set after startMatchCountdown; CountDownTimer.start posts its first
                        // message to the looper, so the ticks already see the start step.
                        setBattleEvent("event_battle_start");
                    }

                    @Override
                    protected void onFail(Throwable e, String msg) {
                        handleError(e, msg);
                    }
                }));
    }

    public void updateWinResult(String result, String other) {
        updateWinState(result, other);
    }

    public void handleError(Throwable e, String msg) {
        // Only failures whose cause is ErrorResponseException post a result; others are dropped.
        if (e.getCause() instanceof ErrorResponseException) {
            int code = ((ErrorResponseException) e.getCause()).getResponse().getCode();
            errorResult.setValue(new BattleErrorResult(msg, code));
        }
    }

    public void muteUserById(int uid) {
        // Sends myUserId, the target uid and pkId; uid 0 is what startPlayingTimer passes.
        // retry(3) is placed before the success check.
        addSubscription(ObvoLioApi.ApiClient.getService().muteUser("muteUser", myUserId.getValue(), uid, pkId.getValue())
                .retry(3L)
                .compose(SuccessCheckTransformer.create())
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorHandlingSubscriber<ObvoLioResponse>(this) {
                    @Override
                    protected void onFail(Throwable e, String msg) {
                        handleError(e, msg);
                    }

                    @Override
                    public void onNext(ObvoLioResponse obvoLioResponse) {

                    }
                }));
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Each timer is cancelled so none fires into a view model that is gone;
        // cancelUserJoinCheck covers the user-join timer too.
        if (matchCountdownTimer != null) {matchCountdownTimer.cancel();}
        if (inviteCountdownTimer != null) {inviteCountdownTimer.cancel();}
        if (playCountdownTimer != null) {playCountdownTimer.cancel();}
        if (rejectTimer != null) {rejectTimer.cancel();}
        if (executor != null && !executor.isShutdown()) { executor.shutdown();}
        cancelUserJoinCheck();
    }

    @Override
    public void rejectPkWithNotify(String pkId, String userId, boolean isCreator, boolean shouldNotify) {
        // isCreator becomes 1 or 0 and the last argument is 0. Only shouldNotify decides whether
        // success sets reject.
        addSubscription(ObvoLioApi.ApiClient.getService().rejectPk("rejectOrCancelPk", pkId, userId, isCreator ? 1 : 0, 0)
                .compose(SuccessCheckTransformer.create())
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorHandlingSubscriber<ObvoLioResponse>(this) {
                    @Override
                    public void onNext(ObvoLioResponse obvoLioResponse) {
                        if (shouldNotify) {
                            setBattleEvent("event_battle_reject");
                        }
                    }

                    @Override
                    protected void onFail(Throwable e, String msg) {
                        handleError(e, msg);
                    }
                }));
    }

    public void setMuteEnabled(boolean isEnabled) {
        muteEnabled.setValue(isEnabled);
    }

    public void startPlayingTimer(long startTime, long endTime, long offset) {
        // Muting is sent before the timer starts whenever muteType is 1.
        if (muteType.getValue() != null && 1 == muteType.getValue()) {
            muteUserById(0);
        }
        if (playCountdownTimer != null) {
            playCountdownTimer.cancel();
        }

        long current = getServerTimeMillis();
        final long endTimeMillis = endTime * 1000 - current;
        final long startTimeMillis = startTime * 1000 - current;
        playCountdown.setValue(endTimeMillis - startTimeMillis);

        // The timer runs until the end time, counted from now.
        playCountdownTimer = new CountDownTimer(endTimeMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks show only once the time left is under the full battle length. With start
                // 5,000 ms ahead and end 305,000 ms ahead, a tick at 304,000 gives 309,000, which
                // is not below 305,000, so the display holds 300,000 until the start passes.
                if ("event_battle_playing".equals(battleEvent.getValue()) && startTimeMillis + millisUntilFinished < endTimeMillis) {
                    playCountdown.setValue(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                // At expiry in the playing step the PK is ended on the server, and offset becomes
                // the dare duration in seconds.
                if ("event_battle_playing".equals(battleEvent.getValue())) {
                    endPkAndResult(offset);
                }
            }
        };
        playCountdownTimer.start();
    }

    public void updateWinResultByUser(String result, String other) {
        // Equal ids give 3, a winner equal to inviterId gives 1, and anything else gives 2.
        if (TextUtils.equals(result, other)) {
            winState.setValue(3);
        } else if (TextUtils.equals(inviterId.getValue(), result)) {
            winState.setValue(1);
        } else {
            winState.setValue(2);
        }
    }

    private void startRestCountdown(long eventDate) {
        // eventDate is in epoch seconds and is not clamped, so a past time makes the countdown
        // finish on start.
        long endTimeMillis = eventDate * 1000 - getServerTimeMillis();
        restCountdown.setValue(endTimeMillis);

        if (rejectTimer != null) {
            rejectTimer.cancel();
        }

        rejectTimer = new CountDownTimer(endTimeMillis, 1000) {
            @Override
            public void onFinish() {
                onBattleTimeout();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                restCountdown.setValue(millisUntilFinished);
            }
        };

        rejectTimer.start();
    }

    public void startInvitedState(UserInfo2 info, String userId, long endTime) {
        // The event is set before the invite timer starts, so its tick and finish checks pass.
        battleEvent.setValue("event_battle_invited");
        setCurrentUser(info);
        setInviterId(userId);
        startInviteCountdown(endTime);
    }

    /** A friend's invite taken from the invite queue: the PK it names is the one accepted or rejected. */
    public void receiveFriendInvite(UserInfo2 info, String pkId, long endTime) {
        // pkId is stored first, so a later invite message for this room matches it in
        // onInviteReceived.
        setPkId(pkId);
        startInvitedState(info, info.getUid(), endTime);
    }

    public void endPkAndResult(long date) {
        // Ends the PK named by pkId on the server.
        addSubscription(ObvoLioApi.ApiClient.getService().endPk("endPk", pkId.getValue())
                .compose(SuccessCheckTransformer.create())
                .compose(SchedulerTransformer.create())
                .doOnTerminate(() -> {
                    setBattleEvent("event_battle_dare");
                    startDareCountdown(date);
                })
                .subscribe(new ErrorHandlingSubscriber<PkResultResponse>(this) {
                    @Override
                    public void onNext(PkResultResponse resultResponse) {
                        updateWinState(resultResponse.data.uidWin, resultResponse.data.uidLoss);
                    }

                    @Override
                    protected void onFail(Throwable e, String msg) {
                        handleError(e, msg);
                    }
                }));
    }

    public void setPkIdAndInfo(String pkId, String uid, String name, String profile) {
        setPkId(pkId);
        setBattleInfo(uid, name, profile);
    }

    public void startBattlePlaying(long startTime, long endTime, long offset, BattleResultMsg data) {
        // A second call while playing is ignored, which keeps the running timer and
        // pkEndTimeOffset.
        if ("event_battle_playing".equals(battleEvent.getValue())) {
            return;
        }
        setPkStatus(2);
        setBattleEvent("event_battle_playing");

        if (playCountdownTimer != null) {
            playCountdownTimer.cancel();
        }
        // Both values are epoch seconds, so the saved end of the dare step is endTime + offset
        // seconds.
        pkEndTimeOffset = endTime + offset;//save end time;

        final long endTimeMillis = endTime * 1000 - getServerTimeMillis();
        // Server time is read again here; each read takes one second off.
        final long startTimeMillis = startTime * 1000 - getServerTimeMillis();
        playCountdown.setValue(endTimeMillis - startTimeMillis);

        playCountdownTimer = new CountDownTimer(endTimeMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if ("event_battle_playing".equals(battleEvent.getValue()) && startTimeMillis + millisUntilFinished < endTimeMillis) {
                    playCountdown.setValue(millisUntilFinished);
                }
            }

            // Unlike startPlayingTimer, expiry does not check the step. The result passed in, if
            // any, sets winState against the inviter, and the dare step follows.
            @Override
            public void onFinish() {
                if (data != null) {
                    updateWinResultByUser(data.uidWin, data.uidLoss);
                }
                startDareEvent();
            }
        };
        playCountdownTimer.start();
    }

    public void handleErrorCode(Throwable e, int expectedCode, int resultCode, String msg) {
        if (e.getCause() instanceof ErrorResponseException) {
            int code = ((ErrorResponseException) e.getCause()).getResponse().getCode();
            // Only the expected code is replaced by resultCode; other codes pass through, and a
            // cause that is not ErrorResponseException posts nothing.
            if (code == expectedCode) {
                errorResult.setValue(new BattleErrorResult(msg, resultCode));
            } else {
                errorResult.setValue(new BattleErrorResult(msg, code));
            }
        }
    }

    public void openAnchorRoom(int anchorId, Activity activity) {
        // Fetches the anchor's info, turns it back into JSON and parses it as a FeaturedItemInfo.
        addSubscription(ObvoLioApi.ApiClient.getService().getAnchorInfo("getAnchorInfo", anchorId)
                .compose(SuccessCheckTransformer.create())
                .map(obvoLioResponse -> FeaturedItemResponseParser.parse(JsonUtil.toJson(obvoLioResponse)))
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorHandlingSubscriber<FeaturedItemInfo>(this) {
                    @Override
                    public void onNext(FeaturedItemInfo itemInfo) {
                        if (itemInfo != null) {
                            // Only live status 1 opens the stream; any other status, or a null
                            // item, does nothing.
                            if (itemInfo.getLive_status() != 1) {
                                return;
                            }
                            // The item is emitted again through the scheduler transformer; the
                            // stream is then opened and the calling activity is finished.
                            Observable.just(itemInfo).compose(SchedulerTransformer.create())
                                    .subscribe(new DefaultSubscriber<FeaturedItemInfo>() {
                                        @Override
                                        public void onNext(FeaturedItemInfo featuredItem) {
                                            StreamLauncher.pullStreamChecked(activity, featuredItem, false);
                                            activity.finish();
                                        }
                                    });
                        }
                    }

                    @Override
                    protected void onFail(Throwable e, String msg) {
                        handleError(e, msg);
                    }
                }));
    }

    public void setMuteType(int type) {
        muteType.setValue(type);
    }

    public void setBattleMessage(BattleStartMsg data) {
        // Creates the dispatcher on first use, then passes the start message to it.
        if (messageHandler == null) {
            initMessageHandler();
        }
        messageHandler.sendBattleMessage(data);
    }
}
