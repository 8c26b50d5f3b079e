/*
 * Manages the multi-guest video call ("lianmai") layer shared by the broadcaster and viewer room
 * activities: it renders engine video into SurfaceViews, keeps them in uid-keyed maps and shows
 * them in a main grid plus two small-window lists. Engine callbacks (join, user joined, user
 * offline) and close or countdown actions in the top list feed doRenderRemoteUi and
 * doRemoveRemoteUi. Both of these update mUidsList, types and userAddedTime, then call
 * switchToSmallVideoView, which rebinds the adapters and reassigns high or low remote stream
 * quality. Subscriptions registered in onCreate (end state, pause state, hiding the page) are
 * released in onDestroy, and local audio and video are muted around onPause and onResume.
 * Subclasses supply hooks such as addGuest, showLianMaiMiniCard and getLianMaiUserName, and
 * several branches depend on whether the instance is a PushAgoraStreamActivity or a
 * RoomControlView.
 */
package io.agora.openlive.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.battle.BattleViewModel;
import com.obvolio.radar.tv.battle.LiveStreamViewModel;
import com.obvolio.radar.tv.bean.LianMaiInfo;
import com.obvolio.radar.tv.bean.guest.GuestResponse;
import com.obvolio.radar.tv.constants.ImKeys;
import com.obvolio.radar.tv.region.UserInfoPresenter;
import com.obvolio.radar.tv.upload.callback.UserInfoView;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SuccessCheckTransformer;
import com.obvolio.radar.tv.service.format.StreamLauncher;
import com.obvolio.radar.tv.service.request.RoomManager;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoGsonBean;
import com.obvolio.radar.tv.service.userinfo.data.UserInfoData;
import com.obvolio.radar.tv.ui.activity.PushAgoraStreamActivity;
import com.obvolio.radar.tv.ui.activity.room.RoomControlView;
import com.obvolio.radar.tv.ui.fragment.pullstream.PullStreamMarker;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.SoftKeyboardWatcher;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.obvolio.radar.tv.util.ToastUtil;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import io.agora.openlive.model.AGEventHandler;
import io.agora.openlive.model.ConstantApp;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import rx.Observable;

