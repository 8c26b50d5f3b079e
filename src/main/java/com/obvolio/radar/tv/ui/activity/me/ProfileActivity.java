/*
 * Shows a profile screen for the user id passed in the launch intent. The header is first filled
 * from intent extras, then rebound once the user-info presenter delivers the server record. That
 * record is kept in userInfo and shared by the follow toggle, the stats cards, the avatar and the
 * chat entry, so these actions do nothing until a load has succeeded. Following and unfollowing
 * adjust the follower count text and the button look locally, without refetching. onCreate wires
 * handler into a RoomManager and registers with ContactManager; onDestroy releases both and the
 * presenter's subscriptions.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.bean.RelationResponse;
import com.obvolio.radar.tv.config.KeyNames;
import com.obvolio.radar.tv.presenter.session.AccountManager;
import com.obvolio.radar.tv.presenter.session.im.ContactManager;
import com.obvolio.radar.tv.presenter.session.im.UserInfoCache;
import com.obvolio.radar.tv.region.UserInfoPresenter;
import com.obvolio.radar.tv.upload.callback.UserInfoView;
import com.obvolio.radar.tv.service.bean.ContributionBean;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.service.format.StreamLauncher;
import com.obvolio.radar.tv.service.request.RoomManager;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoGsonBean;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.UserSettingActivity;
import com.obvolio.radar.tv.ui.activity.image.ImageDetailActivity;
import com.obvolio.radar.tv.ui.handler.BaseHandler;
import com.obvolio.radar.tv.ui.image.UserIconBinder;
import com.obvolio.radar.tv.ui.view.ContributorsView;
import com.obvolio.radar.tv.ui.view.MiniCardFollowAndFavoritesView;
import com.obvolio.radar.tv.util.CoinFormatter;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.TextFormatter;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.obvolio.radar.tv.util.im.Relationship;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.List;

/**
 * Acts as the click listener for its own views, as a ContactManager listener for friend and
 * blacklist changes, and as the UserInfoView that receives UserInfoPresenter results.
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener, ContactManager.ContactListener, UserInfoView {
	
	/**
	 * User id of the profile shown, read from KeyNames.uidKey. onCreate returns early when it is
	 * empty, so the later code that calls lid.equals relies on it being non-null.
	 */
	private String lid;
	private String userImg;
	private String userName;
	private int userLevel;
	private String signature;
	
	private ImageView navBack;
	private ImageView navRight;
	
	private CircleImageView headPortrait;
	private ImageView authorizedIcon;
	private LinearLayout userTextInfoLayout;
	private TextView nickNameText;
	private TextView userTitleText;
	private TextView cardIdText;
	private ImageView locationIcon;
	private TextView locationText;
	private TextView signatureText;
	
	private ImageView miniUserLevelIcon;
	
	private View followLayout;
	private View friendLayout;
	private ViewGroup likeFollowLayout;
	
	private TextView liveStateText;
	private MiniCardFollowAndFavoritesView likesCard;
	private MiniCardFollowAndFavoritesView favoritesCard;
	private MiniCardFollowAndFavoritesView followsCard;
	
	private ImageView anchorLevelIcon;
	
	private LinearLayout contributionLayout;
	private ContributorsView contributorsView;

	// 关注icon
	private ImageView followIcon;
	// 关注 or 已关注
	private TextView followText; 
	
	private View miniCardLayout;
	
	// 数据相关
	private RoomManager roomManager;
	/**
	 * Latest server record. It is null until the first successful load, which is why the click
	 * paths check it first.
	 */
	private UserInfoGsonBean userInfo;
	private UserInfoPresenter userInfoPresenter;
	
	/**
	 * Optional item read from the "featured_item" extra. Its live status decides whether the
	 * avatar opens a stream and whether the live badge is shown.
	 */
	private FeaturedItemInfo featuredItem;

	/**
	 * Receives messages posted through the RoomManager built in onCreate. Every message first
	 * makes the follow button clickable again. 348 is logged as a follow success and 349 as an
	 * unfollow success. Each moves the follower count by one, but only when the card text is a
	 * plain number: "41" becomes "42" on 348, while non-numeric text is left unchanged.
	 */
	private Handler handler = new BaseHandler(ProfileActivity.this) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			followLayout.setClickable(true);
			switch (msg.what) {
				case 348:
					LogUtil.debug("debug_log", "ProfileActivity-->MSG_FOLLOW_SUCCESS");
					String upText = followsCard.getUpText();
					if (CoinFormatter.isNumeric(upText)) {
						int followCount = Integer.valueOf(upText).intValue() + 1;
						followsCard.setUpText(followCount + "");
					}
					// The button look is updated and the stored flag is set, so the next tap on
					// the follow button takes the unfollow path.
					updateFollowState(1);
					userInfo.setIs_follow(1);
					break;
				case 349:
					LogUtil.debug("debug_log", "ProfileActivity-->MSG_UNFOLLOW_SUCCESS");
					String upText1 = followsCard.getUpText();
					if (CoinFormatter.isNumeric(upText1)) {
						int followCount = Integer.valueOf(upText1).intValue() - 1;
						followsCard.setUpText(followCount + "");
					}
					updateFollowState(0);
					userInfo.setIs_follow(0);
					break;
				case -348:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);

		lid = getIntent().getStringExtra(KeyNames.uidKey);
		LogUtil.debug("debug_log", "ProfileActivity lid = " + lid);
		// Without an id, onCreate returns after the layout is set but before views are bound,
		// listeners are set and data is loaded. onDestroy's null checks cover the objects that are
		// never created in that case.
		if (TextUtils.isEmpty(lid)) {
			return;
		}

		Serializable serializableExtra = getIntent().getSerializableExtra("featured_item");
		// Only a FeaturedItemInfo is kept. Any other extra leaves featuredItem null, which
		// disables the live badge and the stream-on-avatar path.
		if (serializableExtra != null && serializableExtra instanceof FeaturedItemInfo) {
			featuredItem = (FeaturedItemInfo) serializableExtra;
		}

		// Must run before bindViews, which prefills the header from userImg, userName, userLevel
		// (defaulting to 1) and signature.
		readIntentExtras();

		bindViews();
		// Comes after bindViews because it dereferences the views bound there.
		setListener();

		roomManager = new RoomManager(this, handler);
		userInfoPresenter = new UserInfoPresenter(this);
		// Results arrive through onGetUserInfoSuccess or onGetUserInfoError. The UserInfoCache
		// call also asks the shared cache to fetch this id, with no callback.
		loadUserInfo(lid);
		UserInfoCache.getInstance().fetchUserInfo(lid, null);

		// Paired with observe(this, false) in onDestroy.
		ContactManager.getInstance().observe(this, true);
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		userImg = intent.getStringExtra("userImg");
		userName = intent.getStringExtra("userName");
		userLevel = intent.getIntExtra("userLevel", 1);
		signature = intent.getStringExtra("signature");
	}

	/**
	 * Glide loads into a custom target instead of straight into the view. The drawable is applied
	 * only if headPortrait still exists and is visible when the load finishes, and
	 * resource.getCurrent() supplies the drawable that is set.
	 */
	private void loadAvatar(String avatar) {
		DrawableTypeRequest<String> builder = Glide.with(this).load(avatar);
		builder.placeholder(R.drawable.icon_user_round_default);
		builder.into(new SimpleTarget<GlideDrawable>() {
			@Override
			public void onResourceReady(final GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
				if (headPortrait == null || headPortrait.getVisibility() != View.VISIBLE) return;
				headPortrait.setImageDrawable(resource.getCurrent());
			}
		});
	}

	/**
	 * 关注和取消关注
	 */
	private void toggleFollow() {
		// Does nothing before the profile has loaded. When the user is not yet followed, the
		// button is disabled while the request runs and re-enabled on success or error. The count
		// and the state change only if the response reports success. When the user is already
		// followed, the tap opens the confirmation dialog instead.
		if (userInfo == null) return;
		if (userInfo.getIs_follow() == 0) {
			followLayout.setEnabled(false);
			Relationship.follow(userInfo.getUid(), new Relationship.RelationCallback<RelationResponse>() {
				@Override
				public void onSuccess(RelationResponse result) {
					followLayout.setEnabled(true);
					if (result.isSuccessful()) {
						String upText = followsCard.getUpText();
						if (CoinFormatter.isNumeric(upText)) {
							int followCount = Integer.valueOf(upText).intValue() + 1;
							followsCard.setUpText(followCount + "");
						}
						updateFollowState(1);
						userInfo.setIs_follow(1);
					}
				}

				@Override
				public void onError(Throwable error) {
					followLayout.setEnabled(true);
				}
			});
		} else {
			showUnfollowDialog();
		}
	}

	/**
	 * Reached from the contribution layout. It passes the displayed id, true and 4 to
	 * RecordsActivity.launch.
	 */
	public void openRecords() {
		RecordsActivity.launch(this, lid, true, 4);
	}

	/**
	 * Requires a loaded profile with a non-empty uid, and passes the server uid rather than lid.
	 * openFollowers below follows the same rule.
	 */
	private void openFavorites() {
		if (userInfo == null || TextUtils.isEmpty(userInfo.getUid())) return;
		Intent intent = new Intent(ProfileActivity.this, FavoritesActivity.class);
		intent.putExtra("ahchor_id_to_favorites", userInfo.getUid());
		startActivity(intent);
	}

	private void openFollowers() {
		if (userInfo == null || TextUtils.isEmpty(userInfo.getUid())) return;
		Intent intent = new Intent(ProfileActivity.this, FollowersActivity.class);
		intent.putExtra("anchor_id_to_followers", userInfo.getUid());
		startActivity(intent);
	}

	private void bindViews() {
		navBack = (ImageView) findViewById(R.id.nav_back);
		navRight = (ImageView) findViewById(R.id.nav_right);

		anchorLevelIcon = (ImageView) findViewById(R.id.profile_anchor_level);
		locationText = (TextView) findViewById(R.id.profile_location);
		locationIcon = (ImageView) findViewById(R.id.profile_location_image);

		miniCardLayout = findViewById(R.id.minicard_layout);

		headPortrait = (CircleImageView) findViewById(R.id.circle_iv_head_portrait);
		authorizedIcon = (ImageView) findViewById(R.id.authorized_iv_mini);
		userTextInfoLayout = (LinearLayout) findViewById(R.id.user_text_info_layout);
		miniUserLevelIcon = (ImageView) findViewById(R.id.mini_user_level);
		nickNameText = (TextView) findViewById(R.id.mini_info_nick_name);
		cardIdText = (TextView) findViewById(R.id.mini_card_id);
		signatureText = (TextView) findViewById(R.id.mini_card_signature);

		likeFollowLayout = (ViewGroup) findViewById(R.id.like_follow_layout);
		friendLayout = findViewById(R.id.profile_friend_layout);
		followLayout = findViewById(R.id.profile_follow_layout);
		followIcon = (ImageView) findViewById(R.id.profile_follow_iv);
		ImageView friendIcon = (ImageView) findViewById(R.id.profile_friend_iv);
		followText = (TextView) findViewById(R.id.profile_tv_follow);
		TextView friendText = (TextView) findViewById(R.id.profile_tv_friend);

		followLayout.setOnClickListener(this);
		friendLayout.setOnClickListener(this);

		likesCard = (MiniCardFollowAndFavoritesView) findViewById(R.id.mini_card_info_likes);
		favoritesCard = (MiniCardFollowAndFavoritesView) findViewById(R.id.mini_card_info_favorites);
		followsCard = (MiniCardFollowAndFavoritesView) findViewById(R.id.mini_card_info_follows);

		likesCard.setUpTextColor(ContextCompat.getColor(this, R.color.white));
		likesCard.setDownTextColor(ContextCompat.getColor(this, R.color.white));
		favoritesCard.setUpTextColor(ContextCompat.getColor(this, R.color.white));
		favoritesCard.setDownTextColor(ContextCompat.getColor(this, R.color.white));
		followsCard.setUpTextColor(ContextCompat.getColor(this, R.color.white));
		followsCard.setDownTextColor(ContextCompat.getColor(this, R.color.white));

		liveStateText = (TextView) findViewById(R.id.live_state);

		likesCard.setDownText(getString(R.string.me_likes));
		favoritesCard.setDownText(getString(R.string.me_menu_following));
		followsCard.setDownText(getString(R.string.me_menu_followers));

		// The header is prefilled only when an avatar URL was passed. In that case the text block
		// shows the level, the optional name and signature, and the formatted id. Otherwise the
		// text block stays invisible until bindUserInfo shows it.
		if (userImg != null) {
			headPortrait.setVisibility(View.VISIBLE);
			loadAvatar(userImg);

			// 等级
			userTextInfoLayout.setVisibility(View.VISIBLE);
			UserIconBinder.loadRankDrawable(this, userLevel, miniUserLevelIcon);
			if (userName != null) {
				nickNameText.setText(userName);
			}
			cardIdText.setText(getString(R.string.text_lid_display, lid));

			if (signature != null) {
				signatureText.setText(signature);
			}
		} else {
			userTextInfoLayout.setVisibility(View.INVISIBLE);
		}

		contributionLayout = (LinearLayout) findViewById(R.id.layout_contribution);
		contributorsView = (ContributorsView) findViewById(R.id.contributors_view);

		userTitleText = (TextView) findViewById(R.id.user_title);

		// 账号 "3" 或者是自己时隐藏关注、私信入口
		if ("3".equals(lid) || lid.equals(AccountManager.getUid())) {
			likeFollowLayout.setVisibility(View.GONE);
			followLayout.setVisibility(View.GONE);
			friendLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Reached only through toggleFollow after its null check, so userInfo is set here. On confirm,
	 * the dialog is dismissed right away while the unfollow request runs. Success is handled like
	 * a follow, but in reverse: the count goes down by one and the state becomes 0.
	 */
	private void showUnfollowDialog() {
		DialogUtil.showTwoButtonDialog(
				this,
				"Unfollow this user?",
				null,
				"Unfollow",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						followLayout.setEnabled(false);
						Relationship.unfollow(
								userInfo.getUid(),
								new Relationship.RelationCallback<ObvoLioResponse>() {
									@Override
									public void onSuccess(ObvoLioResponse result) {
										followLayout.setEnabled(true);
										if (result.isSuccessful()) {
											String upText = followsCard.getUpText();
											if (CoinFormatter.isNumeric(upText)) {
												int followCount = Integer.valueOf(upText).intValue() - 1;
												followsCard.setUpText(followCount + "");
											}
											updateFollowState(0);
											userInfo.setIs_follow(0);
										}
									}

									@Override
									public void onError(Throwable error) {
										followLayout.setEnabled(true);
									}
								});
						dialog.dismiss();
					}
				}, "Cancel", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						followLayout.setClickable(true);
						dialog.dismiss();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 is the one used when the settings screen is opened from navRight. An OK
		// result marks the profile as not followed and rebinds it from the stored record.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			userInfo.setIs_follow(0);
			bindUserInfo(userInfo);
		}
	}

	/**
	 * Live status 1 on the featured item opens the stream; any other status, or no item, opens the
	 * avatar image instead.
	 */
	private void onAvatarClick(final View sharedView) {
		// 如果用户正在直播，则进入直播间
		if (featuredItem != null && featuredItem.getLive_status() == 1) {
			startLive();
		} else {
			// 否则查看头像大图
			openImageDetail(sharedView);
		}
	}

	private void startLive() {
		StreamLauncher.pullStream(this, featuredItem);
	}

	/**
	 * Needs a loaded record for the image URL. Passing 0, 0 suppresses the default window
	 * animation for this launch.
	 */
	private void openImageDetail(View sharedView) {
		if (userInfo != null) {
			startActivity(ImageDetailActivity.createIntentFromView(this, sharedView, userInfo.getUserimg()));
			overridePendingTransition(0, 0);
		}
	}

	private void setListener() {
		navRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (userInfo != null) {
					final Intent intent = UserSettingActivity.createIntent(ProfileActivity.this, lid, true);
					startActivityForResult(intent, 100);
				}
			}
		});

		followsCard.setOnClickListener(this);
		favoritesCard.setOnClickListener(this);
		headPortrait.setOnClickListener(this);

		contributionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openRecords();
			}
		});
	}

	private void loadUserInfo(String lid) {
		userInfoPresenter.loadUserInfo(lid, 1);
	}

	/**
	 * Set after super.finish so the exit uses the finish slide pair.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.finish_right_in, R.anim.finish_right_out);
	}

	/**
	 * Removing every callback and message keeps handleMessage from touching views after the screen
	 * is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (roomManager != null) {
			roomManager.destroy();
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (userInfoPresenter != null) {
			userInfoPresenter.unsubscribeAll();
		}
		ContactManager.getInstance().observe(this, false);
	}

	@Override
	public void onFriendsAdded(List<String> friends) {
		LogUtil.debug("debug_log", "ProfileActivity --> onFriendsAdded() " + " size = " + friends.size()
				+ "  account = " + (friends != null && friends.size() > 0 ? friends.get(0) : 0) + "  lid =" + lid);
		if (friends.contains(lid)) {
			updateFollowState(1);
			navBack.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBlacklistAdded(List<String> friends) {
	}

	@Override
	public void onBlacklistRemoved(List<String> friends) {
	}

	@Override
	public void onFriendsDeleted(List<String> friends) {
		if (friends.contains(lid)) {
			navBack.setVisibility(View.GONE);
		}
	}

	@Override
	public void onGetUserInfoSuccess(UserInfoGsonBean userInfoResult) {
		bindUserInfo(userInfoResult);
	}

	@Override
	public void onGetUserInfoError(Throwable throwable) {

	}

	/**
	 * Runs on each successful load and again from onActivityResult. A null record leaves the
	 * previous state untouched. Counts are passed through TextFormatter.formatCount, so the card
	 * text may not be numeric, which the follow handlers allow for.
	 */
	public void bindUserInfo(UserInfoGsonBean userInfo) {
		if (userInfo == null) return;
		this.userInfo = userInfo;
		likesCard.setUpText(TextFormatter.formatCount((float) userInfo.getLike()));
		favoritesCard.setUpText(TextFormatter.formatCount((float) userInfo.getFavorites()));
		followsCard.setUpText(TextFormatter.formatCount((float) userInfo.getFollower()));

		headPortrait.setVisibility(View.VISIBLE);
		LogUtil.debug("debug_log", "ProfileActivity-->setUserInfo: img " + userInfo.getUserimg() + ", \n" + userImg);
		if (userInfo.getUserimg() != null) {
			loadAvatar(userInfo.getUserimg());
		}
		userTitleText.setText(userInfo.getUser_title());

		userTextInfoLayout.setVisibility(View.VISIBLE);

		// Both getStreamerExp() and getExp() are dereferenced directly, so the record must carry
		// both.
		UserIconBinder.setLevelBadge(userInfo.getStreamerExp().getLvl(), anchorLevelIcon);
		UserIconBinder.loadRankDrawable(this, userInfo.getExp().getLvl(), miniUserLevelIcon);

		// Name and signature are set whenever the server returns them.
		if (userInfo.getName() != null) {
			nickNameText.setText(userInfo.getName());
		}
		// The id line is always rewritten. Name and signature keep their prefilled intent values
		// when the server returns null.
		cardIdText.setText(getString(R.string.text_lid_display, lid));

		final String location = userInfo.getLocation();
		// An empty location hides only the icon; locationText keeps its previous text and
		// visibility.
		if (!TextUtils.isEmpty(location)) {
			locationText.setText(location);
			locationIcon.setVisibility(View.VISIBLE);
		} else {
			locationIcon.setVisibility(View.GONE);
		}

		if (userInfo.getSignature() != null) {
			signatureText.setText(userInfo.getSignature());
		}

		LogUtil.debug("debug_log", "ProfileActivity -->获取到用户信息  follow状态 = " + userInfo.getIs_follow());
		// Uses the same 0/1 flag that toggleFollow reads, so the button look always matches the
		// next action.
		updateFollowState(userInfo.getIs_follow());

		miniCardLayout.setVisibility(View.VISIBLE);

		// Account "3" hides the stats row; any other id shows it.
		if ("3".equals(lid)) {
			likeFollowLayout.setVisibility(View.GONE);
		} else {
			if (lid.equals(PrefsUtil.getString(this, "uid"))) {
				likeFollowLayout.setVisibility(View.VISIBLE);
			} else {
				likeFollowLayout.setVisibility(View.VISIBLE);
			}
		}

		// Status 1 shows the live badge and 2 hides it. Any other status, or no featured item,
		// leaves the badge as the layout set it.
		if (featuredItem != null && featuredItem.getLive_status() == 1) {
			liveStateText.setVisibility(View.VISIBLE);
		} else if (featuredItem != null && featuredItem.getLive_status() == 2) {
			liveStateText.setVisibility(View.GONE);
		}

		List<ContributionBean> contribution = userInfo.getContribution();
		// Contributors are shown only when there is at least one entry; null or empty leaves the
		// view's visibility unchanged.
		if (contribution != null && contribution.size() != 0) {
			contributorsView.setPhotoPortrait(contribution);
			contributorsView.setVisibility(View.VISIBLE);
		}

		// An is_real value of 1 shows the authorized badge; any other value hides it.
		if (userInfo.getIs_real() == 1) {
			authorizedIcon.setVisibility(View.VISIBLE);
		} else {
			authorizedIcon.setVisibility(View.GONE);
		}
		refreshUi();
	}

	/**
	 * 1 gives the "Following" look and 0 gives the "Follow" look. Any other value leaves the
	 * button unchanged.
	 */
	private void updateFollowState(int followState) {
		LogUtil.debug("debug_log", "ProfileActivity --> setFollowImg()");

		if (followState == 1) {
			followIcon.setImageResource(R.drawable.icon_following_3);
			followText.setText("Following");
			followText.setTextColor(Color.parseColor("#000000"));
			followLayout.setBackgroundResource(R.drawable.profile_unfollow_bg);
		} else if (followState == 0) {
			followIcon.setImageResource(R.drawable.icon_heart_me);
			followText.setText("Follow");
			followText.setTextColor(Color.parseColor("#ffffff"));
			followLayout.setBackgroundResource(R.drawable.minicard_follow_bg_unfollow);
		}
		refreshUi();
	}

	/**
	 * Dispatches by view identity. The chat button opens a P2P session with lid, and only after
	 * the profile has loaded.
	 */
	@Override
	public void onClick(View v) {
		if (v == followsCard) {
			openFollowers();
		} else if (v == favoritesCard) {
			openFavorites();
		} else if (v == headPortrait) {
			onAvatarClick(headPortrait);
		}else if (v == followLayout){
			toggleFollow();
		}else if (v == friendLayout ) {
			if (userInfo == null) return;
			ImUtil.openChatDefault(ProfileActivity.this, lid, SessionTypeEnum.P2P.getValue());
		}
	}

	private void refreshUi() {
	}
}
