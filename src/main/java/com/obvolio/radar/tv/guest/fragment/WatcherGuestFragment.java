/*
 * Drives the audience member's side of a streamer's guest list: one button toggles between joining
 * (tag 1) and leaving (tag 4), and updateState redraws the panel to match. Join and leave requests
 * go out as custom instant-message notifications to the streamer. Replies arrive through a NIM
 * custom-notification observer, which keeps only types 4, 12, 13, 14 and 16 and passes them to
 * handleNotification. Two local signals, the stop-self hub event and the CLOSE_AUDIO_GUEST
 * view-model event, both reset the panel to join. The parent fragment must implement GuestHost and
 * hears of each state change; arguments come from newInstance, and observers set up in
 * onViewCreated are torn down in onDestroyView.
 */
package com.obvolio.radar.tv.guest.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.guest.GuestCustomNotificationMessage;
import com.obvolio.radar.tv.bean.guest.GuestResponse;
import com.obvolio.radar.tv.config.KeyNames;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SuccessCheckTransformer;
import com.obvolio.radar.tv.service.format.Navigator;
import com.obvolio.radar.tv.ui.fragment.audio.BaseAudioFragment;
import com.obvolio.radar.tv.ui.view.SoundWaveView;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.JsonUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import org.json.JSONObject;

import rx.subscriptions.CompositeSubscription;

/**
 * 观众
 */
public class WatcherGuestFragment extends BaseAudioFragment {

    /**
     * These view fields stay package-private so WatcherGuestFragment_ViewBinding, in the same
     * package, can assign and clear them.
     */
    TextView tvTitle;

    TextView tvStartName;

    TextView tvEndName;


    /**
     * Reached through the binding class's listener on btn_ok. A join only sends the request, and
     * the panel stays in state 1 until a type 12 or 16 notification moves it to 4.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            // 按钮的 tag 为当前状态：1 加入，4 离开
            int state = (int) v.getTag();

            if (state == 1) {
                host.onJoin();
                requestJoin();
            } else if (state == 4) {
                // If a user is loaded, this sends the leave notification and resets the panel to 1
                // at once; otherwise it only asks for user info.
                leaveGuest(streamerId);
            }
            // Runs after both branches, and also when the tag holds neither 1 nor 4.
            host.notifyDone();
        }
    }

    TextView btnOk;
    RelativeLayout rlConnect;
    TextView tvStreamerName;
    RelativeLayout llStreamerInfo;
    ImageView ivAvatar2;
    ImageView ivAvatar3;
    ImageView ivAvatar1;
    SoundWaveView waveView;
    /**
     * Filled from the arguments in onViewCreated; streamerId is the recipient of the join, leave
     * and teardown notifications and is also passed to the cancel API.
     */
    private String streamerId;
    private String streamerName;
    private String avatarUrl;
    private GuestHost host;

    /**
     * Kept in a field so onDestroyView can unregister this exact instance.
     */
    private Observer<CustomNotification> notificationObserver;