public abstract class LianmaiBaseActivity extends BaseActivity
        implements AGEventHandler, UserInfoView, PullStreamMarker {
    /**
     * Insertion-ordered uid to video view map that both small-window adapters display. Its order
     * decides which remote view requestRemoteStreamType picks first. Key 0 holds the local view
     * until onJoinChannelSuccess moves it to the real uid.
     */
    protected final LinkedHashMap<Integer, SurfaceView> mUidsList = new LinkedHashMap<>(); // uid = 0 || uid == EngineConfig.mUid
    protected LiveStreamViewModel liveStreamViewModel;
    protected BattleViewModel battleViewModel;
    protected GridVideoViewContainer mGridVideoViewContainer;
    /**
     * Views handed to mGridVideoViewContainer for the main area; switchToSmallVideoView writes an
     * entry only when its view differs from the one in mUidsList.
     */
    protected LinkedHashMap<Integer, SurfaceView> slice = new LinkedHashMap<>();
    /**
     * Cache of display names by uid, filled by setLianMainUserName and onGetUserInfoSuccess so
     * each name is fetched once.
     */
    protected Map<Integer, String> names = new HashMap<>();
    /**
     * Per-uid slot kind passed to the adapters: showCountDown stores 1 for a pending countdown
     * slot and doRenderRemoteUi stores 2 once video is attached.
     */
    private Map<Integer, Integer> types = new HashMap<>();
    /**
     * Time in milliseconds when each uid was added, passed to both adapters on every
     * notifyUiChanged.
     */
    private Map<Integer, Long> userAddedTime = new HashMap<>();

    protected String currentHostCount;

    protected static String TAG = "LianmaiBaseActivity";


    protected void setTAG(String tag) {
    }


    /**
     * Compared against 2 in the mute paths; with value 2, local mute calls become no-ops and pause
     * events go to the view model instead of the state label.
     */
    protected int liveType = 1;

    protected boolean isBroadcaster() {
        int role = config().mClientRole;
        return isBroadcaster(role);
    }

    protected boolean isBroadcaster(int cRole) {
        return cRole == 1;
    }

    /**
     * Lazily inflates both docks and builds both adapters once, then refreshes them with the
     * current mUidsList, the slot kinds in map and the add times. The listeners are reattached on
     * every call, so each callback is always bound to the current adapters.
     */
    protected void bindToSmallVideoView(int exceptedUid, int localUid, Map<Integer, Integer> map) {
        LogUtil.d("debug_log", TAG + "--> bindToSmallVideoView() anchorUid = " + exceptedUid);
        // A ViewStub can be inflated only once, and inflating replaces it in the hierarchy, so
        // both stubs are inflated together, guarded by the bottom dock alone.
        if (mSmallVideoViewDock == null) {
            ViewStub smallVideoViewDockStub = findViewById(R.id.small_video_view_dock_bottom);
            mSmallVideoViewDock = smallVideoViewDockStub.inflate();

            ViewStub topVideoViewDockStub = findViewById(R.id.small_video_view_dock_top);
            mTopVideoViewDock = topVideoViewDockStub.inflate();
        }

        RecyclerView recycler = mSmallVideoViewDock.findViewById(R.id.small_video_view_container);
        topRecyclerView = mTopVideoViewDock.findViewById(R.id.small_video_view_container);

        if (mSmallVideoViewAdapter == null) {
            // The last argument selects the adapter mode: 0 for the bottom list here and 1 for the
            // top list below. Both share the same mUidsList instance.
            mSmallVideoViewAdapter = new SmallVideoViewAdapter(this, exceptedUid,
                    mUidsList, null, map, 0);
            recycler.setHasFixedSize(true);

            recycler.setLayoutManager(new LinearLayoutManager(this,
                    LinearLayoutManager.VERTICAL, false));
            HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration
                    .Builder(this)
                    .colorResId(ics.datepicker.R.color.transparent)
                    .sizeResId(R.dimen.video_view_width)
                    .build();
            recycler.addItemDecoration(decoration);

            recycler.setAdapter(mSmallVideoViewAdapter);
        }


        if (mTopAdapter == null) {
            mTopAdapter = new SmallVideoViewAdapter(this, exceptedUid,
                    mUidsList, null, map, 1);

            topRecyclerView.setHasFixedSize(true);

            topRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                    LinearLayoutManager.VERTICAL, false));
            HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration
                    .Builder(this)
                    .colorResId(ics.datepicker.R.color.transparent)
                    .sizeResId(R.dimen.video_view_width)
                    .build();
            topRecyclerView.addItemDecoration(decoration);

            topRecyclerView.setAdapter(mTopAdapter);
        }

        mSmallVideoViewDock.setVisibility(View.VISIBLE);
        mTopVideoViewDock.setVisibility(View.VISIBLE);


        addGuestIv = mSmallVideoViewDock.findViewById(R.id.small_video_view_add_guest);
        topAddGuestTv = mTopVideoViewDock.findViewById(R.id.small_video_view_add_guest);
        LogUtil.d("debug_log", TAG + "-->" + "窗口数量 size = " + mUidsList.size());

        // Must run after topRecyclerView and the two button fields are assigned above, since it
        // reads all three.
        showAddGuestBtn();
        //响应点击事件
        setListener();

        if (mSmallVideoViewAdapter != null) {
            mSmallVideoViewAdapter.notifyUiChanged(mUidsList, exceptedUid, null, null, map, userAddedTime);
        }

        if (mTopAdapter != null) {
            mTopAdapter.notifyUiChanged(mUidsList, exceptedUid, null, null, map, userAddedTime);
        }

    }

    /**
     * Wires the top adapter's callbacks and watches the bottom adapter. It assumes
     * bindToSmallVideoView has already created mTopAdapter, mSmallVideoViewAdapter and
     * topAddGuestTv, because none of them are null-checked here.
     */
    private void setListener() {
        topAddGuestTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addGuest();
            }
        });

        // The third callback argument is used as a slot kind, not a user id: 2 closes a live
        // guest, 1 cancels a running countdown, and 3 only removes the window. The position
        // argument is what the branches use as the uid.
        mTopAdapter.setCloseListener(new VideoViewAdapter.OnCloseListener() {
            @Override
            public void onClose(View view, int position, int uid) {
                ToastUtil.show(LianmaiBaseActivity.this, "关闭连麦 type =" + uid);
                // For a live guest, a viewer cancels its own link through the server and tells the
                // anchor with notification 15. The broadcaster instead sends notification 13 to
                // the guest.
                if (uid == 2) {
                    //观众连麦
                    if (LianmaiBaseActivity.this instanceof RoomControlView) {
                        closeGuestBySelf(position);

                        ImUtil.sendGuestNotification(15, String.valueOf(anchorUid), ImUtil.buildGuestUserData());
                    } else if (LianmaiBaseActivity.this instanceof PushAgoraStreamActivity) {
                        //如果是主播 点击了取消观众连麦
                        notifyWatcherCloseGuest(position);
                    }
                } else if (uid == 1) {
                    notifyEachCloseGuest(position, uid);

                } else if (uid == 3) {
                    doRemoveRemoteUi(position);
                }
            }
        });

        mTopAdapter.setOnItemClickListener(new VideoViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int uid) {
                // Replies arrive on uiHandler as message 342, which opens the mini card.
                userInfoController.queryUserInfo(String.valueOf(uid), 1);
            }

        });

        mTopAdapter.setOnCameraClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int uid = (int) view.getTag();
                // The view tag holds the uid, but the camera switch always applies to the local
                // engine.
                worker().getRtcEngine().switchCamera();
            }
        });
        // The view model expects "0" when isMute is true and "1" otherwise, so the flag is
        // inverted into that string.
        mTopAdapter.setOnMuteClickListener((uid, isMute) -> liveStreamViewModel.operateMute(anchorUid + "", uid + "", isMute ? "0" : "1"));
        mTopAdapter.setOnCountDownFinishListener(new VideoViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int uid) {
                LogUtil.d("debug_log", TAG + "--> 倒计时结束 开始连麦");
                // Only a viewer starts publishing when its countdown ends: it first switches the
                // engine to role 1, the broadcaster role per isBroadcaster. It then waits 1000 ms
                // before rendering its own window and showing the mask.
                if (LianmaiBaseActivity.this instanceof RoomControlView) {
                    doConfigEngine(1, false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doRenderRemoteUi(uid);
                            //显示视频蒙层
                            SubscriptionHub.getInstance().post("event_mask_visible", true);
                        }
                    }, 1000);


                }
            }
        });

        // 底部列表的每次变化都上报当前连麦数量
        mSmallVideoViewAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

            @Override
            public void onChanged() {
                super.onChanged();
                onGuestLisChange(mSmallVideoViewAdapter.getItemCount());
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);

                onGuestLisChange(mSmallVideoViewAdapter.getItemCount());
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);

                onGuestLisChange(mSmallVideoViewAdapter.getItemCount());
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);

                onGuestLisChange(mSmallVideoViewAdapter.getItemCount());
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);

                onGuestLisChange(mSmallVideoViewAdapter.getItemCount());
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                super.onItemRangeChanged(positionStart, itemCount, payload);

                onGuestLisChange(mSmallVideoViewAdapter.getItemCount());
            }
        });

        mTopAdapter.setUserNameListener(new VideoViewAdapter.UserNameListener() {
            @Override
            public void setUserName(int uid) {
                setLianMainUserName(uid);
            }
        });

    }

    /**
     * Hook for subclasses; the base class ignores the count.
     */
    protected void onGuestLisChange(int count) {
    }

    /**
     * Despite the name, position is passed as the target uid of notification 13; nothing is sent
     * without a logged-in App.userInfo.
     */
    protected void notifyWatcherCloseGuest(int position) {
        if (App.userInfo != null) {

            ImUtil.sendGuestNotification(13,
                    String.valueOf(position),
                    ImUtil.buildGuestUserData());
        }
    }

    /**
     * Cancels a link that is still counting down: it stops the timer and removes the window, then
     * sends notification 14. The target is the guest's uid when the broadcaster cancels, and
     * anchorUid when a viewer cancels. A viewer's guest button is then reset to state 1.
     */
    private void notifyEachCloseGuest(int position, int uid) {
        LogUtil.d("debug_log", TAG + "--> 倒计时 时取消连麦");
        stopCountDown(position);
        doRemoveRemoteUi(position);
        if (App.userInfo != null) {
            if (this instanceof RoomControlView) {
                position = anchorUid;
            }
            LogUtil.d("debug_log", TAG + "--> 发送取消连麦的消息 uid = " + position);
            ImUtil.sendGuestNotification(14,
                    String.valueOf(position),
                    ImUtil.buildGuestUserData());
        }

        if (this instanceof RoomControlView) {
            setGuestBtnState(1);
        }
    }

    protected void closeGuestBySelf(int position) {
        // A viewer leaves the link only after the server confirms; failures are swallowed in
        // onFail, so the UI stays linked if the request fails.
        ObvoLioApi.ApiClient.getService().linkMicCancel("linkMicCancel", String.valueOf(anchorUid), String.valueOf(position), 1)
                .compose(SuccessCheckTransformer.create())
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorHandlingSubscriber<GuestResponse>(this) {
                    @Override
                    public void onNext(GuestResponse guestResponse) {
                        //观众停止连麦
                        doConfigEngine(2, false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                doRemoveRemoteUi(position);
                                SubscriptionHub.getInstance().post("event_stop_self_guest", null);
                                SubscriptionHub.getInstance().post("event_mask_visible", false);
                            }
                        }, 1000);

                    }

                    @Override
                    protected void onFail(Throwable e, String msg) {

                    }
                });
    }


    /**
     * 延迟500ms后为各个远端连麦窗口设置视频流类型
     *
     * @param size 连麦总数
     */
    protected void requestRemoteStreamType(final int size) {
        LogUtil.i(TAG, "requestRemoteStreamType " + currentHostCount);
        // Runs 500 ms later so that the views have been laid out and report real heights. The size
        // argument does not affect the result.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only the tallest remote view gets the high stream (type 0), and every other
                // remote view gets the low stream (type 1). Example with heights A=300, B=100,
                // C=600 in list order: A becomes highest, B is lowered, C beats A so A is lowered,
                // and after the loop C is raised.
                Map.Entry<Integer, SurfaceView> highest = null;
                for (Map.Entry<Integer, SurfaceView> peer : mUidsList.entrySet()) {
                    LogUtil.i(TAG, "requestRemoteStreamType " + currentHostCount
                            + " local " + (config().mUid & 0xFFFFFFFFL) + " " + (peer.getKey() & 0xFFFFFFFFL) + " " + (peer.getValue().getHeight()) + " " + peer.getValue().getWidth());
                    // The local uid is skipped in both branches, so the engine is never asked to
                    // change the quality of its own stream.
                    if (peer.getKey() != config().mUid &&
                            (highest == null || highest.getValue().getHeight() < peer.getValue().getHeight())) {
                        if (highest != null) {
                            rtcEngine().setRemoteVideoStreamType(highest.getKey(), 1);
                            LogUtil.i(TAG, "setRemoteVideoStreamType switch highest VIDEO_STREAM_LOW " + currentHostCount
                                    + " " + (highest.getKey() & 0xFFFFFFFFL) + " " + highest.getValue().getWidth() + " " + highest.getValue().getHeight());
                        }

                        highest = peer;
                    } else if (peer.getKey() != config().mUid && highest != null && highest.getValue().getHeight() >= peer.getValue().getHeight()) {
                        rtcEngine().setRemoteVideoStreamType(peer.getKey(), 1);
                        LogUtil.i(TAG, "setRemoteVideoStreamType VIDEO_STREAM_LOW " + currentHostCount
                                + " " + (peer.getKey() & 0xFFFFFFFFL) + " " + peer.getValue().getWidth() + " " + peer.getValue().getHeight());
                    }
                }
                // Key 0 is the local placeholder before joining, so it is never raised.
                if (highest != null && highest.getKey() != 0) {
                    rtcEngine().setRemoteVideoStreamType(highest.getKey(), 0);
                    LogUtil.i(TAG, "setRemoteVideoStreamType VIDEO_STREAM_HIGH " + currentHostCount
                            + " " + (highest.getKey() & 0xFFFFFFFFL) + " " + highest.getValue().getWidth() + " " + highest.getValue().getHeight());
                }
            }
        }, 500);
    }

    /**
     * 几个人连麦以及各个窗口的渲染
     *
     * @param exceptedUid
     * @param localUid
     */
    protected void switchToSmallVideoView(final int exceptedUid, final int localUid, Map<Integer, Integer> map) {
        // Writes to the grid only when the main view is present and differs from the one already
        // shown; this avoids re-initialising the container on every refresh.
        if (mUidsList.get(exceptedUid) != null &&
                (slice.get(exceptedUid) == null || !slice.get(exceptedUid).equals(mUidsList.get(exceptedUid)))) {
            slice.put(exceptedUid, mUidsList.get(exceptedUid));
            mGridVideoViewContainer.initViewContainer(getApplicationContext(), exceptedUid, slice);
        }

        //循环渲染各个连麦窗口
        bindToSmallVideoView(exceptedUid, localUid, map);

        // With one entry or none, only the main view exists, so both small-window docks are hidden
        // after being bound.
        if (mUidsList.size() <= 1) {
            if (mSmallVideoViewDock != null) {
                mSmallVideoViewDock.setVisibility(View.GONE);
            }
            if (mTopVideoViewDock != null) {
                mTopVideoViewDock.setVisibility(View.GONE);
            }
        }

        requestRemoteStreamType(mUidsList.size());
    }

    private ImageView addGuestIv;
    private ImageView topAddGuestTv;

    /**
     * 设置连麦固定头像按钮是否可见
     *
     * @param visibility visibility
     */

    public void setAddGuestIvVisibility(int visibility) {

        if (addGuestIv != null) {
            addGuestIv.setVisibility(View.GONE);
            topAddGuestTv.setVisibility(visibility);
        }

    }

    private boolean hasShowAddGuestBtn = false;
    private RecyclerView topRecyclerView;

    /**
     * 改变 +号可见性
     */
    private void showAddGuestBtn() {

        if (topRecyclerView != null && topRecyclerView.getVisibility() == View.VISIBLE) {
            // userId must hold a numeric string here, because Integer.parseInt throws on anything
            // else.
            if (!(this instanceof PushAgoraStreamActivity) && Integer.parseInt(userId) != anchorUid) {
                if (!mUidsList.containsKey((Integer.parseInt(userId))) && mUidsList.size() > 1) {
                    int maxCondition = PrefsUtil.getInt(App.getAppContext(), "link_mic_max");

                    ToastUtil.show(LianmaiBaseActivity.this, "可连麦用户：" + maxCondition);
                    if (mUidsList.size() > maxCondition) {
                        setAddGuestIvVisibility(View.GONE);
                        hasShowAddGuestBtn = false;
                    } else {
                        setAddGuestIvVisibility(View.VISIBLE);
                        hasShowAddGuestBtn = true;
                    }
                } else {
                    setAddGuestIvVisibility(View.GONE);
                    hasShowAddGuestBtn = false;
                }
            } else {
                setAddGuestIvVisibility(View.GONE);
                hasShowAddGuestBtn = false;
            }
        }
    }

    protected View mSmallVideoViewDock;
    protected View mTopVideoViewDock;

    protected SmallVideoViewAdapter mSmallVideoViewAdapter;
    protected SmallVideoViewAdapter mTopAdapter;

    protected int anchorUid;

    /**
     * Detaches rendering: the local canvas is cleared with null, and the remote canvas gets a null
     * view for that uid.
     */
    protected void removeRtcVideo(int uid, boolean local) {
        if (local) {
            rtcEngine().setupLocalVideo(null);
        } else {
            rtcEngine().setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }
    }

    /**
     * Creates a renderer view and binds it to the engine. The local canvas always uses uid 0
     * whatever uid is passed, and both canvases use the first mirror mode.
     */
    protected SurfaceView prepareRtcVideo(int uid, boolean local) {

        SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
        if (local) {
            rtcEngine().setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, 0,
                    ConstantApp.VIDEO_MIRROR_MODES[0]));
        } else {
            rtcEngine().setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid,
                    ConstantApp.VIDEO_MIRROR_MODES[0]));
        }
        return surface;
    }

    private boolean isLeaveChannelInvoke = false;

    protected boolean isStartActivityForResult = false;

    /**
     * Leaves the channel at most once per activity through the isLeaveChannelInvoke flag. A
     * broadcaster's preview is stopped on every call, even a repeated one.
     */
    protected void doLeaveChannel() {
        if (worker() == null) {
            return;
        }
        if (!isLeaveChannelInvoke) {
            worker().leaveChannel(config().mChannel);
            isLeaveChannelInvoke = true;
        }

        if (isBroadcaster()) {
            worker().preview(false, null, anchorUid);

        }
    }


    /**
     * Picks index 4 or 2 of VIDEO_PROFILES depending on largeVideo. Without an RTC engine, the
     * activity closes instead of configuring.
     */
    protected void doConfigEngine(int cRole, boolean largeVideo) {
        int cRes = largeVideo ? 4 : 2;
        int vProfile = ConstantApp.VIDEO_PROFILES[cRes];
        if (worker().getRtcEngine() != null) {
            worker().configEngine(cRole, vProfile);
        } else {
            finish();
        }
    }


    /**
     * 取消渲染连麦窗口
     *
     * @param uid
     */
    protected void doRemoveRemoteUi(final int uid) {
        // Posted to the UI thread because it is reached from engine callbacks and delayed
        // handlers. The check on isFinishing skips work on a closing activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                // The uid is dropped from all three per-uid maps, so the adapters never see a slot
                // kind or add time without a view.
                mUidsList.remove(uid);
                userAddedTime.remove(uid);
                types.remove(uid);
                // The adapter's current excepted uid wins over anchorUid, so removing a guest
                // keeps whichever view is currently in the main area.
                int exceptedUid = anchorUid;
                if (mSmallVideoViewAdapter != null) {
                    exceptedUid = mSmallVideoViewAdapter.getExceptedUid();
                }
                LogUtil.i(TAG, "doRemoveRemoteUi " + (uid & 0xFFFFFFFFL) + " " + (exceptedUid & 0xFFFFFFFFL));
                switchToSmallVideoView(exceptedUid, uid, types);

            }
        });
    }

    /**
     * 添加连麦倒计时的窗口并显示
     *
     * @param uid
     */
    protected void showCountDown(final int uid) {

        // A countdown slot is a plain SurfaceView with no engine canvas; doRenderRemoteUi later
        // replaces it with a renderer view and kind 2. For any class other than the two checked
        // ones, only the slot kind and time are recorded and no view is added.
        types.put(uid, 1);
        long time = System.currentTimeMillis();
        LogUtil.d("debug_log", TAG + "-->time =  " + simpleDateFormat.format(time));
        userAddedTime.put(uid, time);
        if (this instanceof PushAgoraStreamActivity) {
            SurfaceView surface = new SurfaceView(this);
            mUidsList.put(uid, surface);
            bindToSmallVideoView(anchorUid, uid, types);
        } else if (this instanceof RoomControlView) {
            SurfaceView surface = new SurfaceView(this);
            mUidsList.put(uid, surface);
            bindToSmallVideoView(anchorUid, uid, types);
        }
    }

    /**
     * A uid of 0 stands for the current user, so it is mapped to userId before the "ending" label
     * is shown on that window.
     */
    protected void showEndState(final int uid) {
        int endUid = uid;
        if (uid == 0) {
            endUid = Integer.parseInt(userId);
        }

        if (mTopAdapter != null) {
            TextView view = mTopAdapter.getStateTv(endUid);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                view.setText(getString(R.string.small_video_view_status_ending));
            }
        }

    }

    /**
     * 取消倒计时
     *
     * @param uid
     */
    protected void stopCountDown(final int uid) {
        // Requires bindToSmallVideoView to have created mTopAdapter, because it is not
        // null-checked here.
        mTopAdapter.stopCountDown(uid);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        // Set after the call so that onPause, which runs while the other activity opens, keeps the
        // local audio and video on; onResume clears it.
        isStartActivityForResult = true;
    }

    /**
     * Created during construction on the main thread, so it handles messages there. Message 342
     * carries the UserInfoData returned by userInfoController.queryUserInfo.
     */
    protected Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 342: {
                    UserInfoBean bean = ((UserInfoData) msg.obj).getUserInfo();
                    showLianMaiMiniCard(bean, String.valueOf(anchorUid), 3);
                    break;
                }
            }
        }
    };

    /**
     * Used only to format the add times written to the log.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd:hh:ss:mm");

    /**
     * 点击连麦展示头像
     *
     * @param bean 用户信息
     */
    protected void showLianMaiMiniCard(UserInfoBean bean, String roomId, int roleInMine) {

    }

    public void addGuest() {

    }

    public void setGuestBtnState(int guestState) {

    }

    public void hideFuPage() {

    }

    /**
     * Completes the lookup started by setLianMainUserName: it fills the top window's label and
     * caches the name. It assumes the returned uid is numeric and still has a label in
     * mTopAdapter.
     */
    @Override
    public void onGetUserInfoSuccess(UserInfoGsonBean userInfoGsonBean) {
        String uid = userInfoGsonBean.getUid();
        TextView textView = mTopAdapter.getTextView(Integer.parseInt(uid));
        textView.setText(userInfoGsonBean.getName());
        names.put(Integer.parseInt(userInfoGsonBean.getUid()), userInfoGsonBean.getName());

    }

    @Override
    public void onGetUserInfoError(Throwable e) {

    }

    /**
     * Same query as the top-list item click, so its reply also opens the mini card through
     * uiHandler.
     */
    public void onAction(int uid) {
        userInfoController.queryUserInfo(String.valueOf(uid), 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter animation is set before super.onCreate. The view models and the user-info
        // objects are created here, before any callback that uses them.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        super.onCreate(savedInstanceState);
        App.inForeground = true;
        initViewModel();
        mUserInfoPresent = new UserInfoPresenter(this);
        // Query replies are delivered as messages to uiHandler, not through a callback.
        userInfoController = new RoomManager(this, uiHandler);
        // userId is later parsed with Integer.parseInt in several places, so the stored "uid"
        // preference must be numeric.
        userId = PrefsUtil.getString(getApplicationContext(), "uid");

        registerEndStateObservable();

        registerLianMaiPauseObserver();

        registerHideFuPager();
    }

    private UserInfoPresenter mUserInfoPresent;
    private RoomManager userInfoController;
    protected String userId;

    private Observable endStateObservable;

    @Override
    protected void deInitUIandEvent() {
        // Leaves the channel first, then stops receiving engine events, and finally drops the
        // views so nothing still references the old surfaces.
        doLeaveChannel();

        if (event() != null) {
            event().removeEventHandler(this);
        }

        mUidsList.clear();
        slice.clear();
    }

    /**
     * Creates a renderer view for uid, binds it to the engine as a local or remote canvas, stores
     * it as kind 2 and relayouts. On the broadcaster side, it also reports the new guest to the
     * server.
     */
    protected void doRenderRemoteUi(final int uid) {
        LogUtil.d("debug_log", TAG + "--> doRenderRemoteUi() uid = " + uid);
        LianmaiBaseActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
                LogUtil.d("debug_log", TAG + "--> 小窗口 surfaceV =" + surface);
                // Every view except the anchor's is drawn above other surfaces, so small windows
                // stay visible over the main video.
                if (uid != anchorUid) {
                    surface.setZOrderOnTop(true);
                    surface.setZOrderMediaOverlay(true);
                }

                mUidsList.put(uid, surface);
                types.put(uid, 2);
                // The time is recorded unless uid equals both userId and anchorUid, which means it
                // is skipped only for one's own anchor window.
                if (Integer.parseInt(userId) != uid || uid != anchorUid) {
                    long time = System.currentTimeMillis();
                    LogUtil.d("debug_log", TAG + "-->time =  " + simpleDateFormat.format(time));
                    userAddedTime.put(uid, time);
                }
                // Once onJoinChannelSuccess has stored the own uid in the config, rendering that
                // uid attaches the local camera instead of a remote stream.
                if (config().mUid == uid) {
                    rtcEngine().setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                } else {
                    rtcEngine().setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                }

                int tmpAnchorUid = anchorUid;
                if (mSmallVideoViewAdapter != null) {
                    tmpAnchorUid = mSmallVideoViewAdapter.getExceptedUid();
                }
                switchToSmallVideoView(tmpAnchorUid, uid, types);

                if (LianmaiBaseActivity.this instanceof PushAgoraStreamActivity) {
                    // createTime is in seconds plus the current window count. Example: at 1000 s
                    // with 3 windows it sends 1003, so guests added within the same second get
                    // different values.
                    long createTime = System.currentTimeMillis() / 1000 + mUidsList.size();
                    Log.d("onFirstRemote", String.valueOf(createTime));
                    ObvoLioApi.ApiClient.getService().linkMicAdd("linkMicAdd", String.valueOf(anchorUid),
                            String.valueOf(uid), 2, createTime)
                            .compose(SuccessCheckTransformer.create())
                            .compose(SchedulerTransformer.create())
                            .subscribe(new DefaultSubscriber<GuestResponse>() {
                                @Override
                                public void onNext(GuestResponse guestResponse) {

                                }
                            });
                }
            }
        });
    }

    /**
     * Hook for subclasses to supply a name already known locally; returning null makes the base
     * class ask the server.
     */
    protected LianMaiInfo getLianMaiUserName(int uid) {
        return null;
    }

    /**
     * Runs only while there are at least two windows. It skips uid only when uid equals both
     * userId and anchorUid. The name is looked up first in the cache, then through
     * getLianMaiUserName, and last from the server, whose reply arrives in onGetUserInfoSuccess.
     */
    private void setLianMainUserName(int uid) {
        if (mUidsList.size() >= 2 && (!userId.equals(String.valueOf(uid)) || anchorUid != uid)) {
            LogUtil.d("debug_log", "LianmaiBaseActivity--> 设置连麦 用户名");
            String name = names.get(uid);
            if (!TextUtils.isEmpty(name)) {
                mTopAdapter.getTextView(uid).setText(name);
            } else {
                LianMaiInfo info = getLianMaiUserName(uid);
                if (info != null) {
                    mTopAdapter.getTextView(uid).setText(info.getUserName());
                    names.put(uid, info.getUserName());
                } else {
                    mUserInfoPresent.loadUserInfo(String.valueOf(uid), 0);
                }
            }
        }
    }


    /**
     * State 1 clears the label and state 2 shows the paused text; other states and uids without a
     * window are ignored.
     */
    private void showPauseState(int uid, int paused) {
        if (mUidsList.containsKey(uid) && mTopAdapter != null) {
            TextView stateTv = mTopAdapter.getStateTv(uid);
            if (paused == 1) {
                stateTv.setVisibility(View.GONE);
                stateTv.setText("");
            } else if (paused == 2) {
                stateTv.setVisibility(View.VISIBLE);
                stateTv.setText(getString(R.string.lian_mai_paused));
            }
        }
    }

    private void registerHideFuPager() {
        hideFuPageObservable = SubscriptionHub.getInstance().observe("event_hide_fu_page");
        hideFuPageObservable.subscribe(new DefaultSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                // Only a true value hides the page, so posting false has no effect.
                if (aBoolean) {
                    hideFuPage();
                }
            }
        });
    }

    private void unRegisterHideFuPager() {
        SubscriptionHub.getInstance().unsubscribe("event_hide_fu_page", hideFuPageObservable);
    }

    private Observable<Boolean> hideFuPageObservable;

    private Observable lianMaiPauseObservable;

    private void registerLianMaiPauseObserver() {
        lianMaiPauseObservable = SubscriptionHub.getInstance().observe("event_pause_lian_mai");
        // The payload must carry an int state under guestingViewerStateKey and a map with a string
        // "uid" under userTagInfoKey. The casts throw if either is missing.
        lianMaiPauseObservable.subscribe(new DefaultSubscriber<Map<String, Object>>() {
            @Override
            public void onNext(Map<String, Object> userInfo) {
                if (userInfo != null) {
                    int state = (int) userInfo.get(ImKeys.guestingViewerStateKey);
                    String uid = (String) ((Map) userInfo.get(ImKeys.userTagInfoKey)).get("uid");
                    LogUtil.d("debug_log", TAG + "--> 接收到暂停连麦的消息 viewerState = " + state);
                    if (liveType == 2) {
                        // When liveType is 2, pausing is shown by muting that uid through the view
                        // model: it is muted unless the state is 1.
                        liveStreamViewModel.setMuted(uid, state != 1);
                    } else {
                        showPauseState(Integer.parseInt(uid), state);
                    }
                }
            }
        });
    }

    private void unRegisterLianMaiPauseObservable() {
        SubscriptionHub.getInstance().unsubscribe("event_pause_lian_mai", lianMaiPauseObservable);
    }

    private void registerEndStateObservable() {
        endStateObservable = SubscriptionHub.getInstance().observe("event_lian_mai_ending_state");
        // The posted uid must be a numeric string; "0" is treated by showEndState as the current
        // user.
        endStateObservable.subscribe(new DefaultSubscriber<String>() {
            @Override
            public void onNext(String uid) {
                int tmp = Integer.parseInt(uid);
                showEndState(tmp);
            }
        });
    }


    /**
     * 初始化ViewModel并监听静音状态
     */
    protected void initViewModel() {
        // Scoped to this activity, so subclasses that ask the same provider get the same view
        // model instances.
        ViewModelProvider viewModelProvider = new ViewModelProvider(this);
        battleViewModel = viewModelProvider.get(BattleViewModel.class);
        liveStreamViewModel = viewModelProvider.get(LiveStreamViewModel.class);
        // Keys are string uids. Each entry is applied to the engine before the top adapter redraws
        // its mute icons, so the icons match the engine's audio state.
        liveStreamViewModel.getMuteStates().observe(this, longBooleanMap -> {
            for (Map.Entry<String, Boolean> entry : longBooleanMap.entrySet()) {
                muteRemoteAudioStream(Integer.parseInt(entry.getKey()), entry.getValue());
            }
            if (mTopAdapter != null) {
                mTopAdapter.notifyMuteChange(longBooleanMap);
            }
        });

    }

    @Override
    public boolean isEnableSwipeBack() {
        return false;
    }

    /**
     * Mutes playback of that uid, and also mutes this device's own outgoing audio when the uid is
     * the current user.
     */
    public void muteRemoteAudioStream(int uid, boolean muted) {
        worker().muteRemoteAudioStream(uid, muted);
        if (TextUtils.equals(uid + "", App.getUid())) {
            worker().muteLocalAudioStream(muted);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Local capture is turned off while the activity is hidden, except when it was hidden by
        // startActivityForResult.
        if (!isStartActivityForResult) {
            muteLocalAudioStream(true);
            muteLocaleVideoStream(true);
        }

        SoftKeyboardWatcher.detach(keyboardToggleListener);
    }

    /**
     * Always returns 0. When liveType is 2, or when no worker or engine exists, it does nothing;
     * otherwise it turns local audio capture off or on instead of muting the sent stream.
     */
    public int muteLocalAudioStream(boolean mute) {
        if (liveType == 2) {
            return 0;
        }
        if (worker() == null) {
            return 0;
        }
        if (worker().getRtcEngine() == null) {
            return 0;
        }
        worker().getRtcEngine().enableLocalAudio(!mute);
        return 0;
    }

    /**
     * Always returns 0, and is skipped under the same conditions as muteLocalAudioStream; it stops
     * or resumes sending local video.
     */
    public int muteLocaleVideoStream(boolean muted) {
        if (liveType == 2) {
            return 0;
        }
        if (worker() == null) {
            return 0;
        }
        if (worker().getRtcEngine() == null) {
            return 0;
        }
        worker().getRtcEngine().muteLocalVideoStream(muted);
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isStartActivityForResult) {
            muteLocalAudioStream(false);
            muteLocaleVideoStream(false);
        }
        // Cleared here so that only the single pause-and-resume cycle around a result request
        // skips the muting.
        isStartActivityForResult = false;
    }

    @Override
    public void onRtmpStreamingStateChanged(int state, int errCode) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // The foreground flag is cleared and the exit animation is set after super.finish, which
        // matches the enter animation set in onCreate.
        App.inForeground = false;
        overridePendingTransition(R.anim.finish_right_in, R.anim.finish_right_out);
    }

    @Override
    protected void onDestroy() {
        // Releases every subscription made in onCreate, destroys the top adapter when it exists,
        // and stops the stream session.
        super.onDestroy();
        mUserInfoPresent.unsubscribeAll();
        SubscriptionHub.getInstance().unsubscribe("event_lian_mai_ending_state", endStateObservable);

        unRegisterLianMaiPauseObservable();

        if (mTopAdapter != null)
            mTopAdapter.destroy();
        StreamLauncher.stopStreamSession();

        unRegisterHideFuPager();
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        LogUtil.d("debug_log", TAG + " --> onUserJoined() uid = " + uid);
        // Each joined user gets a window at once; stream quality is assigned later by the 500 ms
        // pass started from switchToSmallVideoView.
        doRenderRemoteUi(uid);
    }

    @Override
    public void onUserOffline(final int uid, int reason) {
        LogUtil.d(TAG, "onUserOffline " + (uid & 0xFFFFFFFFL) + " " + reason);
        // Only users who have a window are removed and reported as cancelled to the server. The
        // response and any failure are ignored.
        if (mUidsList.containsKey(uid)) {
            doRemoveRemoteUi(uid);
            ObvoLioApi.ApiClient.getService().linkMicCancel("linkMicCancel", String.valueOf(anchorUid), String.valueOf(uid), 1)
                    .compose(SchedulerTransformer.create())
                    .subscribe(new ErrorHandlingSubscriber<GuestResponse>(this) {
                        @Override
                        public void onNext(GuestResponse guestResponse) {

                        }

                        @Override
                        protected void onFail(Throwable e, String msg) {

                        }
                    });

        }
    }

    @Override
    public void onJoinChannelSuccess(final String channel, final int uid, int elapsed) {
        LogUtil.d("debug_log", TAG + "--> 加入频道成功  uid= " + uid);
        LianmaiBaseActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                // A uid already shown means this join has been handled, for example on a rejoin
                // that is forwarded here.
                if (mUidsList.containsKey(uid)) {
                    LogUtil.i(TAG, "already added to UI, ignore it " + (uid & 0xFFFFFFFFL) + " " + mUidsList.get(uid));
                    return;
                }

                final boolean isBroadcaster = isBroadcaster();
                LogUtil.i(TAG, "onJoinChannelSuccess " + channel + " " + uid + " " + elapsed + " " + isBroadcaster);

                // The real uid is stored in the engine config before the views are rekeyed,
                // because later code compares view keys against config().mUid.
                worker().getEngineConfig().mUid = uid;

                // The local view stored under placeholder key 0 is moved to the real uid, keeping
                // mUidsList keyed by actual uids.
                SurfaceView surface = mUidsList.remove(0);
                if (surface != null) {
                    mUidsList.put(uid, surface);
                }
                worker().getRtcEngine().setEnableSpeakerphone(true);
            }
        });
    }

    @Override
    public void onRejoinChannelSuccess(String channel, final int uid, int elapsed) {
        LogUtil.d("debug_log", TAG + "--> 重新加入加入频道成功  uid= " + uid);
        // A rejoin goes through the same path as a first join; the check on mUidsList above makes
        // it a no-op when the uid is already shown.
        onJoinChannelSuccess(channel, uid, elapsed);
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        LogUtil.i(TAG, "onFirstRemoteVideoDecoded" + "anchorUid = " + uid + ",width x height = " + width + "x" + height + ",elapsed= " + elapsed);
    }

    @Override
    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
        LogUtil.i(TAG, "onFirstRemoteVideoDecoded" + "anchorUid = " + ",width x height = " + width + "x" + height + ",elapsed= " + elapsed);
    }

    @Override
    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {

    }


    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
    }

    @Override
    public void onChannelMediaRelayEvent(int code) {
        // Code 7 is only logged; no state changes.
        if (code == 7) {
            LogUtil.d("debug_log", TAG + "udpate cross channel success!");
        }
    }


    @Override
    public void onChannelMediaRelayStateChanged(int state, int code) {
        // Only logged; relay state is not tracked.
        if (state == 2) {
            if (code == 0) {
                LogUtil.d("debug_log", TAG + "-->cross channel success! and you have joined opposing channel");
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Attached in onStart and detached in onPause, so keyboard changes are ignored while the
        // activity is paused.
        SoftKeyboardWatcher.attach(this, keyboardToggleListener);
    }

    /**
     * Tracks whether the top UI is currently shown, so each keyboard transition hides or restores
     * it only once.
     */
    private boolean doInvisible = true;

    private SoftKeyboardWatcher.KeyboardToggleListener keyboardToggleListener = new SoftKeyboardWatcher.KeyboardToggleListener() {
        @Override
        public void onToggleSoftKeyboard(boolean isVisable) {

            // An open keyboard hides the top list and the add-guest buttons. Closing it shows the
            // list again, and showAddGuestBtn decides the add button from scratch.
            if (isVisable) {
                if (doInvisible) {
                    doInvisible = false;
                    showOrHideLianMainTopUi(View.GONE);
                    setAddGuestIvVisibility(View.GONE);
                }
            } else {
                if (!doInvisible) {
                    doInvisible = true;
                    showOrHideLianMainTopUi(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Changing the top list's visibility also reruns showAddGuestBtn, which acts only when the
     * list is now visible.
     */
    public void showOrHideLianMainTopUi(int visibility) {
        if (topRecyclerView != null) {
            topRecyclerView.setVisibility(visibility);
        }
        showAddGuestBtn();
    }

    public void showOrHideAddGuestBtn(int visibility) {
        // Only restores or hides the button when the last showAddGuestBtn run allowed it, so this
        // call never shows a button that is meant to stay hidden.
        if (topAddGuestTv != null && hasShowAddGuestBtn) {
            topAddGuestTv.setVisibility(visibility);
        }
    }

    private String channel;

    protected String roomName;

}
