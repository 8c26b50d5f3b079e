/*
 * Shows a battle stream overlay. It sizes the video placeholder and plays an intro in which a
 * large VS badge pops in and then shrinks into its small slot. Observers registered in
 * onViewCreated render live data from battleViewModel: the nickname, the follow and mute icons,
 * six ranked supporters, the two team totals with a progress bar, the battle or dare countdown,
 * and the win, lose or tie images. The countdown observers and the dare-phase result observer read
 * the current battle event to decide what to show. Taps go out as battleViewModel calls or
 * SubscriptionHub events, and animators kept in fields are cancelled in onDestroy.
 */
package com.obvolio.radar.tv.ui.fragment.battle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.activity.PushAgoraStreamActivity;
import com.obvolio.radar.tv.ui.view.BattleProgressBar;
import com.obvolio.radar.tv.util.ScreenUtil;
import com.obvolio.radar.tv.util.SubscriptionHub;

import de.hdodenhof.circleimageview.CircleImageView;

import io.agora.openlive.ui.GridVideoViewContainerAdapter;

public class BattleStreamFragment extends BattleBaseFragment {

    LinearLayout llBattleDetail;
    ImageView ivBattleVs;
    ImageView ivBattleVsSmall;
    BattleProgressBar battleProgressBar;
    FrameLayout flBattleVs;
    ImageView ivBattleLeft;
    ImageView ivBattleRight;
    LinearLayout llBattleResult;
    ImageView ivBattleLeftSmall;
    ImageView ivBattleRightSmall;
    LinearLayout llBattleResultSmall;
    FrameLayout videoPlaceHold;
    TextView tvBattleLabel;
    de.hdodenhof.circleimageview.CircleImageView battleUserImage1;
    de.hdodenhof.circleimageview.CircleImageView battleUserImage2;
    de.hdodenhof.circleimageview.CircleImageView battleUserImage3;
    LinearLayout llRankLeft;
    de.hdodenhof.circleimageview.CircleImageView battleUserImage4;
    de.hdodenhof.circleimageview.CircleImageView battleUserImage5;
    de.hdodenhof.circleimageview.CircleImageView battleUserImage6;
    LinearLayout llRankRight;
    TextView tvTime;
    TextView tvRankPoint1;
    TextView tvRankPoint2;
    TextView tvRankPoint3;
    TextView tvRankPoint4;
    TextView tvRankPoint5;
    TextView tvRankPoint6;
    TextView tvLeftTotal;
    TextView tvRightTotal;
    TextView tvBattleNick;
    ImageView ivBattleUserLike;
    ImageView ivBattleUserMute;
    View rankView;

