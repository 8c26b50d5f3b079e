/*
 * Shows a vertical list of suggested streamers, parsed from a JSON array in the launching intent
 * or, if the intent has none, loaded through RoomListLoader, with each row's follow tap forwarded
 * to RoomManager. Both helpers get messageHandler, which dispatches on msg.what and drops messages
 * once the activity is destroyed or finishing. Scrolling back toward the top slides a bottom bar
 * in, scrolling down slides it out, and its submit button leads to the same path as message 104:
 * clear push auth, open the main screen, finish. onDestroy releases both helpers.
 */
package com.obvolio.radar.tv.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.service.bean.UserSummary;
import com.obvolio.radar.tv.service.format.Navigator;
import com.obvolio.radar.tv.service.request.RoomListLoader;
import com.obvolio.radar.tv.service.request.RoomManager;
import com.obvolio.radar.tv.ui.adapter.RecommendStreamerAdapter;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示推荐主播
 */
public class RecommendStreamerActivity extends BaseActivity implements View.OnClickListener,
        RecommendStreamerAdapter.OnFollowClickListener {

    private RecyclerView streamerList;
    private LinearLayout bottomBar;
    private View submitButton;
    private RecommendStreamerAdapter adapter;
    private boolean followInProgress;
    private RoomListLoader roomListLoader;
    private RoomManager roomManager;
    /**
     * Counts 105 messages over the activity's life; the retry branch compares it against 3.
     */
    private int followAttempts = 0;
    private String streamerId;
    /**
     * Last scroll step that changed the bar; the bar animates only when the scroll direction
     * flips, not on each scroll event.
     */
    private int lastScrollDy = 0;
    /**
     * Held so showBottomBar can cancel a running hide; cancel also fires the hide's end listener,
     * which sets the bar GONE, so VISIBLE has to be set after the cancel.
     */
    private AnimatorSet hideAnimator;

    /**
     * Filled from the intent JSON in loadStreamers, or replaced by the list carried in message
     * 100.
     */
    private List<UserSummary> streamers = new ArrayList<>();

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * messages are handled on the main thread; onCreate passes it to both helpers.
     */
    private Handler messageHandler = new Handler() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void handleMessage(Message msg) {
            // isDestroyed exists only from API 17, so older devices check isFinishing instead;
            // either way a late message is dropped instead of touching a closed screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (RecommendStreamerActivity.this.isDestroyed()) {
                    return;
                }
            } else {
                if (RecommendStreamerActivity.this.isFinishing()) {
                    return;
                }
            }

            switch (msg.what) {
                case -348:
                    showTips(getString(R.string.follow_failed), this);
                    break;

                case 100000:
                    hideTip();
                    break;

                case 100:
                    // The cast checks only that obj is a List; the element type is not checked.
                    streamers = (List<UserSummary>) msg.obj;
                    Log.d("Recommend", "handleMessage: " + streamers.size());
                    // The first arrival builds and attaches the adapter; later arrivals only
                    // notify it.
                    if (adapter == null) {
                        adapter = new RecommendStreamerAdapter(RecommendStreamerActivity.this, streamers);
                        adapter.setOnFollowClickListener(RecommendStreamerActivity.this);
                        streamerList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    break;

                case 104:
                    // Clears push auth, as a back press does, and leaves sign-up for the main screen.
                    Navigator.clearPushAuth(RecommendStreamerActivity.this);
                    Navigator.openMain(RecommendStreamerActivity.this);
                    finish();
                    break;

                case 105:
                    // 重试关注，最多三次
                    followAttempts++;
                    // The first two 105 messages bring the count to 1 and 2 and call followMany
                    // again, passing it 105 and 104 as the codes it is given; the third makes it 3
                    // and shows the failure tip instead.
                    if (followAttempts < 3) {
                        roomListLoader.followMany(RecommendStreamerActivity.this, streamerId, 105, 104);
                    } else {
                        showTips(getString(R.string.follow_failed), this);
                    }
                    followInProgress = false;
                    break;
            }
        }
    };

    /**
     * ui初始化
     */
    private void initViews() {
        streamerList = findViewById(R.id.streamer_list);
        // Rows changing does not resize the RecyclerView itself, so adapter updates can skip a
        // full relayout of the list.
        streamerList.setHasFixedSize(true);
        streamerList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        bottomBar = findViewById(R.id.bottom);
        submitButton = findViewById(R.id.submit);
    }

    /**
     * 初始化数据
     */
    private void loadStreamers() {
        String streamerStr = getIntent().getStringExtra("streamerJson");
        Log.d("Recommend", "initData: " + streamerStr);
        // A JSON string takes priority; the network request runs only when the extra is absent.
        if (streamerStr != null) {
            try {
                JSONArray array = new JSONArray(streamerStr);
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject streamerJson = array.getJSONObject(i);
                    UserSummary streamer = new UserSummary();
                    streamer.fromJson(streamerJson);
                    streamers.add(streamer);
                }
                adapter = new RecommendStreamerAdapter(this, streamers);
                adapter.setOnFollowClickListener(RecommendStreamerActivity.this);
                streamerList.setAdapter(adapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            requestStreamers();
        }
    }

    /**
     * 请求数据
     */
    private void requestStreamers() {
        // 101 and 100 are the codes handed to the loader; 100 is the one handleMessage turns into
        // the list.
        roomListLoader.loadRooms(this, 101, 100);
    }

    private void showBottomBar() {
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
        bottomBar.setVisibility(View.VISIBLE);
        // Slides the bar up from one bar height below to its resting place, while the submit
        // button fades from 100/255 (about 0.39) to full opacity over 200 ms.
        ObjectAnimator translation = ObjectAnimator.ofFloat(bottomBar, "translationY", bottomBar.getHeight(), 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(submitButton, "alpha", 100f / 255f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.play(translation).with(alpha);
        set.setDuration(200);
        set.start();
    }

    private void hideBottomBar() {
        // Reverse of showBottomBar: slides down by the bar's own height and fades the button to
        // 100/255, then the end listener sets the bar GONE so it stops taking touches.
        ObjectAnimator translation = ObjectAnimator.ofFloat(bottomBar, "translationY", 0, bottomBar.getHeight());
        ObjectAnimator alpha = ObjectAnimator.ofFloat(submitButton, "alpha", 1f, 100f / 255f);
        AnimatorSet set = new AnimatorSet();
        hideAnimator = set;
        set.play(translation).with(alpha);
        set.setDuration(200);
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bottomBar.setVisibility(View.GONE);
            }
        });

    }

    /**
     * 设置事件监听
     */
    private void setListeners() {
        submitButton.setOnClickListener(this);
        streamerList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // A negative dy means the list moved back toward the top. With steps -5, -8, -3
                // only the -5 calls showBottomBar; a later 4 calls hideBottomBar once; a dy of 0
                // changes nothing.
                if (dy < 0) {
                    if (lastScrollDy >= 0) {
                        LogUtil.d("debug_log", "Recommend--> onScrolled() DY = " + dy);
                        showBottomBar();
                        lastScrollDy = dy;
                    }
                } else if (dy > 0) {
                    if (lastScrollDy <= 0) {
                        LogUtil.d("debug_log", "Recommend--> onScrolled() DY = " + dy);
                        hideBottomBar();
                        lastScrollDy = dy;
                    }
                }
            }
        });
    }

    /**
     * Makes a repeated back press clear push auth and finish only once.
     */
    private boolean exiting = false;

    @Override
    public void onBackPressed() {
        if (!exiting) {
            exiting = true;
            Navigator.clearPushAuth(this);
            finish();
        }
    }

    /**
     * 提交并离开页面
     */
    private void submitFollow() {
        // Goes through the handler with code 104, so it takes the same clear-open-main-finish path and
        // the same destroyed check on a later loop pass.
        messageHandler.sendEmptyMessage(104);
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is registered with this listener.
        if (v.getId() == submitButton.getId()) {
            submitFollow();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helpers exist before loadStreamers runs, so requestStreamers has a loader to call.
        roomListLoader = new RoomListLoader(this, messageHandler);
        roomManager = new RoomManager(this, messageHandler);

        setContentView(R.layout.activity_recommend_streamer);
        initViews();
        setListeners();
        // Runs last because it may set an adapter on streamerList, which initViews looks up.
        loadStreamers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Messages already queued can still arrive after this; the destroyed check in
        // handleMessage drops them.
        roomListLoader.cancel();
        roomManager.destroy();
    }

    @Override
    public void onFollowClick(String uid) {
        // Forwards the tapped row's uid straight to RoomManager.
        roomManager.follow(uid);
    }
}
