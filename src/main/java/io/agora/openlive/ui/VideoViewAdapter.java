/*
 * Shows live-stream participants in a RecyclerView, one fixed-size cell per entry in mUsers, in
 * one of two layers chosen at construction. Subclasses fill and update mUsers through
 * customizedInit and notifyUiChanged, and this class inflates and binds the cells. Bottom-layer
 * cells host the SurfaceView of type-2 entries. Top-layer cells show a countdown and wave
 * animation for type-1 entries, and otherwise the name, mute state, camera button and a two-step
 * close menu. SparseArrays keyed by uid keep the name and status TextViews and the timers, so
 * outside code can reach them later through getTextView, getStateTv and stopCountDown.
 */
package io.agora.openlive.ui;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.service.format.UserInfoViews;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.obvolio.radar.tv.util.PrefsUtil;

import io.agora.openlive.model.VideoViewInfo;

import java.util.ArrayList;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Subscription;

/**
 * Every cell is sized from mItemWidth and mItemHeight, and this class never assigns them, so a
 * subclass must set them before the RecyclerView creates views or cells come out 0 by 0.
 */
public abstract class VideoViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final Logger log = LoggerFactory.getLogger(VideoViewAdapter.class);

    protected final Context mContext;
    protected final VideoViewEventListener mListener;

    protected final LayoutInflater mInflater;
    protected final ArrayList<VideoViewInfo> mUsers;

    protected int mItemWidth;
    protected int mItemHeight;

    /**
     * Maps each uid to the name TextView of the last top-layer cell bound for it, filled in
     * setUserName, so getTextView lets a UserNameListener write the name later.
     */
    private SparseArray<TextView> textViewContainer = new SparseArray<>();
    /**
     * Maps each uid to the timer started for it in startCountDown, so that stopCountDown can
     * cancel it by uid.
     */
    private SparseArray<CountDownTimer> countDownTimers = new SparseArray<>();
    /**
     * Maps each uid to the status TextView of its last top-layer cell, filled in setUserName and
     * read through getStateTv.
     */
    private SparseArray<TextView> stateTvContainer = new SparseArray<>();
    private Subscription subscription;
    private OnCloseListener onCloseClickListener;
    private OnMuteListener onMuteClickListener;
    private OnItemClickListener onItemClickListener;
    private View.OnClickListener onCameraClickListener;
    private OnItemClickListener onCountDownFinishListener;
    private UserNameListener userNameListener;


    /**
     * When the local user's id equals this uid, that user gets the countdown on type-1 cells and
     * the end-guest menu on any cell they tap.
     */
    protected int exceptedUid;
    private static final String TAG = "VideoViewAdapter";

    private int lianMaiType;
    // Bottom layer shows the video surfaces, top layer the guest overlay and controls
    public static final int LAYER_BOTTOM = 0;
    public static final int LAYER_TOP = 1;
    /**
     * The local user's uid as a string, read from preferences once. Uids are compared by string
     * concatenation, so uid 1234 matches "1234".
     */
    private String userId;

    public interface OnItemClickListener {
        void onItemClickListener(int uid);
    }

    public interface OnCloseListener {
        void onClose(View view, int uid, int type);
    }

    public interface OnMuteListener {
        void setMute(int uid, boolean type);
    }



    /**
     * Fixed at construction. It picks the layout in onCreateViewHolder and the branch in
     * onBindViewHolder, and any value other than LAYER_BOTTOM is handled as the top layer.
     */
    private int layer;

    /**
     * The context is cast to Activity to get the inflater, so a non-Activity context throws
     * ClassCastException. Fields are set before init because init runs subclass code, but the
     * subclass's own field initializers have not run yet at that point.
     */
    public VideoViewAdapter(Context context, int exceptedUid, Map<Integer, SurfaceView> uids, VideoViewEventListener listener, Map<Integer, Integer> extra, int layer) {
        mContext = context;
        mInflater = ((Activity) context).getLayoutInflater();
        mListener = listener;
        mUsers = new ArrayList<>();
        this.layer = layer;
        this.exceptedUid = exceptedUid;
        userId = PrefsUtil.getString(App.getAppContext(), "uid");
        init(uids, extra);
    }

    /**
     * Empties the list before the subclass refills it, passing force as true.
     */
    private void init(Map<Integer, SurfaceView> uids, Map<Integer, Integer> extra) {
        mUsers.clear();
        customizedInit(uids, true, extra);
    }

    /**
     * Subclasses must build mUsers from the uid-to-surface map here. The constructor calls it with
     * force set to true.
     */
    protected abstract void customizedInit(Map<Integer, SurfaceView> uids, boolean force, Map<Integer, Integer> extra);

    public ArrayList<VideoViewInfo> getData() {
        return mUsers;
    }

    /**
     * Subclasses update mUsers from these uid-keyed maps and must notify the RecyclerView
     * themselves.
     */
    public abstract void notifyUiChanged(Map<Integer, SurfaceView> uids, int exceptedUid, Map<Integer, Integer> status, Map<Integer, Integer> volume, Map<Integer, Integer> extra, Map<Integer, Long> timestamp);

    @Override
    public int getItemCount() {
        return mUsers.size();
    }

    /**
     * The uid is the item id. RecyclerView only consults it when stable ids are enabled.
     */
    @Override
    public long getItemId(int position) {
        VideoViewInfo user = mUsers.get(position);
        return user.getmUid();
    }

    public TextView getStateTv(int uid) {
        return stateTvContainer.get(uid);
    }


    /**
     * The second parameter is the view type, not a position. The layout depends only on layer.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup container, int position) {


        View root;
        if (layer == LAYER_BOTTOM) {
            LogUtil.log("debug_log", "VideoViewAdapter--> 创建 下层 底部显示画面的窗口 View");
            root = mInflater.inflate(R.layout.small_video_view_item_bottom, container, false);
        } else {
            LogUtil.log("debug_log", "VideoViewAdapter--> 创建 上层 连麦窗口 View");
            root = mInflater.inflate(R.layout.small_video_view_item_top, container, false);
        }

        // Overrides the layout XML's size, so every cell in the grid has the same fixed size.
        root.getLayoutParams().width = mItemWidth;
        root.getLayoutParams().height = mItemHeight;
        return new VideoUserStatusHolder(root);
    }

    /**
     * The cast holds because onCreateViewHolder only creates VideoUserStatusHolder. In the bottom
     * layer only type 2 gets a surface, and other types leave the cell untouched. In the top layer
     * the cell is reset first, because recycled cells still carry the previous user's state.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoUserStatusHolder myHolder = (VideoUserStatusHolder) holder;
        VideoViewInfo user = mUsers.get(position);
        LogUtil.log("debug_log", "VideoViewAdapter--> onBindViewHolder()  UID = " + user.getmUid());
        lianMaiType = user.getType();
        if (layer == LAYER_BOTTOM) {
            LogUtil.log("debug_log", "VideoViewAdapter--> 刷新下层");
            if (user.getType() == 2) {
                LogUtil.log("debug_log", "VideoViewAdapter--> 显示连麦画面");
                showLianmai(myHolder, user);
            }
        } else {
            // Hides the countdown, status, volume and camera and clears the texts, so no earlier
            // user's values remain before this entry's branch shows its own.
            setViewState(myHolder, user);
            LogUtil.log("debug_log", "VideoViewAdapter--> 刷新上层");
            if (user.getType() == 1) {
                LogUtil.log("debug_log", "VideoViewAdapter-->  显示倒计时");
                showCountDown(myHolder, user);
                // The wave animation runs only while the entry is type 1. The other branch stops
                // and hides it, so recycled cells don't keep animating.
                myHolder.mWaveView.setVisibility(View.VISIBLE);
                myHolder.mWaveView.start();
            } else {
                setUserName(myHolder, user);
                setVolumeAndCameraView(myHolder, user);
                myHolder.mWaveView.stop();
                myHolder.mWaveView.setVisibility(View.GONE);
            }
            // Listeners are re-set on every bind so their closures capture this position's user
            // and holder, not a stale one.
            setListener(myHolder, user);
        }
    }

    /**
     * Moves the entry's SurfaceView into the cell. removeAllViews drops whatever surface a
     * recycled cell held, and the video is detached from its old parent first, because a View can
     * have only one parent and addView throws IllegalStateException otherwise.
     */
    private FrameLayout showLianmai(VideoUserStatusHolder myHolder, VideoViewInfo user) {
        FrameLayout surfaceContainer;
        surfaceContainer = myHolder.mSmallVideoView;
        SurfaceView video = user.mView;
        LogUtil.log("debug_log", "VideoViewAdapter --> videoViewContainer = " + surfaceContainer + "--> uid = " + user.getmUid());
        surfaceContainer.removeAllViews();
        stripSurfaceView(video);
        surfaceContainer.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return surfaceContainer;
    }

    private void setViewState(VideoUserStatusHolder myHolder, VideoViewInfo user) {
        setCountDownViewVisibility(myHolder, View.GONE);
        myHolder.statusTv.setVisibility(View.GONE);
        myHolder.statusTv.setText("");
        myHolder.guestUserName.setText("");
        myHolder.volumeImage.setVisibility(View.GONE);
        myHolder.cameraBtn.setVisibility(View.GONE);
    }

    /**
     * A muted user gets the mute icon and the "unmute" action label, and an unmuted user gets the
     * opposite. The camera button appears only on the local user's own cell.
     */
    private void setVolumeAndCameraView(VideoUserStatusHolder myHolder, VideoViewInfo user) {
        myHolder.volumeImage.setVisibility(View.VISIBLE);
        myHolder.volumeImage.setImageResource(user.isMute() ? R.drawable.live_audio_mute : R.drawable.live_audio_voice);
        myHolder.muteGuestTv.setText(user.isMute() ? R.string.audio_view_unmute : R.string.audio_view_mute);
        myHolder.muteGuestTv.setBackgroundResource(user.isMute() ? R.color.live_audio_unmute_bg : R.color.live_audio_mute_bg);

        if (userId.equals(user.mUid+"")) {
            myHolder.cameraBtn.setVisibility(View.VISIBLE);
        } else {
            myHolder.cameraBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Registers the cell's status and name views under the uid before setting the name. The local
     * user gets App.userInfo's name, or the uid string when there is none. For anyone else the
     * adapter writes no name, and the listener is only told the uid, so the text stays empty until
     * something fills getTextView(uid).
     */
    private void setUserName(VideoUserStatusHolder myHolder, VideoViewInfo user) {
        stateTvContainer.put(user.getmUid(), myHolder.statusTv);
        LogUtil.log("debug_log", "VideoViewAdapter 设置用户名  user.getName =  " + user.getUserName());
        textViewContainer.put(user.mUid, myHolder.guestUserName);
        if (userId.equals(user.mUid+"")) {
            myHolder.guestUserName.setText(App.userInfo != null ? App.userInfo.getName() : PrefsUtil.getString(App.getAppContext(), "uid"));
        } else {
            if (userNameListener != null) {
                userNameListener.setUserName(user.getmUid());
            }
        }
    }

    /**
     * Closing is two-step: a cell tap opens endGuestRoot, endGuestTv swaps it for the confirmation
     * panel twiceEndGuestRoot, and tapping that reports the close. Each cancel button hides only
     * its own panel.
     */
    private void setListener(VideoUserStatusHolder myHolder, VideoViewInfo user) {
        myHolder.endGuestRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the same hide event as a tap on the cell, then hides the menu.
                SubscriptionHub.getInstance().post("event_hide_fu_page", true);
                LogUtil.log("debug_log", "VideoViewAdapter--> 关闭连麦窗口");
                myHolder.endGuestRoot.setVisibility(View.GONE);
            }
        });
        myHolder.endGuestTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a close listener the tap does nothing and the first menu stays open.
                if (onCloseClickListener != null) {
                    myHolder.endGuestRoot.setVisibility(View.GONE);
                    myHolder.twiceEndGuestRoot.setVisibility(View.VISIBLE);
                }
            }
        });
        myHolder.twiceEndGuestRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCloseClickListener != null) {
                    // Reports the cell's uid and type, then shows the ending status, which stays
                    // until a later bind clears it in setViewState.
                    onCloseClickListener.onClose(v, user.getmUid(), user.getType());
                    setStatusView(myHolder, mContext.getString(R.string.small_video_view_status_ending));
                    myHolder.twiceEndGuestRoot.setVisibility(View.GONE);
                }
            }
        });
        myHolder.muteGuestTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMuteClickListener != null) {
                    // Passes the current mute state, not the wanted one, so the listener decides
                    // how to toggle. The menu closes whether or not a listener is set.
                    onMuteClickListener.setMute(user.getmUid(), user.isMute());

                }
                myHolder.endGuestRoot.setVisibility(View.GONE);
            }
        });

        myHolder.cancelGuestTvI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.log("debug_log", "VideoViewAdapter取消");
                myHolder.endGuestRoot.setVisibility(View.GONE);
            }
        });
        myHolder.cancelGuestTvII.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.log("debug_log", "VideoViewAdapter取消");
                myHolder.twiceEndGuestRoot.setVisibility(View.GONE);
            }
        });

        myHolder.cameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCameraClickListener != null) {
                    // View.OnClickListener only receives the view, so the uid travels as its tag
                    // (an autoboxed Integer) for the listener to read with getTag().
                    v.setTag(user.mUid);
                    onCameraClickListener.onClick(v);
                }
            }
        });

        myHolder.viewRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.log("debug_log", "VideoViewAdapter --> 点击Item");
                SubscriptionHub.getInstance().post("event_hide_fu_page", true);
                // The menu opens when the cell is the local user's own or when the local user is
                // exceptedUid. Otherwise the tapped uid goes to onItemClickListener.
                if (userId.equals(user.mUid+"") || userId.equals(exceptedUid+"")) {
                    myHolder.endGuestRoot.setVisibility(View.VISIBLE);
                } else {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClickListener(user.mUid);
                    }
                }
            }
        });

        myHolder.guestUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike a tap on the cell, a name tap opens the menu only on the local user's own
                // cell. exceptedUid is not checked here.
                if (userId.equals(user.mUid+"")) {
                    myHolder.endGuestRoot.setVisibility(View.VISIBLE);
                } else {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClickListener(user.mUid);
                    }
                }
            }
        });
    }

    /**
     * The background, avatar and number of the countdown are always shown or hidden together.
     */
    private void setCountDownViewVisibility(VideoUserStatusHolder myHolder, int visibility) {
        myHolder.countDownBg.setVisibility(visibility);
        myHolder.guestUserImage.setVisibility(visibility);
        myHolder.guestCountDown.setVisibility(visibility);
    }

    /**
     * Forwards a double tap on the surface container to mListener with this cell's user, and
     * ignores single taps.
     */
    private void setContainerListener(VideoUserStatusHolder holder, VideoViewInfo user, FrameLayout surfaceContainer) {
        surfaceContainer.setOnTouchListener(new OnDoubleTapListener(mContext) {
            @Override
            public void onDoubleTap(View view, MotionEvent event) {
                if (mListener != null) {
                    mListener.onItemDoubleClick(view, user);
                }
            }

            @Override
            public void onSingleTapUp() {

            }
        });
    }

    private void setStatusView(VideoUserStatusHolder myHolder, String str) {
        myHolder.statusTv.setVisibility(View.VISIBLE);
        myHolder.statusTv.setText(str);
    }

    /**
     * Starts only when isShowCount is false and either the cell is the local user's own or the
     * local user is exceptedUid. For example, with exceptedUid 7 as the local user, binding type-1
     * guest 9 starts the timer and sets the flag, so later rebinds of the same entry skip it.
     */
    private void showCountDown(VideoUserStatusHolder myHolder, VideoViewInfo user) {
        if ((userId.equals(user.mUid+"") && !user.isShowCount()) || (exceptedUid == Integer.parseInt(userId) && !user.isShowCount())) {
            // Loads the guest's small avatar with Glide into the countdown's image view.
            Glide.with(mContext).load(UserInfoViews.getSmallIconUrl(user.mUid + "", true)).into(myHolder.guestUserImage);
            startCountDown(myHolder, user.getmUid());
            user.setShowCount(true);
        }
    }

    // Shows a 6 second countdown on the guest window and notifies the listener when it ends
    private void startCountDown(VideoUserStatusHolder myHolder, int uid) {
        setCountDownViewVisibility(myHolder, View.VISIBLE);
        // 6000 ms in total, ticking every 1000 ms.
        int TOTAL_TIME = 6 * 1000;
        int INTERVAL_TIME = 1 * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(TOTAL_TIME, INTERVAL_TIME) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 4990 ms left shows as "4".
                myHolder.guestCountDown.setText(String.valueOf(millisUntilFinished / 1000));

            }

            @Override
            public void onFinish() {
                LogUtil.log("debug_log", "VideoViewAdapter--> 倒计时结束");
                // The number is hidden 300 ms later, while the menu closes and the finish listener
                // gets the uid at once.
                myHolder.guestCountDown.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        myHolder.guestCountDown.setVisibility(View.GONE);
                    }
                }, 300);
                myHolder.endGuestRoot.setVisibility(View.GONE);
                if (onCountDownFinishListener != null) {
                    onCountDownFinishListener.onItemClickListener(uid);
                }
            }
        };
        countDownTimer.start();
        LogUtil.log("debug_log", "VideoViewAdapter--> countDownTimer =- " + countDownTimer);
        // Saved so that stopCountDown can cancel it. An earlier timer stored for the same uid is
        // overwritten, not cancelled.
        countDownTimers.put(uid, countDownTimer);
    }

    /**
     * Unsubscribes the held subscription, if any. Running timers are left alone, and stopCountDown
     * cancels those per uid.
     */
    public void destroy() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnCameraClickListener(View.OnClickListener onCameraClickListener) {
        this.onCameraClickListener = onCameraClickListener;
    }

    public void setOnCountDownFinishListener(OnItemClickListener onCountDownFinishListener) {
        this.onCountDownFinishListener = onCountDownFinishListener;
    }

    /**
     * Cancelling stops both ticks and onFinish, so the countdown views stay as they are and the
     * finish listener is never called. An unknown uid does nothing, and the map entry stays.
     */
    public void stopCountDown(int uid) {
        CountDownTimer countDownTimer = countDownTimers.get(uid);
        LogUtil.log("debug_log", "VideoViewAdapter-->取消倒计时 CountDownTimer="+countDownTimer);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


    public void setCloseListener(OnCloseListener onCloseClickListener) {
        this.onCloseClickListener = onCloseClickListener;
    }

    public void setOnMuteClickListener(OnMuteListener onMuteClickListener) {
        this.onMuteClickListener = onMuteClickListener;
    }

    /**
     * Returns null for a uid that no top-layer cell has been bound for.
     */
    public TextView getTextView(int uid) {
        return textViewContainer.get(uid);
    }

    public void setUserNameListener(UserNameListener userNameListener) {
        this.userNameListener = userNameListener;
    }

    /**
     * Receives the uid of each non-local user whose top-layer cell is bound.
     */
    public interface UserNameListener {
        void setUserName(int uid);
    }


    /**
     * The parent is cast to FrameLayout, so this needs any current parent to be a FrameLayout. A
     * view with no parent is left as is.
     */
    protected final void stripSurfaceView(SurfaceView view) {
        ViewParent parent = view.getParent();
        if (null != parent) {
            ((FrameLayout) parent).removeView(view);
        }
    }
}
