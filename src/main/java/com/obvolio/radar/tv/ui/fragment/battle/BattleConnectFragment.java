/*
 * Runs the waiting screen shown while a battle match is being made. It shows the local user from
 * App.userInfo, the opponent from the battle info LiveData and the remaining seconds from the
 * match countdown LiveData, all read through battleViewModel. When the event
 * "event_battle_matched" arrives, showMatched swaps the countdown for the matched label. A
 * 5-second CountDownTimer enables the cancel view when it finishes. A cancel click goes through
 * the generated binding to onViewClicked, and from there to handlePkAction. The timer is cancelled
 * in onDestroyView and again in onDetach, and the unbinder releases the view fields.
 */
package com.obvolio.radar.tv.ui.fragment.battle;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.view.BattleCircleImageView;
import com.obvolio.radar.tv.ui.view.BattleWaveView;

public class BattleConnectFragment extends BattleBaseFragment {

    /**
     * These view fields are package-visible so BattleConnectFragment_ViewBinding can assign them
     * when ButterKnife.bind runs and set them to null on unbind, so they hold views only between
     * onViewCreated and onDestroyView.
     */
    BattleCircleImageView battleUserImage;
    TextView tvBattleUser;
    TextView tvShutTime;
    TextView tvTimeUnit;
    BattleWaveView battleWaveView;
    BattleCircleImageView batterUserImage2;
    TextView tvBattleUser2;
    TextView tvCancel;
    TextView tvMatched;
    /**
     * A new timer is built and started each time the view is created, so the field refers to the
     * timer for the current view.
     */
    private CountDownTimer countDownTimer;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_battle_connect, container, false);
    }

    /**
     * tvCancel is set to GONE and gives up its space, while the countdown texts are set to
     * INVISIBLE and keep their place in the layout, so the matched label appears without the rest
     * shifting.
     */
    public void showMatched() {
        battleWaveView.stop();
        tvCancel.setVisibility(View.GONE);
        tvShutTime.setVisibility(View.INVISIBLE);
        tvTimeUnit.setVisibility(View.INVISIBLE);
        tvMatched.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to happen before any view field below is touched, and the returned Unbinder
        // is kept so onDestroyView can release those fields.
        unbinder = ButterKnife.bind(this, view);
        // 设置自己用户
        UserInfoBean userinfo = App.userInfo;
        if (userinfo != null) {
            tvBattleUser.setText(userinfo.getName());
            DrawableRequestBuilder<?> requestBuilder = Glide.with(getActivity()).load(App.userInfo.getUserimg());
            // The placeholder shows while the avatar loads, and DiskCacheStrategy.ALL caches both
            // the downloaded source and the resized result.
            requestBuilder.placeholder(R.drawable.icon_user_round_default);
            requestBuilder.dontAnimate();
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
            requestBuilder.into(battleUserImage);
        }
        battleViewModel.getBattleEventLiveData().observe(this, event -> {
            // Only "event_battle_matched" is handled, and any other event string falls through the
            // switch with no effect.
            switch (event) {
                case "event_battle_matched":
                    showMatched();
                    break;
            }
        });
        battleViewModel.getMatchCountdownLiveData().observe(this, aLong -> {
            // The value is divided by 1000 with integer division, so 4999 shows as "4" and 999
            // shows as "0".
            tvShutTime.setText(String.valueOf(aLong / 1000));
        });
        battleViewModel.getBattleInfoLiveData().observe(this, userInfo -> {
            // When the opponent name is "...", the bundled random-user drawable is shown instead
            // of loading an image URL, with no placeholder or disk caching.
            if ("...".equals(userInfo.getUname())) {
                tvBattleUser2.setText("...");
                DrawableRequestBuilder<?> requestBuilder = Glide.with(getActivity()).load(R.drawable.battle_random_user_icon);
                requestBuilder.dontAnimate();
                requestBuilder.centerCrop();
                requestBuilder.into(batterUserImage2);
            } else {
                // 设置对战用户
                tvBattleUser2.setText(userInfo.getUname());
                DrawableRequestBuilder<?> requestBuilder = Glide.with(getActivity()).load(userInfo.getUserimg());
                requestBuilder.placeholder(R.drawable.icon_user_round_default);
                requestBuilder.dontAnimate();
                requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
                requestBuilder.into(batterUserImage2);
            }
        });
        // The timer runs 5000 ms with 1000 ms ticks, but onTick is empty, so the only effect is
        // enabling tvCancel once the 5 seconds have passed.
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                tvCancel.setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onDestroyView() {
        // The timer is started again in onViewCreated, so it is stopped with the view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The unbinder is set to null after use because a second unbind on the same binding throws
        // IllegalStateException.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The timer is cancelled here as well, so it stops when the fragment detaches.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * The debounced listener in the binding class calls this method, and only tv_cancel is wired
     * to it.
     */
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_cancel) {
            battleViewModel.handlePkAction();
        }
    }
}