    private CompositeSubscription subscriptions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_guest_comtent, container, false);
        ButterKnife.bind(this, v);
        return v;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the observer added in registerObservers, so notifications stop reaching a
        // fragment whose views are gone.
        NIMClient.getService(MsgServiceObserve.class)
                .observeCustomNotification(notificationObserver, false);

        // Ends the stop-self subscription; an RxJava CompositeSubscription is not reusable after
        // unsubscribe, so onViewCreated builds a new one for each view.
        subscriptions.unsubscribe();
        if (App.userInfo != null) {
            // Sends type 9 to the streamer on every view teardown while a user is loaded, whether
            // or not this user had joined.
            ImUtil.sendGuestNotification(9, streamerId, ImUtil.buildGuestUserData());
        }
        SubscriptionHub.getInstance().unsubscribe("event_stop_self_guest", stopSelfSubscription);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The parent fragment must implement GuestHost; every host call in this class goes through
        // this reference.
        this.host = (GuestHost) getParentFragment();
        // This only asks for user info, and setup below continues either way; join and leave check
        // for a user again when tapped.
        if (App.userInfo == null) {
            Navigator.requestUserInfo(getContext());
        }
        this.streamerId = getArguments().getString(KeyNames.uidKey);
        this.streamerName = getArguments().getString("name");
        this.avatarUrl = getArguments().getString("url");

        // Created before registerObservers, which adds the stop-self subscription to it.
        subscriptions = new CompositeSubscription();

        // Must run after host and the argument fields are set, because it redraws with
        // streamerName and avatarUrl and then calls host.
        resetGuestState();
        registerObservers();
    }


    rx.Observable<Object> stopSelfSubscription;

    private void registerObservers() {

        notificationObserver = new Observer<CustomNotification>() {
            @Override
            public void onEvent(CustomNotification message) {
                // The content is parsed twice: once as a JSONObject only to read type, and then
                // fully for the handled types. For example, {"type":12} is passed on, while type
                // 2, or a missing type (optInt gives 0), is dropped.
                String content = message.getContent();
                try {
                    JSONObject obj = new JSONObject(content);
                    int type = obj.optInt("type");
                    if (type == 4
                            || type == 12
                            || type == 13
                            || type == 14
                            || type == 16
                           ) {
                        GuestCustomNotificationMessage data = JsonUtil.fromJson(content, GuestCustomNotificationMessage.class);
                        handleNotification(message, data);
                    }

                } catch (Exception e) {
                    // Malformed content is printed and ignored, and the observer stays registered
                    // for later notifications.
                    e.printStackTrace();
                }
            }
        };

        NIMClient.getService(MsgServiceObserve.class)
                .observeCustomNotification(notificationObserver, true);

        // The observable is stored because onDestroyView must hand the same object back to
        // SubscriptionHub.unsubscribe.
        stopSelfSubscription = SubscriptionHub.getInstance().observe("event_stop_self_guest");
        subscriptions.add(stopSelfSubscription.subscribe(new rx.functions.Action1<Object>() {
            @Override
            public void call(Object o) {
                updateState(1);
                host.setGuestState(1);
            }
        }));


        // Only CLOSE_AUDIO_GUEST is acted on; any other event name passes through the switch with
        // no effect.
        viewModel.getEvents().observe(getViewLifecycleOwner(), event -> {
            String eventName = event.getEventName();
            switch (eventName) {
                case "CLOSE_AUDIO_GUEST":
                    updateState(1);
                    host.setGuestState(1);
                    break;

            }
        });


    }



    /**
     * Does nothing when the tag already equals the requested state, so a repeated notification
     * does not reload avatars or restart the wave. Any state other than 1 or 4 changes no view but
     * is still stored in the tag, and after that onClick only calls notifyDone.
     */
    public void updateState(int state) {
        if (btnOk.getTag() != null) {
            int currentState = (int) btnOk.getTag();
            if (currentState == state) {
                return;
            }
        }
        if (state == 1) {
            rlConnect.setVisibility(View.GONE);
            llStreamerInfo.setVisibility(View.VISIBLE);
            btnOk.setText("Join");
            tvTitle.setText("Join the Guest List?");
            tvStreamerName.setText(streamerName);
            // DiskCacheStrategy.SOURCE keeps the downloaded original on disk, so flipping between
            // states does not fetch the avatar again.
            DrawableTypeRequest glide = Glide.with(getContext()).load(avatarUrl);
            glide.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            glide.into(ivAvatar1);
            waveView.stopAnimation();
        } else if (state == 4) {
            rlConnect.setVisibility(View.VISIBLE);
            llStreamerInfo.setVisibility(View.GONE);
            btnOk.setText("Leave");
            tvTitle.setText("You are already on the Guest List");
            // State 4 reads the signed-in user's name and picture from App.userInfo, so it relies
            // on that object being loaded.
            tvStartName.setText(App.userInfo.getName());
            tvEndName.setText(streamerName);

            DrawableTypeRequest glide2 = Glide.with(getContext()).load(App.userInfo.getUserimg());
            glide2.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            glide2.into(ivAvatar2);

            DrawableTypeRequest glide = Glide.with(getContext()).load(avatarUrl);
            glide.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            glide.into(ivAvatar3);
            waveView.startAnimation();
        }
        // The tag is set last, after the views, so the early return above compares against the
        // state that is actually shown.
        btnOk.setTag(state);
    }


    /**
     * onViewCreated reads these three keys from getArguments, so the fragment should be created
     * through this method.
     */
    public static WatcherGuestFragment newInstance(String streamerId, String streamerName, String url) {
        Bundle args = new Bundle();
        WatcherGuestFragment fragment = new WatcherGuestFragment();
        args.putString(KeyNames.uidKey, streamerId);
        args.putString("name", streamerName);
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Type 4 replies to the sender with type 11, resets to join and sets guest state 0. Type 12
     * moves to state 4 and shows a single confirmation dialog. Type 13 cancels on the server, and
     * the panel resets only if that call succeeds. Type 14 only informs the host. Type 16 follows
     * the message's exsitInStreamerRequestGuestingList flag.
     */
    private void handleNotification(CustomNotification message, GuestCustomNotificationMessage data) {
        if (data.getType() == 4) {
            sendEvent(11, message.getFromAccount());
            host.setStatus(4);
            updateState(1);
            host.setGuestState(0);
            host.notifyDone();
        } else if (data.getType() == 12) {
            updateState(4);
            host.setGuestState(1);
            // A repeated type 12 while the dialog is still showing does not open a second one.
            if (joinDialog == null || !joinDialog.isShowing()) {
                joinDialog = DialogUtil.showConfirmDialog(getActivity(), null, "You have joined the Guest List.", getString(R.string.ok), null);
            }
        } else if(data.getType()  ==   13){
            cancelLinkMic();
            host.setGuestState(1);

            // Posts this user's stored uid on the hub right away, before the cancel call has
            // answered.
            String sendId =  PrefsUtil.getString(App.getAppContext(), "uid");
            SubscriptionHub.getInstance().post("event_lian_mai_ending_state", sendId);
        }else if(data.getType()  ==   14){
            LogUtil.log("debug_log", "WatcherGuestFragment"+"  --> " + "倒计时期间 观众收到主播结束连麦的消息");
            host.setStatus(14);
            host.setGuestState(1);
        } else if (data.getType() == 16) {
            if (data.exsitInStreamerRequestGuestingList) {
                updateState(4);
            } else {
                updateState(1);
            }
        }
    }


    private Dialog joinDialog;


    /**
     * Used only for the type 11 reply, which goes to the notification's sender rather than to
     * streamerId.
     */
    private void sendEvent(int type, String to) {
        ImUtil.sendGuestNotification(type, to, ImUtil.buildGuestUserData());
    }

    /**
     * Both this method and sendJoinEvent return early when no user is loaded, after asking for
     * user info, so the notification is never sent.
     */
    private void leaveGuest(String streamerId) {
        if (App.userInfo == null) {
            Navigator.requestUserInfo(getContext());
            return;
        }
        ImUtil.sendGuestNotification(3, streamerId, ImUtil.buildGuestUserData());
        updateState(1);
    }

    private void sendJoinEvent(String streamerId) {
        if (App.userInfo == null) {
            Navigator.requestUserInfo(getContext());
            return;
        }
        ImUtil.sendGuestNotification(2, streamerId, ImUtil.buildGuestUserData());
    }

    private void requestJoin() {
        sendJoinEvent(streamerId);
    }

    /**
     * Cancels the link for this user and streamer. The empty onFail swallows errors and leaves the
     * panel as it was.
     */
    private void cancelLinkMic() {
        ObvoLioApi.ApiClient.getService().linkMicCancel("linkMicCancel", streamerId, App.getUid(), 1)
                .compose(SuccessCheckTransformer.create())
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorHandlingSubscriber<GuestResponse>(this) {
                    @Override
                    protected void onFail(Throwable e, String errorMsg) {

                    }

                    @Override
                    public void onNext(GuestResponse guestResponse) {
                        // 调用了停止连麦的接口...之后
                        host.setStatus(13);
                        updateState(1);
                    }
                });
    }


    /**
     * Implemented by the parent fragment, which onViewCreated casts to this type.
     */
    public interface GuestHost {
        /**
         * 在请求连麦之间调用 只是表示请求在路上了,连麦请求请求到直播间的Host 不一定请求成功
         */
        void onJoin();

        /**
         * Called in this class with 0 after a type 4 notification and with 1 in every other case.
         */
        void setGuestState(int state);
        /**
         * 通知父类刷新或者其他操作
         */

        void notifyDone();

        /**
         * 指定type 让host配合进行作出调整
         */
        void setStatus(int type);
    }

    private void resetGuestState() {
        updateState(1);
        host.setGuestState(1);

    }
}
