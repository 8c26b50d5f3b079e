/*
 * Shows an incoming battle invitation and turns the user's choice into view-model calls. The local
 * user from App.userInfo goes in the second avatar slot, and the inviter from the battle info
 * LiveData goes in the first slot and in a highlighted label. The invite countdown LiveData
 * updates the seconds shown. onViewClicked keeps a remind toggle in remindChecked: while it is
 * set, the accept button is greyed and does nothing, and a reject passes the flag to
 * rejectPkByUser.
 */
package com.obvolio.radar.tv.ui.fragment.battle;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.view.BattleCircleImageView;
import com.obvolio.radar.tv.ui.view.BattleWaveView;
import com.obvolio.radar.tv.ui.view.ShapeTextView;

public class BattleInviteFragment extends BattleBaseFragment {

    TextView tvInviteLabel;
    BattleCircleImageView battleUserImage;
    TextView tvBattleUser;
    TextView tvShutTime;
    BattleWaveView battleWaveView;
    BattleCircleImageView batterUserImage2;
    TextView tvBattleUser2;
    ImageView ivRemind;
    ShapeTextView tvReject;
    ShapeTextView tvAccept;
    LinearLayout llBattleReceive;
    /**
     * When true, accept clicks are ignored and rejectPkByUser receives true, and each remind click
     * flips the value.
     */
    private boolean remindChecked = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_battle_invite, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the view fields through BattleInviteFragment_ViewBinding, which must happen before
        // they are used below.
        ButterKnife.bind(this, view);
        UserInfoBean userinfo = App.userInfo;
        if (userinfo != null) {
            // In this screen the local user sits in the second slot (tvBattleUser2,
            // batterUserImage2), and the inviter fills the first.
            tvBattleUser2.setText(userinfo.getName());
            DrawableRequestBuilder<?> requestBuilder = Glide.with(getActivity()).load(App.userInfo.getUserimg());
            requestBuilder.placeholder(R.drawable.icon_user_round_default);
            requestBuilder.dontAnimate();
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
            requestBuilder.into(batterUserImage2);
        }
        battleViewModel.getInviteCountdownLiveData().observe(this, aLong -> {
            // The value is divided by 1000 with integer division, so 2500 shows as "2".
            tvShutTime.setText(String.valueOf(aLong / 1000));
        });
        battleViewModel.getBattleInfoLiveData().observe(this, battleInfo -> {
            // A null battleInfo is ignored. An empty name leaves the label and name text
            // unchanged, but the avatar is still loaded.
            if (battleInfo != null) {
                String name = battleInfo.getUname();
                if (!TextUtils.isEmpty(name)) {
                    SpannableStringBuilder spannable = new SpannableStringBuilder();
                    spannable.append(name).append(" is inviting you to battle");
                    // The span covers only the name. For "Ann", the text becomes "Ann is inviting
                    // you to battle" with characters 0 to 3 coloured #333333, and
                    // INCLUSIVE_EXCLUSIVE means text inserted at the start would take the colour
                    // but text at the end would not.
                    spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tvInviteLabel.setText(spannable);
                    tvBattleUser.setText(name);
                }
                DrawableRequestBuilder<?> requestBuilder = Glide.with(getActivity()).load(battleInfo.getUserimg());
                requestBuilder.placeholder(R.drawable.icon_user_round_default);
                requestBuilder.dontAnimate();
                requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
                requestBuilder.into(battleUserImage);
            }
        });
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_remind:
                remindChecked = !remindChecked;
                if (remindChecked) {
                    ivRemind.setBackgroundResource(R.drawable.battle_invite_check);
                    // The "7f" alpha prefix makes the accept background about half transparent
                    // grey while reminding is on, and "#28D595" restores an opaque colour when it
                    // is turned off.
                    tvAccept.setSolidColor(Color.parseColor("#7f666666"));
                } else {
                    ivRemind.setBackgroundResource(R.drawable.battle_invite_uncheck);
                    tvAccept.setSolidColor(Color.parseColor("#28D595"));
                }
                break;
            case R.id.tv_reject:
                // The reject forwards the current remind state, so the view model learns whether
                // the box was checked at the moment of rejecting.
                battleViewModel.rejectPkByUser(remindChecked);
                break;
            case R.id.tv_accept:
                // An accept while the remind box is checked returns before acceptPk, which matches
                // the greyed look set above.
                if (remindChecked) {
                    return;
                }
                battleViewModel.acceptPk();
                break;
        }
    }
}
