/*
 * Settings screen for a one-to-one chat with the user whose id arrives in the launching intent
 * built by newIntent. onCreate paints the header from UserInfoCache first. It then fetches profile
 * data from the server and rebinds the header with level, streamer-rank and gender icons. The mute
 * and block switches stay hidden until onResume copies the IM SDK's notify and blacklist state
 * into them without firing listeners; later user toggles go through onCheckedChanged to the SDK.
 * ContactManager callbacks, registered in onCreate and removed in onDestroy, show the add-people
 * row only while the user is a friend.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kyleduo.switchbutton.SwitchButton;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.api.network.NetworkUtils;
import com.obvolio.radar.tv.bean.UserInfoResponse;
import com.obvolio.radar.tv.config.KeyNames;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.uikit.contact_selector.activity.ContactSelectActivity;
import com.obvolio.radar.tv.activate.ReportPresenter;
import com.obvolio.radar.tv.report.view.ReportView;
import com.obvolio.radar.tv.presenter.session.AccountManager;
import com.obvolio.radar.tv.presenter.nim.team.TeamUtils;
import com.obvolio.radar.tv.presenter.session.im.ContactManager;
import com.obvolio.radar.tv.presenter.session.im.UserInfoCache;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoGsonBean;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.image.UserIconBinder;
import com.obvolio.radar.tv.ui.image.rank.ConsumeLevelIcons;
import com.obvolio.radar.tv.ui.image.rank.RankIcons;
import com.obvolio.radar.tv.util.ChatImageTransforms;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.ImageUrlUtil;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.obvolio.radar.tv.util.im.MuteManager;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 点对点聊天（联系人）设置界面
 */
