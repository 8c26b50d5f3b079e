/*
 * Runs a chat screen for one session. For P2P sessions it also adds a follow header above the
 * messages, showing the peer's avatar, name, ID, levels and a follow button. The
 * ChatSessionPresenter made in createPresenter reports back through showRelation, showUserInfo and
 * showBanned, and follow clicks are sent back to it. Contact and team-member listeners registered
 * in onViewCreated keep the follow indicator ivPhoto and the header's name and avatar current;
 * they are removed in onDestroyView. Header widgets are inflated only for P2P sessions.
 */
package com.obvolio.radar.tv.ui.fragment.im;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.chat.ChatPresenter;
import com.obvolio.radar.tv.chat.ChatSessionPresenter;
import com.obvolio.radar.tv.friend.view.UserInfoView;
import com.obvolio.radar.tv.presenter.session.im.ContactManager;
import com.obvolio.radar.tv.presenter.session.im.UserInfoCache;
import com.obvolio.radar.tv.presenter.nim.observer.TeamMemberChangeDispatcher;
import com.obvolio.radar.tv.presenter.nim.observer.TeamMemberChangeHub;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoGsonBean;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.image.UserIconBinder;
import com.obvolio.radar.tv.ui.image.rank.ConsumeLevelIcons;
import com.obvolio.radar.tv.ui.image.rank.RankIcons;
import com.obvolio.radar.tv.util.ChatImageTransforms;
import com.obvolio.radar.tv.util.LogUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public class RelationshipChatFragment extends ImMessageFragment
    implements ContactManager.ContactListener, UserInfoView, TeamMemberChangeDispatcher.OnMembersChangedListener {

  private View headView;
  private ImageView avatarView;
  private ImageView levelIcon;
  private TextView nameView;
  private TextView idView;
  private ImageView streamLevelIcon;
  private TextView followButton;
  private ImageView sexIcon;
  private TextView hintView;
  private String sessionId;
  private SessionTypeEnum sessionType;
  private ChatSessionPresenter sessionPresenter;

  /**
   * The "session_id" and "type" keys stored here are read back by createPresenter and
   * onViewCreated.
   */
  public static BaseChatFragment newInstance(String sessionId, int sessionType) {
    BaseChatFragment fragment = new RelationshipChatFragment();
    Bundle bundle = new Bundle();
    bundle.putString("session_id", sessionId);
    bundle.putInt("type", sessionType);
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Keeps the presenter in sessionPresenter as well, so this class can call its session-specific
   * methods. The session type defaults to 0 when absent.
   */
  @Override
  protected ChatPresenter createPresenter() {
    String sessionId = this.getArguments().getString("session_id");
    int sessionType = this.getArguments().getInt("type", 0);
    sessionPresenter = new ChatSessionPresenter(sessionId, sessionType, this);
    return sessionPresenter;
  }

  /**
   * Inflates the follow header and wires its clicks, but does not attach it; showRelation
   * adds it. The level, stream level and sex icons start hidden until showUserInfo fills them.
   */
  private void inflateFollowHeader() {
    headView =
        getActivity().getLayoutInflater().inflate(R.layout.include_follow_head_view, recyclerView, false);
    avatarView = (ImageView) headView.findViewById(R.id.iv_avatar);
    levelIcon = (ImageView) headView.findViewById(R.id.iv_level);
    nameView = (TextView) headView.findViewById(R.id.tv_name);
    idView = (TextView) headView.findViewById(R.id.tv_id);
    streamLevelIcon = (ImageView) headView.findViewById(R.id.iv_stream_level);
    followButton = (TextView) headView.findViewById(R.id.tv_follow);
    sexIcon = (ImageView) headView.findViewById(R.id.iv_sex);
    followButton.setOnClickListener(this);
    hintView = (TextView) headView.findViewById(R.id.tv_hint);
    avatarView.setOnClickListener(this);
    nameView.setOnClickListener(this);
    idView.setOnClickListener(this);
    levelIcon.setVisibility(View.GONE);
    streamLevelIcon.setVisibility(View.GONE);
    sexIcon.setVisibility(View.GONE);
  }

  /**
   * Only logs the banned flag; the screen does not change.
   */
  @Override public void showBanned(boolean isBanned) {
    LogUtil.debug("RelationshipChatFragment", isBanned + "");
  }

  // 4 hides the follow header; 2, 1 and 3 show it with the matching follow state
  @Override public void showRelation(int relation) {
    if (relation == 4) {
      if (loadMoreWrapper.containsHeader(headView)) {
        loadMoreWrapper.removeHeader(headView);
      }
    } else {
      // The header is attached only once, on the first relation other than 4. The insert is
      // announced at the last header index, and the list scrolls to the final item. For example,
      // with 10 messages and 1 header it scrolls to position 10.
      if (!loadMoreWrapper.containsHeader(headView)) {
        loadMoreWrapper.addHeader(headView);
        loadMoreWrapper.notifyItemInserted(loadMoreWrapper.getHeaderCount() - 1);
        scrollToPosition((adapter.getItemCount() + loadMoreWrapper.getHeaderCount()) - 1);
        // Shows the cached peer name and avatar at once; refreshUserInfo then supplies the full
        // profile through showUserInfo.
        bindUserInfo(UserInfoCache.getInstance().getUserInfo(sessionId));
        sessionPresenter.refreshUserInfo();
      }
      // 显示不同的信息
      if (relation == 2) {
        hintView.setText(
            String.format(
                "%s is following you. Follow back now?", UserInfoCache.getInstance().getUserName(sessionId)
            )
        );
        hintView.setVisibility(View.VISIBLE);
        updateFollowButton(false);
      } else if (relation == 1) {
        hintView.setVisibility(View.GONE);
        updateFollowButton(true);
      } else if (relation == 3) {
        hintView.setVisibility(View.GONE);
        updateFollowButton(false);
      }
      // The tag holds the relation, which onClick reads to decide whether to send a follow
      // request.
      followButton.setTag(relation);
      followButton.setEnabled(true);
    }
  }

  /**
   * For P2P sessions, the indicator is shown as soon as the peer appears in the added list; the
   * loop stops at that match.
   */
  @Override public void onFriendsAdded(List<String> added) {
    for (String s : added) {
      if (sessionType == SessionTypeEnum.P2P) {
        if (s.equals(sessionId)) {
          ivPhoto.setVisibility(View.VISIBLE);
          return;
        }
      }
    }
  }

  /**
   * Fills the header from the full profile. The level icon shows only when exp is present, and the
   * stream level only when its level is at least 0.
   */
  @Override public void showUserInfo(UserInfoGsonBean userInfo) {
    DrawableRequestBuilder requestBuilder = Glide.with(getActivity()).load(userInfo.getUserimg());
    requestBuilder.placeholder(R.drawable.message_user_avatar_default);
    requestBuilder.transform(ChatImageTransforms.getInstance(getActivity()).getCircleTransforms());
    // SOURCE makes Glide keep the originally downloaded data on disk rather than the resized
    // result.
    requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
    requestBuilder.into(avatarView);
    nameView.setText(userInfo.getName());
    idView.setText("LID: " + sessionId);
    if (userInfo.getExp() != null) {
      int lvl = userInfo.getExp().getLvl();
      levelIcon.setVisibility(View.VISIBLE);
      levelIcon.setImageResource(ConsumeLevelIcons.getLevelIcon(lvl));
    } else {
      levelIcon.setVisibility(View.GONE);
    }
    if (userInfo.getStreamerExp() != null) {
      int lvl = userInfo.getStreamerExp().getLvl();
      if (lvl >= 0) {
        streamLevelIcon.setVisibility(View.VISIBLE);
        streamLevelIcon.setImageResource(RankIcons.getRankIcon(lvl));
      } else {
        streamLevelIcon.setVisibility(View.GONE);
      }
    } else {
      streamLevelIcon.setVisibility(View.GONE);
    }
    sexIcon.setVisibility(View.VISIBLE);
    // getSex must hold an integer string, because Integer.parseInt throws NumberFormatException
    // otherwise.
    UserIconBinder.setGenderIconOrHide(Integer.parseInt(userInfo.getSex()), sexIcon);
  }

  @Override public void onFriendsDeleted(List<String> removed) {
    for (String s : removed) {
      if (sessionType == SessionTypeEnum.P2P) {
        if (s.equals(sessionId)) {
          ivPhoto.setVisibility(View.GONE);
          return;
        }
      }
    }
  }

  /**
   * When the peer is among the changed members, the header is rebound from the cache and the
   * message rows are redrawn too.
   */
  @Override public void onMembersChanged(List<String> uid) {
    if (uid.contains(sessionId)) {
      bindUserInfo(UserInfoCache.getInstance().getUserInfo(sessionId));
      adapter.notifyDataSetChanged();
    }
  }

  @Override public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.iv_avatar:
      case R.id.tv_name:
      case R.id.iv_level:
        startActivity(ViewProfileActivity.buildUidIntent(getActivity(), sessionId));
        break;
      case R.id.tv_follow:
        // A follow request is sent only for states 2 and 3. The button is disabled either way
        // until showRelation enables it again.
        if ((int) v.getTag() != 1) {
          sessionPresenter.followAndShowRelation(sessionId);
        }
        v.setEnabled(false);
        break;
    }
  }

  /**
   * Passing false to registerObserver unregisters this fragment, matching the true registration in
   * onViewCreated.
   */
  @Override public void onDestroyView() {
    super.onDestroyView();
    ContactManager.getInstance().registerObserver(this, false);
    TeamMemberChangeHub.removeListener(this);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    sessionId = getArguments().getString("session_id");
    // A missing "type" is read as 0 before being mapped to a SessionTypeEnum.
    sessionType = SessionTypeEnum.typeOfValue(getArguments().getInt("type", 0));
    if (sessionType == SessionTypeEnum.P2P) {
      // When the cache has no entry yet, it is asked to fetch one; the null callback means no
      // reply comes back here.
      if (UserInfoCache.getInstance().getUserInfo(sessionId) == null) {
        UserInfoCache.getInstance().requestUserInfo(sessionId, null);
      }
      inflateFollowHeader();
      TeamMemberChangeHub.addListener(this);
      ContactManager.getInstance().registerObserver(this, true);
      // Sets the starting follow indicator; onFriendsAdded and onFriendsDeleted keep it
      // current.
      ivPhoto.setVisibility(ContactManager.getInstance().isFollowing(sessionId) ? View.VISIBLE : View.GONE);
    }
    sessionPresenter.refreshSendFlags();
  }

  /**
   * Reads the avatar and name from UserInfoCache by sessionId instead of from the user argument.
   */
  private void bindUserInfo(NimUserInfo user) {
    String avatarUrl = UserInfoCache.getInstance().getAvatar(sessionId);
    DrawableRequestBuilder requestBuilder = Glide.with(getActivity()).load(avatarUrl);
    requestBuilder.placeholder(R.drawable.message_user_avatar_default);
    requestBuilder.transform(ChatImageTransforms.getInstance(getActivity()).getCircleTransforms());
    requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
    requestBuilder.into(avatarView);
    String userName = UserInfoCache.getInstance().getUserName(sessionId);
    nameView.setText(userName);
    idView.setText("LID: " + sessionId);
  }

  /**
   * true shows the grey "Following" style, and false the white "Follow" style. setBounds is needed
   * because setCompoundDrawables draws each drawable using its own bounds.
   */
  private void updateFollowButton(boolean isFollow) {
    if (isFollow) {
      followButton.setText("Following");
      followButton.setTextColor(getResources().getColor(R.color.text_70));
      followButton.setBackgroundResource(R.drawable.profile_unfollow_bg);
      Drawable drawable = getResources().getDrawable(R.drawable.icon_following_3);
      drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
      followButton.setCompoundDrawables(drawable, null, null, null);
    } else {
      followButton.setText("Follow");
      followButton.setTextColor(getResources().getColor(R.color.white));
      followButton.setBackgroundResource(R.drawable.minicard_follow_bg_unfollow);
      Drawable drawable = getResources().getDrawable(R.drawable.icon_heart_me);
      drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
      followButton.setCompoundDrawables(drawable, null, null, null);
    }
  }
}
