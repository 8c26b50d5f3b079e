/*
 * Shows the friend requests from a single account, identified by a session id, below a header with
 * that user's avatar, name, ID and level icons. IncomingRequestPresenter loads and observes the
 * system messages and passes them back through showSystemMessages or showSystemMessageEmpty. The
 * accept and ignore buttons are enabled according to the status of the newest message. When no
 * request messages remain, it opens the normal P2P chat, returns RESULT_OK and closes; ignoring a
 * request returns result code 100 instead. Both results carry the session id.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.chat.IncomingRequestPresenter;
import com.obvolio.radar.tv.friend.view.SystemMessageView;
import com.obvolio.radar.tv.presenter.session.im.UserInfoCache;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.adapter.SystemMessageAdapter;
import com.obvolio.radar.tv.ui.image.rank.ConsumeLevelIcons;
import com.obvolio.radar.tv.ui.image.rank.RankIcons;
import com.obvolio.radar.tv.ui.view.recyclerview.HeaderFooterAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.util.ChatImageTransforms;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

/**
 * 好友申请
 */
public class AcceptFriendRequestChatActivity extends BaseNavActivity implements SystemMessageView, View.OnClickListener, OnItemClickListener {


    /**
     * ButterKnife fills these three fields when ButterKnife.bind runs in onCreate; they stay null
     * until then.
     */
    RecyclerView recyclerView; //列表
    TextView tvIgnore; //忽略
    TextView tvAccept; //同意

    //会话ID
    private String sessionId;
    private IncomingRequestPresenter presenter;
    private SystemMessageAdapter adapter; // 消息适配器

