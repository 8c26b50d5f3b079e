/*
 * Settings screen for one chat contact, opened through createIntent with a session id and a flag
 * saying whether the user is followed. onCreate gives the single button one of two actions:
 * unfriend when the contact is followed and is a NIM friend, unfollow when the contact is only
 * followed. In any other case the screen closes at once. Clicks reach onClick through the
 * generated view binding. The button opens a confirmation dialog, and confirming calls either the
 * NIM friend service or the unfollow API. The report row opens ReportActivity for the same
 * session.
 */
package com.obvolio.radar.tv.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.presenter.session.im.ContactManager;
import com.obvolio.radar.tv.presenter.session.im.UserInfoCache;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.util.DialogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;

/**
 * 用户设置:Report，unfriend
 */
public class UserSettingActivity extends BaseNavActivity implements View.OnClickListener {

    /**
     * Assigned by ButterKnife.bind in onCreate through UserSettingActivity_ViewBinding, which also
     * routes the clicks on both views to onClick.
     */
    LinearLayout llReport;
    Button btnUnfriend;

    private String sessionId;
    private boolean isFollowed;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_user_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before llReport and btnUnfriend are used below, because they stay null until
        // bound.
        ButterKnife.bind(this);

        setTitle2(getString(R.string.me_settings));
        sessionId = getIntent().getStringExtra("session_id");
        isFollowed = getIntent().getBooleanExtra("is_follow", false);
        TextView textView = llReport.findViewById(R.id.tv_label);
        textView.setText("Report");

        // Friend status only matters when the contact is followed. A contact that is not followed
        // leaves nothing to undo, so the screen finishes without showing any choice.
        if (isFollowed && ContactManager.getInstance().isFriend(sessionId)) {
            btnUnfriend.setText(R.string.unfriend);
        } else if (isFollowed) {
            btnUnfriend.setText("Unfollow");
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_report:
                startActivity(ReportActivity.createIntent(this, sessionId , 2));
                break;

            case R.id.btn_unfriend:
                // Repeats the condition from onCreate against the current friend list, so the
                // dialog follows the friend status at the time of the click.
                if (isFollowed && ContactManager.getInstance().isFriend(sessionId)) {
                    showRemoveFriendDialog();
                } else if (isFollowed) {
                    showUnfollowDialog();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Calls the unfollow endpoint with the action name and the session id, with threading set by
     * SchedulerTransformer. A successful response returns RESULT_OK to the caller and closes the
     * screen. An unsuccessful response or a failure leaves the screen open, and onFail adds no
     * handling.
     */
    private void unfollow() {
        ObvoLioApi.ApiClient.getService()
                .unfollow("unfollow", sessionId)
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorHandlingSubscriber<ObvoLioResponse>(this) {
                    @Override
                    protected void onFail(Throwable e, String message) {
                    }

                    @Override
                    public void onNext(ObvoLioResponse response) {
                        if (response.isSuccessful()) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
    }

    /**
     * Removes the friend through the NIM friend service. Success finishes without setting a
     * result, unlike unfollow. Failures are ignored.
     */
    private void deleteFriend() {
        NIMClient.getService(FriendService.class).deleteFriend(sessionId).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                finish();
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
     * Formats the hint with the display name cached for the session. Only OK acts; cancel just
     * dismisses the dialog.
     */
    private void showRemoveFriendDialog() {
        String userName = UserInfoCache.getInstance().getUserDisplayName(sessionId);
        DialogUtil.showTwoButtonDialog(this, null,
                String.format(getString(R.string.remove_friend_hint), userName), getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteFriend();
                    }
                },
                getString(ics.datepicker.R.string.common_button_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Built the same way as the remove-friend dialog, but OK runs unfollow and the hint uses the
     * unfollow text.
     */
    private void showUnfollowDialog() {
        String userName = UserInfoCache.getInstance().getUserDisplayName(sessionId);
        DialogUtil.showTwoButtonDialog(this, null,
                String.format(getString(R.string.unfollow_hint), userName), getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        unfollow();
                    }
                },
                getString(ics.datepicker.R.string.common_button_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Builds the two extras read in onCreate. Passing false for isFollowed makes the screen close
     * right after it opens.
     */
    public static Intent createIntent(Activity activity, String sessionId, boolean isFollowed) {
        return new Intent(activity, UserSettingActivity.class)
                .putExtra("session_id", sessionId)
                .putExtra("is_follow", isFollowed);
    }
}
