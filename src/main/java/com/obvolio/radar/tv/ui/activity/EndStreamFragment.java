/*
 * Shows a summary card after a stream ends. show() packs a StreamRoomInfo into arguments and
 * places the fragment in the host's fl_end_stream container. onViewCreated then reads the
 * arguments, binds views, fills them and attaches listeners, in that order. Follow state is kept
 * in isFollowing and redrawn by updateFollowButton, both after a tap and after a failure reported
 * through the callback or the message handler. onStart may also set a shared preference that arms
 * a rating dialog.
 */
package com.obvolio.radar.tv.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.RelationResponse;
import com.obvolio.radar.tv.m.share.SharePresenter;
import com.obvolio.radar.tv.m.share.ShareView;
import com.obvolio.radar.tv.service.m.ShareWayListener;
import com.obvolio.radar.tv.service.request.RoomManager;
import com.obvolio.radar.tv.service.stream.model.StreamRoomInfo;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.activity.room.RoomStateView;
import com.obvolio.radar.tv.ui.fragment.BaseFragment;
import com.obvolio.radar.tv.ui.image.LevelIconUtils;
import com.obvolio.radar.tv.ui.image.UserIconBinder;
import com.obvolio.radar.tv.util.TextFormatter;
import com.obvolio.radar.tv.util.StringUtility;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.CoinFormatter;
import com.obvolio.radar.tv.util.im.Relationship;
import com.obvolio.radar.tv.util.PrefsUtil;

/**
 * End-of-stream summary card. Every shown value comes from the arguments written by show() and read
 * back in readArguments.
 */
public class EndStreamFragment extends BaseFragment implements View.OnClickListener, ShareWayListener {

    private ImageView userImgView;
    private ImageView authorizedView;
    private ImageView levelIconView;
    private ImageView streamerLevelView;
    private TextView anchorNameView;
    private TextView anchorIdView;
    private RelativeLayout followLayout;
    private ImageView followImgView;
    private TextView followTextView;
    private TextView likeCountView;
    private TextView onlineCountView;
    private TextView bucksView;
    private TextView durationView;
    private View submitView;

    /**
     * Filled only by readArguments. isFollowing also changes later, on follow taps and on follow
     * failures.
     */
    private boolean isAnchor;
    private boolean isFollowing;
    private String anchorName;
    private String anchorImg;
    private int level;
    private int streamerLevel;
    private String anchorUid;

    private String likesCount;
    private String onlineCount;
    private String bucks;
    private String duration;
    private int isReal;
    /**
     * Built without an explicit Looper, so it uses the looper of the thread that creates the
     * fragment. It is handed to the RoomManager created in onViewCreated.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // -348: the follow request failed, roll the button back
            if (msg.what == -348) {
                Toast.makeText(App.getAppContext(), getString(R.string.follow_failed), Toast.LENGTH_SHORT).show();
                isFollowing = false;
                updateFollowButton();
            }
        }

    };

    /**
     * Only a true argument does anything. The button flips to following at once, before the
     * request, and onError rolls it back. onClick passes !isFollowing, so a tap while already
     * following leaves everything unchanged.
     */
    private void requestFollow(boolean isFollow) {
        if (isFollow) {
            isFollowing = true;
            updateFollowButton();
            Relationship.follow(anchorUid, new Relationship.RelationCallback<RelationResponse>() {
                @Override
                public void onSuccess(RelationResponse response) {
                }

                @Override
                public void onError(Throwable t) {
                    isFollowing = false;
                    updateFollowButton();
                }
            });
        }
    }

