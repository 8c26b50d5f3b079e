/*
 * Plays a gift wheel. A marquee light runs, the wheel image spins ten turns plus an angle chosen
 * from the message, a twinkle shows the result label, and the panel slides down out of view.
 * setCustomMessageInfo stores the message and the winning index. start then loads images, builds a
 * fresh AnimatorSet from those values and plays the four stages in order. When the set ends, the
 * view hides, resets its rotation and offset, and tells registered AnimationListeners.
 */
package com.obvolio.radar.tv.ui.animation.turnplate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.ui.animation.bean.AnimationTarget;
import com.obvolio.radar.tv.ui.animation.plane.listener.AnimationListener;
import com.obvolio.radar.tv.util.ScreenUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 描述: 转盘
 * 礼物转盘动画
 */
public class TurntableView extends FrameLayout implements AnimationTarget {

    /**
     * Full-screen child panel holding the wheel parts; the slide-out moves this panel, not the
     * view itself.
     */
    private View rootView;
    private ImageView indicatorView;
    private ImageView contentView;
    private ImageView checkedLabelView;

    private AnimatorSet animatorSet;
    /**
     * Made once on the first start and attached to every new set.
     */
    private Animator.AnimatorListener animatorListener;

    // 自定义消息
    private CustomMessageInfo messageInfo;

    // 命中的选项
    private int selectedIndex;

    /**
     * Because this is a set, a listener added twice is notified once.
     */
    private Set<AnimationListener> listeners = new HashSet<>();

    public TurntableView(Context context) {
        super(context);
        initView(context);
    }