    /**
     * Anchor profile from the anchor LiveData; it stays null until the first emission, so taps on
     * the nickname and follow icon do nothing before then.
     */
    private UserInfoBean userInfo;
    /**
     * Mirrors the last mute state the view model emitted (true for 1); the mute tap sends the
     * opposite value but never changes this field itself.
     */
    private boolean muted;
    /**
     * Kept so onDestroy can cancel them; the two result animators are reassigned on every
     * animateResultToSmall call.
     */
    private ViewPropertyAnimator resultShrinkAnimator;
    private AnimatorSet vsAnimatorSet;
    private ViewPropertyAnimator vsShrinkAnimator;
    private ViewPropertyAnimator resultScaleAnimator; // Scales the result view back to 1.0


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; views are bound later, in onViewCreated.
        return inflater.inflate(R.layout.fragment_battle_stream, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancel running animators
        if (resultShrinkAnimator != null) {
            resultShrinkAnimator.cancel();
        }
        if (vsAnimatorSet != null) {
            vsAnimatorSet.cancel();
        }
        if (vsShrinkAnimator != null) {
            vsShrinkAnimator.cancel();
        }
        if (resultScaleAnimator != null) {
            resultScaleAnimator.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reset states before starting animations
        ivBattleVsSmall.setVisibility(View.INVISIBLE);
        flBattleVs.setVisibility(View.VISIBLE);
        flBattleVs.setScaleX(1f);
        flBattleVs.setScaleY(1f);
        flBattleVs.setTranslationX(0f);
        flBattleVs.setTranslationY(0f);
        ivBattleVs.setVisibility(View.VISIBLE);
        ivBattleVs.setScaleX(0);
        ivBattleVs.setScaleY(0);

        // Animate "VS" scaling
        Animator scaleX = createScaleAnimator(ivBattleVs, "scaleX");
        Animator scaleY = createScaleAnimator(ivBattleVs, "scaleY");

        vsAnimatorSet = new AnimatorSet();
        vsAnimatorSet.playTogether(scaleX, scaleY);
        vsAnimatorSet.setStartDelay(500);
        // The shrink step measures the badge at its final size, so it is chained from the end of
        // the pop-in instead of starting alongside it.
        vsAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animateVsToSmall();
            }
        });
        vsAnimatorSet.start();
    }


    /**
     * Routes taps from the nickname, the follow icon and the mute icon. The nickname posts the
     * current anchor profile as an event. Follow calls followAnchor only when the anchor is known
     * and isFollow is not 1. Mute acts only when the host activity is PushAgoraStreamActivity.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_battle_nick:
                if (userInfo != null) {
                    SubscriptionHub.getInstance().post("event_show_battle_user", userInfo);
                }
                break;
            case R.id.iv_battle_user_like:
                if (userInfo != null && userInfo.getIsFollow() != 1) {
                    // 关注用户
                    battleViewModel.followAnchor(userInfo.getUid());
                }

                break;
            case R.id.iv_battle_user_mute:
                if (getActivity() instanceof PushAgoraStreamActivity) {
                    // Sends 1 when currently unmuted and 0 when muted; the icon and the muted flag
                    // change only when the mute LiveData emits back.
                    battleViewModel.setMuteType(!muted?1:0);
                }
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before anything below touches them, the placeholder resize included.
        ButterKnife.bind(this, view);
        updateVideoPlaceHoldHeight();

        // Runs after a layout pass, when the rank label has a real position, and hands the view
        // model its bottom edge in window coordinates plus 10 dp. Example: top 300 px, height 40
        // px and 10 dp = 30 px at 3x density give 370. The listener then removes itself, so the
        // value is reported once.
        tvRankPoint1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int measuredHeight = tvRankPoint1.getHeight();
                int[] location = new int[2];
                tvRankPoint1.getLocationInWindow(location);
                int flameHeight = location[1] + measuredHeight + ScreenUtil.dp2px(requireContext(), 10f);
                battleViewModel.setRankBottom(flameHeight);
                tvRankPoint1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // A view holds one click listener, so these replace the debouncing ones attached during
        // binding; taps still reach onViewClicked.
        tvBattleNick.setOnClickListener(this::onViewClicked);
        ivBattleUserLike.setOnClickListener(this::onViewClicked);
        ivBattleUserMute.setOnClickListener(this::onViewClicked);
        // The two arrays are aligned by index in slot order 3, 2, 1, 4, 5, 6. Rank entry 0 fills
        // slot 3, entry 2 fills slot 1, and entries 3 to 5 fill slots 4 to 6.
        CircleImageView[] circleViews = new CircleImageView[]{battleUserImage3,battleUserImage2,battleUserImage1,battleUserImage4,battleUserImage5,battleUserImage6};
        TextView[] tva = new TextView[]{tvRankPoint3,tvRankPoint2,tvRankPoint1,tvRankPoint4,tvRankPoint5,tvRankPoint6};

        // 收集数据
        battleViewModel.getBattleInfoLiveData().observe(getViewLifecycleOwner(), userinfoBean -> {
            tvBattleNick.setText(userinfoBean.getUname());
        });
        // Stores the anchor for the click handlers. An isFollow of 1 shows the followed icon; any
        // other value shows the like icon.
        battleViewModel.getAnchorUserInfoLiveData().observe(getViewLifecycleOwner(), userInfoBean->{
            userInfo = userInfoBean;
            if (userInfo.getIsFollow() == 1) {
                ivBattleUserLike.setImageResource(R.drawable.icon_follow_btn_not_focus);
            } else {
                ivBattleUserLike.setImageResource(R.drawable.battle_like);
            }
        });
        // 1 means muted; every other value counts as unmuted.
        battleViewModel.getMuteTypeLiveData().observe(getViewLifecycleOwner(), aInt -> {
            if (aInt==1) {
                ivBattleUserMute.setImageResource(R.drawable.voice_off);
                muted = true;
            } else {
                ivBattleUserMute.setImageResource(R.drawable.battle_voice);
                muted = false;
            }
        });
        battleViewModel.resetRankData();
        // Each of the six slots shows the user's points and avatar, and a tap on it posts the
        // user's uid as a string. A null list or a null entry resets the slot to 0 points and the
        // default avatar, with no tap handler. A non-null list must hold at least six items, since
        // get(i) runs for every slot.
        battleViewModel.getRankUsersLiveData().observe(getViewLifecycleOwner(), rankBeans -> {
            for (int i = 0; i < circleViews.length; i++) {
                if (rankBeans != null && rankBeans.get(i) != null) {
                    tva[i].setText(rankBeans.get(i).points);
                    Glide.with(getActivity()).load(rankBeans.get(i).userimg).into(circleViews[i]);
                    // Copied into a local so each slot's lambda captures its own user's id.
                    String uid = rankBeans.get(i).uid+"";
                    circleViews[i].setOnClickListener(clicked -> {
                        SubscriptionHub.getInstance().post("event_battle_user_profile", uid);
                    });
                } else {
                    tva[i].setText("0");
                    Glide.with(getActivity()).load(R.drawable.icon_user_round_default).into(circleViews[i]);
                    circleViews[i].setOnClickListener(null);
                }
            }

        });
        // Parses up to two string scores, left then right; a null entry counts as 0. A list longer
        // than two is skipped entirely, leaving both scores at 0. The win state observer also sets
        // the result images, so whichever emits last decides what is shown.
        battleViewModel.getTotalScoreLiveData().observe(getViewLifecycleOwner(), scoresArray -> {
            int[] scores = new int[2];
            for (int i = 0; i < scoresArray.size(); i++) {
                if(scoresArray.size()>2){
                    break;
                }
                if (scoresArray.get(i)!=null) {
                    scores[i] = Integer.parseInt(scoresArray.get(i));
                }
            }
            showResult(scores[0], scores[1]);
            tvLeftTotal.setText(String.valueOf(scores[0]));
            tvRightTotal.setText(String.valueOf(scores[1]));

            // A one-sided score pins the bar to 0 or 99. Otherwise the left share is computed with
            // each side floored at 1. Example: 30 vs 10 gives 30*100/40 = 75, and 0 vs 0 gives
            // 1*100/2 = 50.
            if (scores[0] == 0 && scores[1] != 0) {
                battleProgressBar.setProgressWithAnimation(0);
            } else if (scores[0] != 0 && scores[1] == 0) {
                battleProgressBar.setProgressWithAnimation(99);
            } else {
                int value = Math.max(scores[0], 1) * 100 / (Math.max(scores[0], 1) + Math.max(scores[1], 1));
                battleProgressBar.setProgressWithAnimation(value);
            }
        });
        // Shows the battle countdown in whole seconds (9500 ms shows 9) only while the battle
        // event is event_battle_playing, and starts a pulse on every tick below 10 s.
        battleViewModel.getPlayCountdownLiveData().observe(getViewLifecycleOwner(), aLong -> {
            if ("event_battle_playing".equals(battleViewModel.getBattleEventLiveData().getValue())) {
                tvBattleLabel.setText("Battle:");
                tvTime.setText(String.valueOf(aLong / 1000));
                if (aLong < 10 * 1000) {
                    tvTime.startAnimation(createPulseAnimation());
                }
            }
        });
        // Entering the dare phase shows the full-size results and then animates both sides into
        // the small result row.
        battleViewModel.getBattleEventLiveData().observe(getViewLifecycleOwner(), battleState -> {
            if ("event_battle_dare".equals(battleState)) {
                // 显示输赢结果
                llBattleResult.setVisibility(View.VISIBLE);
                animateResultToSmall(ivBattleLeft, ivBattleLeftSmall);
                animateResultToSmall(ivBattleRight, ivBattleRightSmall);
            }
        });
        battleViewModel.getWinStateLiveData().observe(getViewLifecycleOwner(), result -> {
            showResultImages((int) result);// 1：pk赢了 2：pk输了 3：pk平局
        });
        // Shows the dare countdown in whole seconds, only while the battle event is
        // event_battle_dare.
        battleViewModel.getRestCountdownLiveData().observe(getViewLifecycleOwner(), aLong->{
            if ("event_battle_dare".equals(battleViewModel.getBattleEventLiveData().getValue())) {
                // 显示倒计时
                tvBattleLabel.setText("Dare:");
                tvTime.setText(String.valueOf(aLong / 1000));
            }
        });
    }

    /**
     * Sets the large and small image for both sides from the result code; a value other than 1, 2
     * or 3 leaves the current images as they are.
     */
    private void showResultImages(int 平局) {
        switch (平局) {
            case 1:// 左边赢了
                ivBattleLeft.setImageResource(R.drawable.battle_win);
                ivBattleLeftSmall.setImageResource(R.drawable.battle_win_small);
                ivBattleRight.setImageResource(R.drawable.battle_lose);
                ivBattleRightSmall.setImageResource(R.drawable.battle_lose_small);
                break;
            case 2:
                ivBattleLeft.setImageResource(R.drawable.battle_lose);
                ivBattleLeftSmall.setImageResource(R.drawable.battle_lose_small);
                ivBattleRight.setImageResource(R.drawable.battle_win);
                ivBattleRightSmall.setImageResource(R.drawable.battle_win_small);
                break;
            case 3:
                ivBattleLeft.setImageResource(R.drawable.battle_tie);
                ivBattleLeftSmall.setImageResource(R.drawable.battle_tie_small);
                ivBattleRight.setImageResource(R.drawable.battle_tie);
                ivBattleRightSmall.setImageResource(R.drawable.battle_tie_small);
                break;
        }
    }

    /**
     * Maps the totals to the code showResultImages expects: equal scores give 3, a higher left
     * score gives 1, a higher right score gives 2. Example: 5 vs 8 gives 2.
     */
    private void showResult(int leftScore, int rightScore) {
        int res = 3;
        if (leftScore == rightScore) {
            res = 3;
        } else if (leftScore > rightScore) {
            res = 1;
        } else {
            res = 2;
        }
        showResultImages(res);
    }

    /**
     * Scale VS icon from 0 to 1.2x, then to 1.0x.
     */
    private Animator createScaleAnimator(View target, String propertyName) {
        // Ends at 1f so the view is left at normal size; the accelerate-decelerate curve spreads
        // the overshoot across the 1500 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, propertyName, 0f, 1.2f, 1f);
        animator.setDuration(1500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        return animator;
    }

    /**
     * Move and shrink the VS icon to the small version.
     */
    private void animateVsToSmall() {
        // Positions are measured only now, after the pop-in, so the large badge is at its final
        // size when compared with the small target.
        int[] vsSourceLocation = new int[2];
        ivBattleVs.getLocationOnScreen(vsSourceLocation);
        int vsSourceWidth = ivBattleVs.getWidth();
        int vsSourceHeight = ivBattleVs.getHeight();

        int[] vsTargetLocation = new int[2];
        ivBattleVsSmall.getLocationOnScreen(vsTargetLocation);
        int vsTargetWidth = ivBattleVsSmall.getWidth();
        int vsTargetHeight = ivBattleVsSmall.getHeight();

        // Scaling keeps the centre of the view fixed, so the offset is the distance between the
        // two centres: the left-edge difference plus half the width difference. Example: source at
        // x 100, width 200 and target at x 40, width 60 give 40 - 100 + (60 - 200) / 2 = -130,
        // which moves the centre from 200 to 70.
        int deltaX = vsTargetLocation[0] - vsSourceLocation[0] + (vsTargetWidth - vsSourceWidth) / 2;
        int deltaY = vsTargetLocation[1] - vsSourceLocation[1] + (vsTargetHeight - vsSourceHeight) / 2;

        // Scales the container by the image size ratio and starts on its own after 500 ms. When it
        // ends, the large container leaves the layout and the small badge takes its place.
        vsShrinkAnimator = flBattleVs.animate()
                .setDuration(500)
                .setInterpolator(new LinearInterpolator())
                .scaleX((float) vsTargetWidth / vsSourceWidth)
                .scaleY((float) vsTargetHeight / vsSourceHeight)
                .translationX(deltaX)
                .translationY(deltaY)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        flBattleVs.setVisibility(View.GONE);
                        ivBattleVsSmall.setVisibility(View.VISIBLE);
                    }
                })
                .setStartDelay(500);
    }

    /**
     * Simple "pulse" animation for time text.
     */
    private Animation createPulseAnimation() {
        // Grows to 1.35x around a point 75% across and down the text, then reverses once, so each
        // pulse lasts 900 ms and ends at normal size.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.35f, 1.0f, 1.35f,
                Animation.RELATIVE_TO_SELF, 0.75f, Animation.RELATIVE_TO_SELF, 0.75f);
        scaleAnimation.setDuration(450);
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(1);
        return scaleAnimation;
    }

    /**
     * Animate the result image from full size to small size.
     */
    private void animateResultToSmall(View targetView, View smallView) {
        // Locations are taken before the 1.5x scale is applied, so the offsets describe the
        // unscaled view.
        int[] startLocation = new int[2];
        targetView.getLocationOnScreen(startLocation);
        int startWidth = targetView.getWidth();
        int startHeight = targetView.getHeight();

        int[] endLocation = new int[2];
        smallView.getLocationOnScreen(endLocation);
        int endWidth = smallView.getWidth();
        int endHeight = smallView.getHeight();

        // The same centre-to-centre offset as in animateVsToSmall, applied once the view is back
        // at 1.0x.
        int deltaX = endLocation[0] - startLocation[0] + (endWidth - startWidth) / 2;
        int deltaY = endLocation[1] - startLocation[1] + (endHeight - startHeight) / 2;

        // Start enlarged at 1.5x
        targetView.setScaleX(1.5f);
        targetView.setScaleY(1.5f);

        // Scale back to 1.0f before shrinking
        resultScaleAnimator = targetView.animate()
                .setDuration(500)
                .setInterpolator(new LinearInterpolator())
                .scaleX(1.0f)
                .scaleY(1.0f)
                .withEndAction(() -> {
                    // Shrink to small size
                    resultShrinkAnimator = targetView.animate()
                            .setDuration(500)
                            .setInterpolator(new LinearInterpolator())
                            .scaleX((float) endWidth / startWidth)
                            .scaleY((float) endHeight / startHeight)
                            .translationX(deltaX)
                            .translationY(deltaY)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    llBattleResultSmall.setVisibility(View.VISIBLE);
                                    llBattleResult.setVisibility(View.GONE);
                                }
                            })
                            .setStartDelay(0);
                });
        resultScaleAnimator.start();
    }

    /**
     * Sets the placeholder to full width and to a height of the screen width times the battle
     * video ratio, reusing its existing LayoutParams. setLayoutParams makes the new size take
     * effect in layout.
     */
    public void updateVideoPlaceHoldHeight() {

        // 获取父布局的 LayoutParams
        android.view.ViewGroup.LayoutParams params = videoPlaceHold.getLayoutParams();

        // 更新 height
        params.height = (int) (ScreenUtil.getScreenWidth(requireContext()) * GridVideoViewContainerAdapter.BATTLE_VIDEO_RATIO);

        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        // 设置参数
        videoPlaceHold.setLayoutParams(params);
    }
}