    /**
     * Needs readArguments and bindViews to have run, because it reads both the argument fields and
     * the view fields.
     */
    private void updateViews() {
        if (!TextUtils.isEmpty(anchorImg)) {
            // The placeholder shows while the small variant of anchorImg loads. An empty or null
            // URL loads the same default drawable directly.
            DrawableRequestBuilder<?> requestBuilder = Glide.with(getActivity()).load(StringUtility.toSmallIcon(anchorImg));
            requestBuilder.placeholder(R.drawable.icon_user_round_default);
            requestBuilder.into(userImgView);
        } else {
            Glide.with(getActivity())
                    .load(Integer.valueOf(R.drawable.icon_user_round_default))
                    .into(userImgView);
        }

        levelIconView.setImageResource(LevelIconUtils.getTierIcon(level));
        UserIconBinder.setLevelBadge(streamerLevel, streamerLevelView);
        anchorNameView.setText(anchorName);
        anchorIdView.setText(anchorUid);
        // The follow control uses INVISIBLE rather than GONE, so it keeps its space. It is hidden
        // for the anchor and for a viewer whose App.userInfo uid equals anchorUid. Otherwise it is
        // shown and drawn from the current isFollowing.
        if (isAnchor) {
            followLayout.setVisibility(View.INVISIBLE);
        } else {
            UserInfoBean myInfo = App.userInfo;
            if (myInfo != null && myInfo.getUid().equals(anchorUid)) {
                followLayout.setVisibility(View.INVISIBLE);
            } else {
                followLayout.setVisibility(View.VISIBLE);
                updateFollowButton();
            }
        }

        onlineCountView.setText(TextFormatter.formatCount(onlineCount));
        likeCountView.setText(TextFormatter.formatCount(likesCount));
        bucksView.setText(TextFormatter.formatCount(bucks));
        durationView.setText(TextFormatter.formatDuration(duration));
        // Only an isReal of exactly 1 shows the badge. Any other value, including the default 0,
        // removes it from the layout.
        authorizedView.setVisibility(isReal == 1 ? View.VISIBLE : View.GONE);
    }

    private boolean isFollowing() {
        return isFollowing;
    }

    /**
     * Every change to isFollowing, from a tap, an error callback or message -348, is followed by
     * this call so the background, icon and text stay in step.
     */
    private void updateFollowButton() {
        if (isFollowing()) {
            followLayout.setBackgroundResource(R.drawable.minicard_follow_bg_follow);
            followImgView.setImageResource(R.drawable.icon_live_follow_btn_focus);
            followTextView.setText(R.string.following);
        } else {
            followLayout.setBackgroundResource(R.drawable.minicard_follow_bg_unfollow);
            followImgView.setImageResource(R.drawable.icon_follow_btn_not_focus);
            followTextView.setText(R.string.follow);
        }
    }

    /**
     * All four callbacks are empty, so results from the SharePresenter built in bindListeners have
     * no effect on this screen.
     */
    private ShareView followCallback = new ShareView() {

        @Override
        public void onAuthError() {

        }

        @Override
        public void onShareResult(int actionType) {

        }

        @Override
        public void showToast2(String msg) {

        }

        @Override
        public void showError(Throwable ex) {

        }
    };