    public TurntableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TurntableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // end() jumps every stage to its final value and fires the end callback. The view is
        // therefore hidden and reset, and listeners still get onEnd.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.end();
        }
    }

    public void setCustomMessageInfo(CustomMessageInfo messageInfo) {
        // selectedIndex becomes the position of the target name in userIds, or -1 if it is absent.
        // A null message or a null list keeps the previous index.
        this.messageInfo = messageInfo;
        if (this.messageInfo != null) {
            String targetName = messageInfo.getTargetName();
            List<String> userIds = messageInfo.getUserIds();
            if (userIds != null) {
                selectedIndex = userIds.indexOf(targetName);
            }

        }
    }

    private Animator createMarqueeAnimator() {
        // The int values are unused: this is a 1750 ms timer whose start and end swap the
        // indicator background.
        ValueAnimator a = ValueAnimator.ofInt(0, 100);
        a.setDuration(1750);
        a.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Swaps in the marquee frames and starts them; the cast expects this background to
                // be an AnimationDrawable.
                indicatorView.setBackgroundResource(R.drawable.turntable_marquee);
                ((AnimationDrawable) indicatorView.getBackground()).start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A still light replaces the marquee as the spin begins.
                indicatorView.setBackgroundResource(R.drawable.turntable_light3);
            }
        });
        return a;
    }

    private Animator createRotateAnimator() {
        // Each index step adds 36 degrees, a tenth of a turn, counted from index 1. Index 3 gives
        // 72, so the wheel turns from 0 to 3672 degrees; index -1 gives -72 and 3528.
        float degrees = (selectedIndex - 1) * 36;
        ObjectAnimator rotate = ObjectAnimator.ofFloat(contentView, "rotation", 0, 360 * 10 + degrees);
        rotate.setDuration(4000);
        // Accelerate-decelerate eases the 4000 ms spin in and out, so it slows to a stop on the
        // final angle.
        rotate.setInterpolator(new AccelerateDecelerateInterpolator());
        return rotate;
    }

    private Animator createTwinkleAnimator() {
        ValueAnimator a = ValueAnimator.ofInt(0, 100);
        // A 3750 ms timer during which the twinkle frames run and the result label is shown.
        a.setDuration(3750);
        a.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                indicatorView.setBackgroundResource(R.drawable.turntable_twinkle);
                ((AnimationDrawable) indicatorView.getBackground()).start();
                checkedLabelView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // do nothing
            }
        });
        return a;
    }

    private Animator createSlideOutAnimator() {
        // Uses the measured height at build time. The single value makes the animator begin from
        // the panel's current translationY.
        int totalHeight = getMeasuredHeight();
        ObjectAnimator slideOut = ObjectAnimator.ofFloat(rootView, "translationY", totalHeight);
        slideOut.setDuration(500);
        return slideOut;
    }

    private void initView(Context context) {
        // Inflated without a parent, then added with an explicit size: screen width by screen
        // height less the status bar.
        rootView = View.inflate(context, R.layout.widget_dynamic_gift_turntable, null);
        indicatorView = rootView.findViewById(R.id.iv_indicator);
        contentView = rootView.findViewById(R.id.iv_content);
        checkedLabelView = rootView.findViewById(R.id.iv_checked_label);

        int screenHeight = ScreenUtil.getScreenHeight(context);
        int statusBarHeight = ScreenUtil.getStatusBarHeight(context);
        int screenWidth = ScreenUtil.getScreenWidth(context);
        FrameLayout.LayoutParams lp = new LayoutParams(screenWidth, screenHeight - statusBarHeight);
        addView(rootView, lp);
    }

    private void loadImage(String url, final ImageView target, final int defaultImageRes) {
        // DiskCacheStrategy.ALL keeps both the source and the transformed result on disk.
        DrawableTypeRequest<String> imageLoader = Glide.with(getContext()).load(url);
        imageLoader.diskCacheStrategy(DiskCacheStrategy.ALL);
        imageLoader.into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource,
                    GlideAnimation<? super GlideDrawable> animation) {
                if (target != null) {
                    target.setImageDrawable(resource);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                // On failure, the bundled default image is shown instead.
                if (target != null) {
                    target.setImageResource(defaultImageRes);
                }
            }
        });
    }

    @Override
    public void start() {
        // Posted to this view's message queue, so the setup, and the measured height the slide-out
        // reads, happen on a later turn of the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
                // The label stays hidden until the twinkle stage shows it.
                checkedLabelView.setVisibility(GONE);
                // Only an index above 0 loads remote images; an index of 0 or -1, or no message,
                // uses the bundled wheel and label.
                if (messageInfo != null && selectedIndex > 0) {
                    String targetName = messageInfo.getTargetName();
                    List<String> userIds = messageInfo.getUserIds();
                    // targetName and the first user ID are handed to Glide as image sources for
                    // the label and the wheel.
                    loadImage(targetName, checkedLabelView, R.drawable.turntable_txt);
                    if (userIds != null && userIds.size() > 0) {
                        loadImage(userIds.get(0), contentView, R.drawable.turntable_o);
                    }
                } else {
                    checkedLabelView.setImageResource(R.drawable.turntable_txt);
                    contentView.setImageResource(R.drawable.turntable_o);
                }
                // The listener is created once, but a new set with new child animators is built on
                // every start, so the angle and height reflect the current message.
                if (animatorSet == null) {
                    if (animatorListener == null) {
                        animatorListener = new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                for (AnimationListener listener : listeners
                                        ) {
                                    listener.onStart();
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Hides the view and undoes the spin and slide, so the next start
                                // begins from the same state.
                                setVisibility(GONE);
                                contentView.setRotation(0);
                                rootView.setTranslationY(0);
                                for (AnimationListener listener : listeners
                                        ) {
                                    listener.onEnd();
                                }
                            }
                        };
                    }
                }
                animatorSet = new AnimatorSet();
                animatorSet.addListener(animatorListener);
                // The four stages last 1750, 4000, 3750 and 500 ms, ten seconds in all.
                animatorSet.playSequentially(
                        createMarqueeAnimator(),
                        createRotateAnimator(),
                        createTwinkleAnimator(),
                        createSlideOutAnimator()
                );
                animatorSet.start();
            }
        });

    }

    @Override
    public void addListener(AnimationListener listener) {
        listeners.add(listener);
    }
}
