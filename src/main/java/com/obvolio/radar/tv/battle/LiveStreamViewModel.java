/*
 * Keeps the seat grid of an audio live room: nine SeatState entries with the anchor fixed at index
 * 4, a uid-to-seat map and per-uid mute flags, all published through LiveData. fetchAudioLiveInfo
 * pulls room data from the server, and updateGuestList rebuilds the seats and the map from it.
 * setMuted, onAudioVolume and markSlotEnding find seats only through uidToSlot, so they act only
 * on uids that the last rebuild or assignSlot mapped. Seat actions send link-mic cancel, mute or
 * notification requests through the API and ImUtil. Network and volume results arrive on the main
 * thread through SchedulerTransformer, where LiveData.setValue is allowed.
 */
package com.obvolio.radar.tv.battle;

import android.os.Handler;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.battle.model.SeatState;
import com.obvolio.radar.tv.battle.model.UserInfo2;
import com.obvolio.radar.tv.battle.model.VMEvent;
import com.obvolio.radar.tv.bean.AudioInfoResponse;
import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.bean.guest.GuestResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorResponseException;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SuccessCheckTransformer;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;
import com.obvolio.radar.tv.util.rx.RxHelper;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class LiveStreamViewModel extends CounterViewModel {

    /**
     * Starts empty. toggleMute and onSlotAction index into it directly, so initSlots or
     * updateGuestList must have filled it first.
     */
    private MutableLiveData<List<SeatState>> guestSlots = new MutableLiveData<>(Collections.emptyList());
    /**
     * Maps each uid to whether the server reported isMute as "1". It includes the anchor and is
     * replaced whole on each updateGuestList.
     */
    private MutableLiveData<Map<String, Boolean>> muteStates = new MutableLiveData<>();
    private SingleLiveEvent<Integer> linkMicState = new SingleLiveEvent<>();
    private SingleLiveEvent<VMEvent> events = new SingleLiveEvent<>();
    /**
     * Holds the time of the last volume change that was actually published. The filter in
     * onAudioVolume drops updates until 500 ms after it.
     */
    private long lastVolumeUpdateTime;

    /**
     * Passed as the first id in cancel and mute requests. setSelfUid sets it, and
     * observeEndingState overwrites it with App.getUid().
     */
    private String selfUid;

    /**
     * Maps a uid to an index in guestSlots. After initSlots or updateGuestList, the anchor is
     * always at 4.
     */
    private Map<String, Integer> uidToSlot = new HashMap<>();
    /**
     * Holds the same value each seat keeps in its speaking flag. It carries the local mute flag
     * across server refreshes in updateGuestList.
     */
    private Map<String, Boolean> muteByUid = new HashMap<>();

    /**
     * Does nothing when no user is logged in. Otherwise it sends guest notification 13 with the
     * state as text.
     */
    protected void reportLinkMicState(int state) {
        if (App.userInfo == null) {
            return;
        }
        ImUtil.sendGuestNotification(13, String.valueOf(state), ImUtil.buildGuestUserData());
    }

    /**
     * Publishes link-mic state 2 at once, and the two hub events one second later. new Handler()
     * binds to the calling thread's Looper, so this must run on a Looper thread; the callbacks
     * that reach it run on the main thread.
     */
    private void resetSelfGuest() {
        setLinkMicState(2);
        new Handler().postDelayed(() -> {
            SubscriptionHub.getInstance().post("event_stop_self_guest", null);
            SubscriptionHub.getInstance().post("event_mask_visible", false);
        }, 1000);
    }

    /**
     * Stores the id and immediately loads that room's link-mic info with it.
     */
    public void setSelfUid(String selfUid) {
        this.selfUid = selfUid;
        fetchAudioLiveInfo(selfUid);
    }


    /**
     * There is no SuccessCheckTransformer here, so a failed server response still reaches the
     * empty onNext. Transport errors go through ErrorHandlingSubscriber, which can still raise the
     * auth event.
     */
    public void cancelLinkMic(String uid) {
        addSubscription(ObvoLioApi.ApiClient.getService().linkMicCancel("linkMicCancel", String.valueOf(selfUid), String.valueOf(uid), 1)
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorHandlingSubscriber<GuestResponse>(this) {

                    @Override
                    protected void onFail(Throwable e, String msg) {
                    }

                    @Override
                    public void onNext(GuestResponse guestResponse) {

                    }
                })
        );
    }

    public void requestAudioGuest() {
        if (uidToSlot.containsKey(App.getUid())) {
            // already guest, ignore the request then
            return;
        }

        // Emitted only when the local uid has no seat.
        events.setValue(new VMEvent("REQUEST_AUDIO_GUEST"));
    }

    public void toggleMute(int index) {
        // Requests the opposite of the seat's current mute flag, for example "1" for an unmuted
        // seat. The seat itself is not changed here.
        SeatState state = guestSlots.getValue().get(index);
        operateMute(selfUid, state.getUserInfo().getUid(), state.getMute() ? "0" : "1");
    }

    public void assignSlot(String uid) {
        // The anchor and uids already mapped are ignored. The first unmapped role 0 seat wins. Only the
        // mapping changes; the seat list does not.
        if (uidToSlot.containsKey(uid) || TextUtils.equals(selfUid, uid)) return;

        List<SeatState> slots = guestSlots.getValue();
        // Example: if seats 0 and 1 are already mapped and seat 2 has role 0, the next uid gets 2.
        // The anchor seat has role 1, so it is never picked. A role 0 seat that is already mapped
        // is also skipped.
        for (int i = 0; i < Math.min(slots.size(), 9); i++) {
            SeatState state = slots.get(i);
            if (state.getRole() == 0 && !uidToSlot.containsValue(i)) {
                uidToSlot.put(uid, i);
                return;
            }
        }
    }

    public void openUserProfile(String uid) {
        VMEvent event = new VMEvent("OPEN_USER_PROFILE");
        event.setPayload(uid);
        events.setValue(event);
    }

    public void onUidRemoved(String uid) {
        // Seat 4 is the anchor seat, so removing the anchor sends no cancel request. A uid that
        // had no seat sends nothing.
        Integer slotId = uidToSlot.remove(uid);

        if (slotId != null && slotId != 4) {
            cancelLinkMic(uid);
        }
    }

    public MutableLiveData<List<SeatState>> getGuestSlots() {
        return guestSlots;
    }

    public MutableLiveData<Map<String, Boolean>> getMuteStates() {
        return muteStates;
    }

    public SingleLiveEvent<VMEvent> getEvents() {
        return events;
    }

    /**
     * Rebuilt from the given seats only. Seats without a user add nothing, so uids that left drop
     * out.
     */
    private void updateMuteMap(List<SeatState> slots) {
        muteByUid.clear();
        for (SeatState state : slots) {
            if (state.getUserInfo() != null) {
                muteByUid.put(state.getUserInfo().getUid(), state.getSpeaking());
            }
        }
    }

    public SingleLiveEvent<Integer> getLinkMicState() {
        return linkMicState;
    }

    public void setLinkMicState(int state) {
        linkMicState.setValue(state);
    }

    /**
     * Eight role 0 seats labelled "1" to "8" are built, then the anchor is inserted at 4. Labels 1
     * to 4 end up at indices 0 to 3 and labels 5 to 8 at indices 5 to 8.
     */
    public void initSlots(UserInfo2 profile) {
        List<SeatState> data = new ArrayList<>();
        for (int i = 1; i < 9; i++) {
            data.add(new SeatState(0, "" + i));
        }
        SeatState anchor = new SeatState(1, "");
        anchor.setUserInfo(profile);
        data.add(4, anchor);
        uidToSlot.put(profile.getUid(), 4);
        guestSlots.setValue(data);
    }

    /**
     * A fresh object lets setMuted publish a changed seat without altering the instance held by
     * the previous list. The UserInfo2 reference is shared, not copied.
     */
    private SeatState copySlot(SeatState old) {
        SeatState state = new SeatState(old.getRole(), old.getGuestIndex());
        state.setMute(old.getMute());
        state.setUserInfo(old.getUserInfo());
        state.setEndStateVisible(old.getEndStateVisible());
        state.setVolumeIconVisible(old.getVolumeIconVisible());
        state.setSpeaking(old.getSpeaking());
        return state;
    }

    /**
     * The flag is stored even for a uid with no seat, so a later updateGuestList still applies it.
     * Only a mapped seat gets a changed copy and a new list.
     */
    public void setMuted(String uid, boolean muted) {
        muteByUid.put(uid, muted);
        Integer slotId = uidToSlot.get(uid);

        if (slotId != null) {
            List<SeatState> slots = new ArrayList<>(guestSlots.getValue());
            SeatState old = slots.get(slotId);
            SeatState copy = copySlot(old);
            copy.setSpeaking(muted);
            slots.set(slotId, copy);
            guestSlots.setValue(slots);
        }
    }

    public void updateGuestList(AudioInfoResponse.Data info) {

        AudioInfoResponse.Data.AnchorInfo anchorInfo = info.anchorInfo;

        Map<String, AudioInfoResponse.Data.LinkMicGuest> guestsMap = new HashMap<>();
        Map<String, Boolean> muteMap = new HashMap<>();

        for (AudioInfoResponse.Data.LinkMicGuest e : info.linkMicList) {
            // If two guests share an index, the later one in linkMicList takes the seat, but both
            // keep an entry in muteMap.
            guestsMap.put(e.index, e);
            muteMap.put(e.uid, TextUtils.equals(e.isMute, "1"));
        }

        // An empty guest list always triggers resetSelfGuest, whatever the local user's current
        // state is.
        if (guestsMap.size() == 0) {
            resetSelfGuest();
        }

        muteMap.put(anchorInfo.anchorId, TextUtils.equals(anchorInfo.isMute, "1"));
        muteStates.setValue(muteMap);

        List<SeatState> guests = new ArrayList<>();

        // Cleared before the rebuild, so uids that are no longer listed lose their seat mapping.
        uidToSlot.clear();

        for (int i = 1; i < 9; i++) {
            AudioInfoResponse.Data.LinkMicGuest e = guestsMap.get("" + i);
            SeatState state;

            if (e != null) {
                state = createGuestSlot(e);

                // Server indexes skip the anchor's position. For example, index 3 maps to seat 2
                // and index 6 maps to seat 6, matching the layout after the anchor is inserted at
                // 4 below.
                int slot = i < 5 ? i - 1 : i;
                uidToSlot.put(e.uid, slot);

                // The locally known mute flag, not the server's isMute, goes into the speaking
                // field. An unknown uid counts as false.
                Boolean muted = muteByUid.get(e.uid);
                state.setSpeaking(muted != null && muted);

            } else {
                state = new SeatState(0, "" + i);
            }

            guests.add(state);
        }

        SeatState anchor = new SeatState(1, "");
        anchor.setMute(TextUtils.equals(anchorInfo.isMute, "1"));
        anchor.setUserInfo(new UserInfo2(anchorInfo.anchorId, anchorInfo.uname, anchorInfo.userimg));

        Boolean muted = muteByUid.get(anchorInfo.anchorId);
        anchor.setSpeaking(muted != null && muted);

        guests.add(4, anchor);
        uidToSlot.put(anchorInfo.anchorId, 4);

        // Rebuilt from the final seats, so muteByUid again matches the speaking flags and no
        // longer holds uids that left.
        updateMuteMap(guests);
        guestSlots.setValue(guests);

        LogUtil.log("LiveStreamViewModel", "updateAudioGuestList --->" + guests);
    }

    /**
     * Role 2 marks a seat filled from the server list. Its mute flag comes from isMute equal to
     * "1".
     */
    private SeatState createGuestSlot(AudioInfoResponse.Data.LinkMicGuest e) {
        SeatState state;
        state = new SeatState(2, e.index);
        state.setMute(TextUtils.equals(e.isMute, "1"));
        state.setUserInfo(new UserInfo2(e.uid, e.username, e.userimg));
        return state;
    }

    /**
     * Only sends the request. Because of SuccessCheckTransformer, a non-success reply goes to
     * onError, where only a 309 has an effect. Seats update only on a later refresh or setMuted.
     */
    public void operateMute(String anthcorId, String uid, String muteState) {
        addSubscription(ObvoLioApi.ApiClient.getService().operateAudioLiveMute("operateLiveMute", anthcorId, uid, muteState)
                .compose(SuccessCheckTransformer.create())
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorHandlingSubscriber<ObvoLioResponse>(this) {
                    @Override
                    public void onNext(ObvoLioResponse obvoLioResponse) {
                    }

                    @Override
                    protected void onFail(Throwable e, String msg) {

                    }
                }));
    }

    public void onAudioVolume(final IRtcEngineEventHandler.AudioVolumeInfo[] volumes, int selfVolume) {
        addSubscription(RxHelper.fromSupplier(new AudioVolumeCallable(volumes))
                .filter(info -> {
                    if (System.currentTimeMillis() > lastVolumeUpdateTime + 500) {
                        return true;
                    } else {
                        return false;
                    }
                })
                .compose(SchedulerTransformer.create())
                .subscribe(new DefaultSubscriber<IRtcEngineEventHandler.AudioVolumeInfo[]>() {
                    @Override
                    public void onNext(IRtcEngineEventHandler.AudioVolumeInfo[] infos) {
                        // Only the list is new. The SeatState objects are the ones in the current
                        // list and are changed in place below.
                        List<SeatState> seats = new ArrayList<>(guestSlots.getValue());
                        Map<Integer, Boolean> speakerSlots = new HashMap<>();
                        boolean selfSpeaking = false;
                        int slotSelf = -1;
                        for (IRtcEngineEventHandler.AudioVolumeInfo info : volumes) {
                            String clientUid = "" + info.uid;
                            // The code treats uid 0 as the local user and looks it up under
                            // App.getUid().
                            if (info.uid == 0) {
                                clientUid = App.getUid();
                                selfSpeaking = true;
                            }
                            Integer slot = uidToSlot.get(clientUid);
                            if (slot != null) {
                                if (info.uid == 0) {
                                    slotSelf = slot;
                                }
                                speakerSlots.put(slot, true);
                            }
                        }
                        boolean changed = false;
                        for (int i = 0; i < seats.size(); i++) {
                            // When the local user is in the batch, only the local seat is updated;
                            // otherwise every seat is. Example: if the local uid is at seat 2 and
                            // speaking, only i = 2 passes. If the local user is in the batch but
                            // has no seat, slotSelf stays -1 and no seat is updated.
                            int left = !selfSpeaking ? 0 : 1;
                            int right = i == slotSelf ? 1 : 0;
                            if (left - right == 0) {
                                SeatState state = seats.get(i);
                                boolean visible = state.getVolumeIconVisible();
                                // != binds tighter than ^, so the icon flips exactly when "has a
                                // volume entry" differs from "icon shown". Muted seats are left as
                                // they are.
                                if (!state.getMute() && speakerSlots.get(i) != null ^ visible) {
                                    state.setVolumeIconVisible(
                                            !visible
                                    );
                                    changed = true;
                                }
                            }
                        }
                        // A batch that changes nothing neither publishes nor restarts the throttle
                        // window.
                        if (changed) {
                            guestSlots.setValue(seats);
                            lastVolumeUpdateTime = System.currentTimeMillis();
                        }
                    }
                }));
    }

    /**
     * Operation 1 reports the guest's uid as a link-mic state. Any other operation cancels that
     * guest's link mic and sends notification 15 with selfUid. An empty seat does nothing.
     */
    public void onSlotAction(int index, int operation) {
        SeatState state = guestSlots.getValue().get(index);
        UserInfo2 guest = state.getUserInfo();
        if (guest != null) {
            if (operation == 1) {
                // The uid is parsed as an int, so a non-numeric uid throws NumberFormatException.
                reportLinkMicState(Integer.parseInt(guest.getUid()));
            } else {
                cancelLinkMicFromSlot(Integer.parseInt(guest.getUid()));
                ImUtil.sendGuestNotification(15, String.valueOf(selfUid), ImUtil.buildGuestUserData());
            }
        }
    }

    /**
     * 获取语音直播中的信息。
     *
     * @param anchorId 主播id
     */
    public void fetchAudioLiveInfo(String anchorId) {
        addSubscription(ObvoLioApi.ApiClient.getService().getAudioLiveInfo("getLinkMicInfo", anchorId)
                .compose(SuccessCheckTransformer.create())
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorHandlingSubscriber<AudioInfoResponse>(this) {

                    @Override
                    public void onNext(AudioInfoResponse audioInfoResponse) {
                        // A reply without data or anchor info leaves the seats and count
                        // unchanged.
                        AudioInfoResponse.Data data = audioInfoResponse.data;
                        if (data == null || data.anchorInfo == null) {
                            return;
                        }

                        // Unboxing needs the count value to be non-null here.
                        int prevType = getCount().getValue();
                        int liveType = audioInfoResponse.data.anchorInfo.liveType;
                        // The count is set only when the live type differs, which avoids
                        // re-emitting the same value.
                        if (prevType != liveType) {
                            setCount(liveType);
                        }
                        updateGuestList(audioInfoResponse.data);
                    }

                    @Override
                    protected void onFail(Throwable e, String msg) {

                        // SuccessCheckTransformer wraps a non-success reply as the cause of a
                        // RuntimeException, so only server-side failures reset the count to 1.
                        // Network errors leave it as it is, and code 309 never reaches onFail.
                        if (e.getCause() instanceof ErrorResponseException) {
                            setCount(1);
                        }
                    }
                }));
    }

    /**
     * Unlike cancelLinkMic, this goes through SuccessCheckTransformer, so resetSelfGuest runs only
     * when the server reports success.
     */
    protected void cancelLinkMicFromSlot(int uid) {
        addSubscription(ObvoLioApi.ApiClient.getService().linkMicCancel("linkMicCancel", String.valueOf(selfUid), String.valueOf(uid), 1)
                .compose(SuccessCheckTransformer.create())
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorHandlingSubscriber<GuestResponse>(this) {

                    @Override
                    protected void onFail(Throwable e, String msg) {
                    }

                    @Override
                    public void onNext(GuestResponse guestResponse) {
                        resetSelfGuest();
                    }
                })
        );
    }

    /**
     * Kept so onCleared can hand the same instance back to SubscriptionHub to unsubscribe.
     */
    private Observable<String> endingStateObservable;


    public void observeEndingState() {

        selfUid = App.getUid();

        endingStateObservable = SubscriptionHub.getInstance().observe("event_lian_mai_ending_state");

        // This subscription is not added to the composite. Its release depends on the hub
        // unsubscribe in onCleared.
        endingStateObservable.subscribe(new DefaultSubscriber<String>() {
            @Override
            public void onNext(String s) {

                markSlotEnding(s);

            }
        });
    }

    /**
     * The seat is changed in place and the same list is set again. LiveData dispatches on every
     * setValue, so observers still see it. A uid with no seat is ignored.
     */
    public void markSlotEnding(String uid) {
        Integer slot = uidToSlot.get(uid);

        if (slot != null) {
            List<SeatState> seats = guestSlots.getValue();
            SeatState state = seats.get(slot);
            state.setEndStateVisible(true);
            guestSlots.setValue(seats);
        }
    }

    @Override
    protected void onCleared() {
        // cancel also is done in super.onCleared()
        super.onCleared();

        // The check is needed because observeEndingState may never have been called.
        if (endingStateObservable != null) {
            SubscriptionHub.getInstance().unsubscribe("event_lian_mai_ending_state", endingStateObservable);
        }
    }
}