    /**
     * getArguments() is assumed non-null, which holds when the fragment is created through show().
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        anchorImg = bundle.getString("anchorImg");
        anchorUid = bundle.getString("end_pull_anchor_uid");
        isAnchor = bundle.getBoolean("isAnchor", false);
        level = bundle.getInt("level", 0);
        // A missing streamerLevel comes back as -1, while a missing level comes back as 0.
        streamerLevel = bundle.getInt("streamerLevel", -1);
        anchorName = bundle.getString("anchorName");
        isFollowing = bundle.getBoolean("isFollowing", false);
        likesCount = bundle.getString("likesCount");
        onlineCount = bundle.getString("onlineCount");
        bucks = bundle.getString("bucks");
        duration = bundle.getString("duration");

        bundle.getInt("type", 0);
        isReal = bundle.getInt("isReal", 0);

        // Ensures duration is never null after this point. onStart therefore sees an empty string
        // rather than null when no duration was passed.
        if (duration == null) {
            duration = "";
        }

        Log.d("EndStreamActivity", "initExtras: " + bundle.toString());
        Log.d("EndStreamActivity", "initExtras: " + anchorImg);
    }

    private void bindListeners() {
        submitView.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        // The presenter is built here with the empty followCallback.
        new SharePresenter(getActivity(), followCallback);
    }

    @Override
    public void onClick(View v) {
        // Inside a RoomStateView host the host finishes itself (with its own transition). Any other host activity is
        // finished.
        if (v.getId() == submitView.getId()) {
            if (getActivity() instanceof RoomStateView) {
                ((RoomStateView) getActivity()).finishActivity();
            } else {
                getActivity().finish();
            }
        } else if (v.getId() == followLayout.getId()) {
            requestFollow(!isFollowing());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to
        // fl_end_stream itself.
        return inflater.inflate(R.layout.activity_stream_end, container, false);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears queued messages for these codes once the views are gone. This stops a pending
        // -348 from calling updateFollowButton on a destroyed view.
        messageHandler.removeMessages(100000);
        messageHandler.removeMessages(348);
        messageHandler.removeMessages(-348);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A long enough stream (or, for viewers, a sent gift) arms the rating dialog
        if (!TextUtils.isEmpty(duration) && CoinFormatter.isNumeric(duration)) {
            int durInt = Integer.valueOf(duration);
            if (isAnchor) {
                if (durInt > 10 * 60) {
                    PrefsUtil.putBoolean(getActivity(), "trigger_pop_rating_dialog", true);
                    LogUtil.log("debug_log", "   EndStreamActivity -->1 满足弹窗");
                }
            } else {
                if (durInt > 10 * 60 || PrefsUtil.getBoolean(getActivity(), "had_send_gift")) {
                    PrefsUtil.putBoolean(getActivity(), "trigger_pop_rating_dialog", true);
                    LogUtil.log("debug_log", " EndStreamActivity -->2 满足弹窗");
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before readArguments, so the handler is already attached while the views are
        // still being filled.
        new RoomManager(getActivity(), messageHandler);
        readArguments();
        bindViews(view);
        updateViews();
        bindListeners();
    }


    /**
     * The host activity must contain an fl_end_stream container, whose current fragment is
     * replaced. The tag has a leading space, so a lookup by tag must match it exactly.
     */
    public static void show(FragmentActivity activity, final StreamRoomInfo room,
                             boolean isAnchor, boolean isFollowed) {
        Fragment fragment = new EndStreamFragment();
        Bundle bundle = new Bundle();
        bundle.putString("anchorImg", room.getThumbnail());
        // Room fields are repacked under the card's own keys. getTitle becomes the anchor uid,
        // getCover the name, getUrl the likes, getRoomName the online count, getRegion the bucks
        // and getCategory the duration. getStatus becomes isReal and getSortOrder becomes
        // streamerLevel.
        bundle.putString("end_pull_anchor_uid", room.getTitle());
        bundle.putBoolean("isAnchor", isAnchor);
        bundle.putInt("level", room.getRank());
        bundle.putString("anchorName", room.getCover());
        bundle.putBoolean("isFollowing", isFollowed);
        bundle.putString("likesCount", room.getUrl());
        bundle.putString("onlineCount", room.getRoomName());
        bundle.putString("bucks", room.getRegion());
        bundle.putString("duration", room.getCategory());
        bundle.putInt("type", room.getCount());
        bundle.putInt("isReal", room.getStatus());

        bundle.putInt("streamerLevel", room.getSortOrder());

        Log.d("EndStreamActivity", "start: " + bundle.toString());

        fragment.setArguments(bundle);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_end_stream, fragment, " EndStreamActivity");
        transaction.commit();
    }

    private void bindViews(View rootView) {
        userImgView = (ImageView) rootView.findViewById(R.id.user_img);
        authorizedView = (ImageView) rootView.findViewById(R.id.authorized_iv_mini);
        anchorIdView = (TextView) rootView.findViewById(R.id.anchor_id);
        anchorNameView = (TextView) rootView.findViewById(R.id.anchor_name);
        levelIconView = (ImageView) rootView.findViewById(R.id.level_icon);
        streamerLevelView = (ImageView) rootView.findViewById(R.id.end_stream_streamer_level);
        followLayout = (RelativeLayout) rootView.findViewById(R.id.follow_layout);
        followImgView = (ImageView) rootView.findViewById(R.id.follow_img);
        followTextView = (TextView) rootView.findViewById(R.id.follow_txt);
        likeCountView = (TextView) rootView.findViewById(R.id.like_count);
        onlineCountView = (TextView) rootView.findViewById(R.id.online_count);
        bucksView = (TextView) rootView.findViewById(R.id.bucks);
        durationView = (TextView) rootView.findViewById(R.id.stream_duration);
        submitView = rootView.findViewById(R.id.submit);
    }

    @Override
    public void onWaySelected(int which, boolean ischecked) {
        if (getActivity() instanceof ShareWayListener) {
            ((ShareWayListener) getActivity()).onWaySelected(which, ischecked);
        }

    }
}
