/*
 * Shows the end screen of a live stream the user was watching, with viewer and like counts, a
 * follow button and a return button. onCreate reads the anchor uid from the intent, creates a
 * RoomManager tied to the handler and asks whether the anchor is followed. Replies arrive on the
 * handler and pass through updateFollowState, which keeps isFollowed and the button icon in step.
 * A follow click sends a request only while isFollowed is false.
 */
package com.obvolio.radar.tv.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.service.request.RoomManager;
import com.obvolio.radar.tv.service.userinfo.data.ChangeFollowStateData;
import com.obvolio.radar.tv.service.userinfo.data.StateFlagsData;
import com.obvolio.radar.tv.ui.view.IconTextButton;
import com.obvolio.radar.tv.util.TextFormatter;

public class PullStreamNormalEndActivity extends BaseActivity implements View.OnClickListener {
    private TextView viewersView;
    private TextView likeView;
    private IconTextButton followButton;
    private TextView returnView;
    private RoomManager followService;
    private String anchorUid;
    /**
     * Starts false, so the unfollowed state holds until the follow query returns.
     */
    private boolean isFollowed;

    /**
     * Both lines use TextFormatter with the number in live_star_red and the label in
     * live_starwhite; the counts are the literal strings given here.
     */
    private void showStats() {
        viewersView.setText(TextFormatter.buildTwoColorText(
                "9,454,154", "viewed",
                getResources().getColor(R.color.live_star_red),
                getResources().getColor(R.color.live_starwhite))
        );
        likeView.setText(TextFormatter.buildTwoColorText(
                "9,454,154", "liked",
                getResources().getColor(R.color.live_star_red),
                getResources().getColor(R.color.live_starwhite))
        );
    }

    /**
     * 已关注状态
     */
    private void showFollowedIcon() {
        followButton.setIcon(R.drawable.icon_live_follow_btn_focus);
    }

    /**
     * 未关注状态
     */
    private void showUnfollowIcon() {
        followButton.setIcon(R.drawable.unfollow);
    }


    /**
     * 刷新关注状态
     */
    private void updateFollowState(boolean isFollow) {
        // The field is set before the icon, so onClick sees the same state the button shows.
        isFollowed = isFollow;
        if (isFollowed) {
            showFollowedIcon();
        } else {
            showUnfollowIcon();
        }
    }

    /**
     * A field initializer, so it exists before onCreate hands it to RoomManager. It runs on the
     * main thread, where icon updates are allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 关注状态变更结果
                case 348:
                    // A payload of any other type, or null, leaves the state and icon as they
                    // were.
                    if (msg.obj != null &&
                            msg.obj instanceof ChangeFollowStateData) {
                        ChangeFollowStateData followStateData = (ChangeFollowStateData) msg.obj;
                        updateFollowState(followStateData.getState());
                    }
                    break;
                // 关注状态变更结果
                case 349:
                    if (msg.obj != null &&
                            msg.obj instanceof ChangeFollowStateData) {
                        ChangeFollowStateData followStateData = (ChangeFollowStateData) msg.obj;
                        updateFollowState(followStateData.getState());
                    }
                    break;
                // 关注状态查询结果
                case 347:
                    // This reply carries StateFlagsData, read through getActive rather than
                    // getState.
                    if (msg.obj != null &&
                            msg.obj instanceof StateFlagsData) {
                        StateFlagsData stateFlagsData = (StateFlagsData) msg.obj;
                        updateFollowState(stateFlagsData.getActive());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void setListener() {
        followButton.setOnClickListener(this);
        returnView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_pull_stream_normal_end_follow:
                // There is no unfollow path; a click while followed does nothing.
                if (!isFollowed) {
                    followService.follow(anchorUid);
                }
                break;
            case R.id.fragment_pull_stream_normal_end_return:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extra is missing, the uid is null and is still passed to checkFollowing and
        // follow.
        anchorUid = getIntent().getStringExtra("end_pull_anchor_uid");
        setContentView(R.layout.activity_pull_stream_normal_end);
        TextView titleView;
        titleView = (TextView) findViewById(R.id.fragment_pull_stream_normal_end_title);
        viewersView = (TextView) findViewById(R.id.fragment_pull_stream_normal_end_viewers);
        likeView = (TextView) findViewById(R.id.fragment_pull_stream_normal_end_like);
        followButton = (IconTextButton) findViewById(R.id.fragment_pull_stream_normal_end_follow);
        returnView = (TextView) findViewById(R.id.fragment_pull_stream_normal_end_return);
        setListener();
        // Created after setListener, but no click can arrive before onCreate returns, so
        // followService is set by then.
        followService = new RoomManager(getApplication(), handler);
        followService.checkFollowing(anchorUid);
        showStats();
    }
}