    /**
     * These header views are looked up by hand from the inflated header, because they are not part
     * of the activity layout that ButterKnife binds.
     */
    ImageView avatarView; //头像
    ImageView levelView; // 消费等级
    ImageView streamLevelView; //主播等级
    TextView nameView; // 用户名
    TextView idView; //ID

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_accept_friend_request_chat_setting;
    }


    /**
     * The session_id extra is required, because onCreate uses it for the profile, the avatar and
     * the presenter.
     */
    public static Intent createIntent(Context context, String sessionId) {
        return new Intent(context, AcceptFriendRequestChatActivity.class)
                .putExtra("session_id", sessionId);
    }

    @Override
    public void finish() {
        super.finish();
        // Because every close path goes through finish, the slide-out animation plays for back,
        // for an empty list and for any other finish call.
        overridePendingTransition(R.anim.finish_right_in, R.anim.finish_right_out);
    }

    @Override
    public void showSystemMessages(List<SystemMessage> messages) {
        adapter.setItems(messages);
        adapter.notifyDataSetChanged();
        if (messages != null && messages.size() > 0) {
            // The header sits at position 0, so the last of n messages is at position n; with 3
            // messages, positions 1 to 3 hold them and the list scrolls to 3.
            recyclerView.scrollToPosition(messages.size());

            SystemMessage message = messages.get(messages.size() - 1);
            // Only the newest message sets the buttons. An ignored request can still be accepted,
            // and a passed one can't be acted on. Any other status, or an empty list, leaves the
            // buttons as they were.
            if (message.getStatus() == SystemMessageStatus.init) {
                tvIgnore.setEnabled(true);
                tvAccept.setEnabled(true);
            } else if (message.getStatus() == SystemMessageStatus.ignored) {
                tvIgnore.setEnabled(false);
                tvAccept.setEnabled(true);
            } else if (message.getStatus() == SystemMessageStatus.passed) {
                tvIgnore.setEnabled(false);
                tvAccept.setEnabled(false);
            }
        }
    }


    @Override
    public void showSystemMessageEmpty() {
        // With nothing left to accept, the normal one-to-one chat opens instead, and the caller
        // gets the session id back with RESULT_OK.
        ImUtil.openChatDefault(this, sessionId, SessionTypeEnum.P2P.getValue());
        Intent intent = new Intent();
        intent.putExtra("session_id", sessionId);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar: //头像
            case R.id.tv_id:  //ID
            case R.id.tv_name:  //用户名字
                startActivity(ViewProfileActivity.buildUidIntent(this, sessionId));
                break;
            case R.id.tv_accept: //同意
                // A disabled accept button still receives clicks here, so the enabled check is
                // what blocks the action.
                if (!v.isEnabled()) {
                    return;
                }
                presenter.initSubscriptions();
                break;
            case R.id.tv_ignore: //忽略
                if (v.isEnabled()) {
                    presenter.ignoreRequest();
                    Intent intent = new Intent();
                    intent.putExtra("session_id", sessionId);
                    // Result code 100 tells the caller this request was ignored. The screen stays
                    // open, and disabling the button stops a second ignore.
                    setResult(100, intent);
                    v.setEnabled(false);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter transition is set before super.onCreate so it applies to this activity's
        // opening.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must come before any use of recyclerView, tvIgnore or tvAccept.
        ButterKnife.bind(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this)); //线性布局
        // The list is passed as the parent only to give the header its layout params; with
        // attachToRoot false, the header is actually added through HeaderFooterAdapter below.
        View headerView = getLayoutInflater().inflate(R.layout.include_head_user_info, recyclerView, false);
        avatarView = (ImageView) headerView.findViewById(R.id.iv_avatar);
        levelView = (ImageView) headerView.findViewById(R.id.iv_level);
        nameView = (TextView) headerView.findViewById(R.id.tv_name);
        idView = (TextView) headerView.findViewById(R.id.tv_id);
        streamLevelView = (ImageView) headerView.findViewById(R.id.iv_stream_level);
        avatarView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        idView.setOnClickListener(this);

        sessionId = getIntent().getStringExtra("session_id");
        NimUserInfo userInfo = UserInfoCache.getInstance().getUserInfo(sessionId);
        String avatar = UserInfoCache.getInstance().getAvatar(sessionId);
        DrawableRequestBuilder request = Glide.with(this).load(avatar);
        request.placeholder(R.drawable.message_user_avatar_default);
        request.transform(ChatImageTransforms.getInstance(this).getCircleTransforms());
        // The avatar is loaded as a circle with a placeholder, and Glide caches the source image
        // on disk.
        request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        request.into(avatarView);

        String name = UserInfoCache.getInstance().getDisplayName(sessionId);
        nameView.setText(name);
        setTitle2("Friend Request");
        idView.setText("LID: " + sessionId);

        if (userInfo != null && userInfo.getExtensionMap() != null) {
            Object level = userInfo.getExtensionMap().get("level");
            // Only Integer values show an icon; a missing value or a value of another type hides
            // the level icon.
            if (level != null && level instanceof Integer) {
                int icon = (int) level;
                levelView.setVisibility(View.VISIBLE);
                levelView.setImageResource(ConsumeLevelIcons.getLevelIcon(icon));
            } else {
                levelView.setVisibility(View.GONE);
            }

            Object streamLevel = userInfo.getExtensionMap().get("streamer_level");
            if (streamLevel != null && streamLevel instanceof Integer) {
                int streamerLevel = (int) streamLevel;
                // A negative streamer level hides the icon, so -1 hides it and 0 shows
                // RankIcons.getRankIcon(0).
                if (streamerLevel < 0) {
                    streamLevelView.setVisibility(View.GONE);
                } else {
                    streamLevelView.setVisibility(View.VISIBLE);
                    streamLevelView.setImageResource(RankIcons.getRankIcon(streamerLevel));
                }
            } else {
                streamLevelView.setVisibility(View.GONE);
            }

        } else {
            levelView.setVisibility(View.GONE);
            streamLevelView.setVisibility(View.GONE);
        }

        adapter = new SystemMessageAdapter(this);
        adapter.setOnItemClickListener(this); // 条目点击监听
        HeaderFooterAdapter headerFooterAdapter = new HeaderFooterAdapter(adapter);
        headerFooterAdapter.addHeader(headerView);
        recyclerView.setAdapter(headerFooterAdapter);
        // The presenter is created last because its callbacks write to the adapter and the
        // buttons, which must already exist.
        presenter = new IncomingRequestPresenter(sessionId, this);
        presenter.observeMessages();
        presenter.loadMessages();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This releases what the presenter subscribed to in observeMessages.
        presenter.unsubscribeAll();
    }

    @Override
    public void onItemClick(View view, int position) {
        // 列表首项为头部视图，需减一
        SystemMessage message = adapter.getItem(position - 1);
        switch (view.getId()) {
            // Only avatar taps inside a message are handled, and they open the sender's profile
            // from getFromAccount rather than the session id.
            case R.id.iv_avatar:
                startActivity(ViewProfileActivity.buildUidIntent(this, message.getFromAccount()));
                break;
        }
    }
}