public class P2PChatSettingActivity extends BaseNavActivity
        implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, ContactManager.ContactListener ,
        ReportView {
    /**
     * Both switches are found by the same child id R.id.sb inside different rows, so
     * onCheckedChanged tells them apart by object identity.
     */
    SwitchButton muteSwitch, blockSwitch;
    TextView idView, nameView;
    ImageView avatarView, sexView, levelView, streamLevelView;
    TextView unfriendButton;
    View reportLayout;
    LinearLayout addPeopleLayout, clearChatLayout;
    /**
     * Peer account id from the intent extra; every SDK call, report, bus post and header bind on
     * this screen is keyed by it.
     */
    private String userId;
    /**
     * Raw session-type value from the "type" extra, default 0, converted with
     * SessionTypeEnum.typeOfValue when clearing history.
     */
    private int chatType;
    /**
     * Created at the end of onCreate and unsubscribed in onDestroy; results come back through
     * onReportSuccess and onReportError.
     */
    private ReportPresenter reportPresenter;

    /**
     * Asks ImUtil to add this user to the blacklist with fixed "0" and null arguments; no result
     * is awaited and the switch is not touched here.
     */
    private void addToBlacklist() {
        ImUtil.updateBlackList(true, userId, "0", null);
    }

    /**
     * 删除好友
     */
    private void deleteFriend() {
        // On success, posts "delete_chat" with the user id on SubscriptionHub; the failure and
        // exception callbacks do nothing, so the user gets no feedback either way.
        NIMClient.getService(FriendService.class).deleteFriend(userId).
                setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        SubscriptionHub.getInstance().post("delete_chat", userId);
                    }

                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                });
    }

    /**
     * 加载用户信息，不做缓存
     */
    private void loadUserInfo() {
        // Always asks the server, bypassing UserInfoCache, and binds only a successful response
        // while the activity is not finishing, because the reply can arrive after the screen has
        // closed.
        ObvoLioApi.ApiClient.getService().getUserInfo("getUserInfo", userId, 0)
                .compose(SchedulerTransformer.create())
                .subscribe(new DefaultSubscriber<UserInfoResponse>() {
                    @Override
                    public void onNext(UserInfoResponse responseBody) {
                        if (responseBody.isSuccessful()) {
                            if (!isFinishing()) {
                                bindUserInfo(responseBody.getData());
                            }
                        }
                    }
                });
    }

    /**
     * Mirror of addToBlacklist with false, removing this user from the blacklist.
     */
    private void removeFromBlacklist() {
        ImUtil.updateBlackList(false, userId, "0", null);
    }

    /**
     * Reads the SDK's stored notify and blacklist flags and writes them with the NoEvent setter,
     * so onCheckedChanged does not fire and nothing is sent back. Mute is the inverse of notify:
     * notify true leaves the mute switch off. The switches become visible only here, once they
     * hold real state.
     */
    private void refreshSwitches() {
        boolean notify = NIMClient.getService(FriendService.class).isNeedMessageNotify(userId);
        boolean inBlackList = NIMClient.getService(FriendService.class).isInBlackList(userId);

        muteSwitch.setCheckedImmediatelyNoEvent(!notify);
        blockSwitch.setCheckedImmediatelyNoEvent(inBlackList);
        blockSwitch.setVisibility(View.VISIBLE);
        muteSwitch.setVisibility(View.VISIBLE);
    }

    /**
     * 拉黑/移除黑名单
     */
    private void updateBlock(final boolean inBlack) {
        // Checked means blocked: true adds to the blacklist, false removes.
        if (inBlack) {
            addToBlacklist();
        } else {
            removeFromBlacklist();
        }
    }

    /**
     * mute is the switch's new checked state, while the SDK takes a notify flag, so mute true
     * sends setMessageNotify(userId, false).
     */
    private void updateMuteNotify(final boolean mute) {
        // Offline: show the network hint and put the switch back to its previous state before any
        // request is made.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.check_network, Toast.LENGTH_SHORT).show();
            muteSwitch.setChecked(!mute);
            return;
        }
        NIMClient.getService(FriendService.class).setMessageNotify(userId, !mute).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                // MuteManager is updated only after the server accepted the change, so its state
                // follows the confirmed value.
                if (!mute) {
                    MuteManager.getInstance().unmute(userId, SessionTypeEnum.P2P);
                } else {
                    MuteManager.getInstance().mute(userId, SessionTypeEnum.P2P);
                }
            }

            @Override
            public void onFailed(int code) {
                // Code 408 gets the network-check message; any other code is shown raw in the
                // toast, for example "on failed:500".
                if (code == 408) {
                    Toast.makeText(P2PChatSettingActivity.this, R.string.check_network, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(P2PChatSettingActivity.this, "on failed:" + code, Toast.LENGTH_SHORT).show();
                }
                // Roll back without firing onCheckedChanged, so the revert does not start another
                // request.
                muteSwitch.setCheckedImmediatelyNoEvent(!mute);
            }

            @Override
            public void onException(Throwable exception) {
                // Same silent rollback as onFailed, without a toast.
                muteSwitch.setCheckedImmediatelyNoEvent(!mute);
            }
        });
    }

    @Override
    public void onBlacklistAdded(List<String> accounts) {
        // Acts only when this user is in the changed batch; visibility follows friendship, not
        // blacklist state, so both blacklist callbacks share this body.
        if (accounts.contains(userId)) {
            if (ContactManager.getInstance().isMyFriend(userId)) {
                findViewById(R.id.ll_add_people_p).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.ll_add_people_p).setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onBlacklistRemoved(List<String> accounts) {
        // Removal uses the same friendship check as addition.
        onBlacklistAdded(accounts);
    }

    @Override
    public void onFriendsAdded(List<String> accounts) {
        // Re-checks friendship for this user only: friends see the add-people row, anyone else has
        // it hidden.
        if (accounts.contains(userId)) {
            if (ContactManager.getInstance().isMyFriend(userId)) {
                findViewById(R.id.ll_add_people_p).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.ll_add_people_p).setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onFriendsDeleted(List<String> accounts) {
        // A deletion goes through the same check, which then finds no friendship and hides the
        // row.
        onFriendsAdded(accounts);
    }


    @Override
    public void onMembersUpdated(List<String> accounts) {

    }

    @Override
    public void onTeamsUpdated(List<String> accounts) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the contact picker started from onClick with request code 2 is handled, and only
        // when it returned OK.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    // 选择联系人后与当前用户一起建群
                    ArrayList<String> accounts = data.getStringArrayListExtra("RESULT_DATA");
                    // An empty pick creates nothing; otherwise the current peer is appended, so
                    // picking contacts A and B creates a team of A, B and this user.
                    if (accounts.size() > 0) {
                        accounts.add(userId);
                        inviteMembers(accounts);
                    }
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch routes its new checked state to its own updater.
        if (buttonView == muteSwitch) {
            updateMuteNotify(isChecked);
        } else if (buttonView == blockSwitch) {
            updateBlock(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The current peer is passed as preselected to the contact picker; request code 2 is
            // what onActivityResult matches.
            case R.id.ll_add_people:
                ArrayList<String> selected = new ArrayList<>();
                selected.add(userId);
                ContactSelectActivity.startForResult(this, TeamUtils.createSelectOption(selected,
                        199, AccountManager.getContext().getString(R.string.add_people)), 2, 2);
                break;
            case R.id.ll_clear_chat:
                // After confirmation, deletes local history and the roaming recent-contact entry
                // for this session type, then posts "clear_message_history" with the user id on
                // SubscriptionHub.
                DialogUtil.showTwoButtonDialog(this, null, getString(R.string.clear_message_history),
                        getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                NIMClient.getService(MsgService.class).clearChattingHistory(userId, SessionTypeEnum.typeOfValue(chatType));
                                NIMClient.getService(MsgService.class).deleteRoamingRecentContact(userId, SessionTypeEnum.typeOfValue(chatType));
                                SubscriptionHub.getInstance().post("clear_message_history", userId);
                            }
                        }, getString(ics.datepicker.R.string.common_button_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;
            case R.id.btn_unfriend:
                // The confirmation text inserts whatever name nameView shows at that moment,
                // cached or server-loaded.
                DialogUtil.showTwoButtonDialog(this, null,
                        String.format(getString(R.string.remove_friend_hint), nameView.getText().toString()),
                        getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteFriend();
                            }
                        }, getString(ics.datepicker.R.string.common_button_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;
            case R.id.iv_avatar:
                startActivity(ViewProfileActivity.buildUidIntent(P2PChatSettingActivity.this, userId));
                break;
            case R.id.vg_report:
                // The chosen reason string itself, items[which], is what gets submitted, not its
                // index.
                final String[] items = getResources().getStringArray(R.array.report_resons);
                DialogUtil.showListDialog(this, null, items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reportPresenter.submitReport(items[which]);
                    }
                }, getString(ics.datepicker.R.string.common_button_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle2(getString(R.string.me_settings));

        Intent i = getIntent();
        // userId must be set before anything below, since the friendship check, cached binding,
        // server load and report presenter all read it.
        userId = i.getStringExtra(KeyNames.uidKey);
        chatType = i.getIntExtra("type", 0);

        addPeopleLayout = (LinearLayout) findViewById(R.id.ll_add_people);
        addPeopleLayout.setOnClickListener(this);

        // Initial row visibility; later changes arrive through the ContactListener callbacks.
        if (ContactManager.getInstance().isMyFriend(userId)) {
            findViewById(R.id.ll_add_people_p).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_add_people_p).setVisibility(View.GONE);
        }

        final View muteNotifyLayout = findViewById(R.id.ll_notification);
        // Each settings row reuses the sb and tv_label ids, so lookups are scoped to the row view
        // rather than the activity.
        muteSwitch = (SwitchButton) muteNotifyLayout.findViewById(R.id.sb);
        TextView labelText = (TextView) muteNotifyLayout.findViewById(R.id.tv_label);
        labelText.setText("Mute Notifications");

        clearChatLayout = (LinearLayout) findViewById(R.id.ll_clear_chat);
        clearChatLayout.setOnClickListener(this);


        final View blockLayout = findViewById(R.id.vg_block);
        blockSwitch = (SwitchButton) blockLayout.findViewById(R.id.sb);
        TextView blockText = (TextView) blockLayout.findViewById(R.id.tv_label);
        blockText.setText("Block");

        reportLayout = findViewById(R.id.vg_report);
        TextView reportTxt = (TextView) reportLayout.findViewById(R.id.tv_label);
        // The report row hides its right-hand arrow.
        View rightImg = reportLayout.findViewById(R.id.iv_right);
        rightImg.setVisibility(View.GONE);
        reportTxt.setText("Report");
        reportLayout.setOnClickListener(this);

        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        levelView = (ImageView) findViewById(R.id.iv_level);
        idView = (TextView) findViewById(R.id.tv_id);
        streamLevelView = (ImageView) findViewById(R.id.iv_stream_level);
        sexView = (ImageView) findViewById(R.id.iv_sex);

        // Level, rank and gender icons stay hidden until bindUserInfo has server data.
        levelView.setVisibility(View.GONE);
        streamLevelView.setVisibility(View.GONE);
        sexView.setVisibility(View.GONE);

        avatarView.setOnClickListener(this);

        // Cached data paints the header at once; loadUserInfo later overwrites it when the server
        // replies.
        bindNimUserInfo(UserInfoCache.getInstance().getUserInfo(userId));
        loadUserInfo();

        unfriendButton = (TextView) findViewById(R.id.btn_unfriend);
        unfriendButton.setVisibility(View.GONE);

        // Listeners are attached here, but refreshSwitches fills the switches with the NoEvent
        // setter, so the initial state triggers no writes.
        blockSwitch.setOnCheckedChangeListener(this);
        muteSwitch.setOnCheckedChangeListener(this);

        blockSwitch.setVisibility(View.GONE);
        muteSwitch.setVisibility(View.GONE);

        // Paired with the false registration in onDestroy.
        ContactManager.getInstance().registerContactListener(this, true);

        reportPresenter = new ReportPresenter(this, 2, userId, "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregister so ContactManager stops calling back into this destroyed activity.
        ContactManager.getInstance().registerContactListener(this, false);
        reportPresenter.unsubscribeAll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-sync the switches each time the screen returns to the foreground, picking up changes
        // made elsewhere.
        refreshSwitches();
    }

    /**
     * chatType is the raw SessionTypeEnum value that onCreate reads back under "type".
     */
    public static Intent newIntent(Activity activity, String uid, int chatType) {
        return new Intent(activity, P2PChatSettingActivity.class)
                .putExtra(KeyNames.uidKey, uid)
                .putExtra("type", chatType);
    }

    @Override
    public void onReportSuccess() {

    }

    @Override
    public void onReportError(String msg) {
        // Report errors surface as a toast; success shows nothing.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Rebinds the header from server data: the avatar URL goes through ImageUrlUtil.getThumbUrl
     * and loads with a placeholder and circle transform, and DiskCacheStrategy.SOURCE caches the
     * original download.
     */
    public void bindUserInfo(UserInfoGsonBean userInfoBean) {
        DrawableTypeRequest avatarRequest = Glide.with(this)
                .load(ImageUrlUtil.getThumbUrl(userInfoBean.getUserimg()));
        avatarRequest.placeholder(R.drawable.message_user_avatar_default);
        avatarRequest.transform(ChatImageTransforms.getInstance(this).getCircleTransforms());
        avatarRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        avatarRequest.into(avatarView);

        nameView.setText(userInfoBean.getName());
        idView.setText("LID: " + userId);

        // The consumer level icon shows whenever exp data exists.
        if (userInfoBean.getExp() != null) {
            int level = userInfoBean.getExp().getLvl();
            levelView.setVisibility(View.VISIBLE);
            levelView.setImageResource(ConsumeLevelIcons.getLevelIcon(level));
        } else {
            levelView.setVisibility(View.GONE);
        }
        if (userInfoBean.getStreamerExp() != null) {
            int level = userInfoBean.getStreamerExp().getLvl();
            // The streamer rank needs data and a non-negative level; level -1, for example, hides
            // the icon.
            if (level >= 0) {
                streamLevelView.setVisibility(View.VISIBLE);
                streamLevelView.setImageResource(RankIcons.getRankIcon(level));
            } else {
                streamLevelView.setVisibility(View.GONE);
            }
        } else {
            streamLevelView.setVisibility(View.GONE);
        }
        sexView.setVisibility(View.VISIBLE);
        // sex arrives as a string and is parsed to int, so a non-numeric value throws
        // NumberFormatException.
        UserIconBinder.setGenderIconOrHide(Integer.parseInt(userInfoBean.getSex()), sexView);
    }

    private void bindNimUserInfo(NimUserInfo nimUserInfo) {
        // The passed NimUserInfo is not read; avatar and display name are looked up from
        // UserInfoCache by userId.
        String avatarUrl = UserInfoCache.getInstance().getAvatar(userId);
        DrawableTypeRequest avatarRequest = Glide.with(this).load(avatarUrl);
        avatarRequest.placeholder(R.drawable.message_user_avatar_default);
        avatarRequest.transform(ChatImageTransforms.getInstance(this).getCircleTransforms());
        avatarRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        avatarRequest.into(avatarView);

        nameView.setText(UserInfoCache.getInstance().getDisplayName(userId));
        idView.setText("LID: " + userId);
    }

    private void inviteMembers(ArrayList<String> accounts) {
        // The list already holds this peer, appended in onActivityResult.
        ImUtil.createTeam(this, accounts);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_p2p_chat_setting;
    }
}
