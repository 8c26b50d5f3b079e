/*
 * Shows a combo gift banner on a ContinuousGiftsView and hides it after three idle seconds.
 * showGift either slides a new banner in or only replays the count when the same gift is still
 * visible, and each call that shows something restarts a 3000 ms exit message on the handler. That
 * exit slides the view up while fading it out, and the resulting zero alpha makes the next call
 * enter afresh. Calls made while a slide or fade runs are retried 600 ms later.
 */
package com.obvolio.radar.tv.giftcenter.display;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;

import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.ui.view.ContinuousGiftsView;

public class ContinuousGiftAnimator {
    /**
     * Latest gift passed to showGift; deferred retries show this one, so a newer call replaces an
     * older waiting gift.
     */
    private CustomMessageInfo pendingGift;
    private boolean animating;
    private TranslateAnimation exitAnimation;
    private ObjectAnimator imageSlideAnimator, slideAnimator, fadeAnimator;
    int comboCount;
    private ContinuousGiftsView view;
    private Context context;
    /**
     * Handler
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10000:
                    // An exit due while a slide or fade still runs is handed back to showGift with
                    // the pending gift instead of hiding the banner.
                    if ((fadeAnimator != null && fadeAnimator.isRunning()) || (slideAnimator != null && slideAnimator.isRunning())) {
                        showGift(pendingGift);
                        return;
                    }
                    if (exitAnimation == null) {
                        // Built once with the height at the first exit, so later exits move the
                        // view up by that same distance in 200 ms.
                        exitAnimation = new TranslateAnimation(0, 0, 0, -view.getHeight());
                        exitAnimation.setDuration(200);
                    }
                    view.startAnimation(exitAnimation);
                    exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            if (fadeAnimator == null) {
                                fadeAnimator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
                                fadeAnimator.setDuration(200);
                            }
                            // fadeAnimator is reused, so old end listeners are dropped before one
                            // new listener is added for this run.
                            fadeAnimator.removeAllListeners();
                            fadeAnimator.start();
                            fadeAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    animating = false;
                                    // Alpha 0 together with INVISIBLE is the state showGift reads
                                    // as no banner on screen.
                                    view.setVisibility(View.INVISIBLE);
                                }
                            });
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            comboCount = 0;
                            view.setGiftCountTv("X");
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    break;

                case -10000:
                    showGift(pendingGift);
                    break;
            }
        }
    };

    public ContinuousGiftAnimator(Context context, ContinuousGiftsView view) {
        this.view = view;
        // Starting transparent makes the first showGift take the enter path.
        view.setAlpha(0.0f);
        view.setVisibility(View.INVISIBLE);
        this.context = context;
    }

    private void playEnterAnimation(final CustomMessageInfo gift) {
        // The tag holds the shown gift so showGift can compare the next one against it.
        view.setTag(gift);
        view.bindMessage(gift);
        view.setAlpha(1.0f);
        view.setVisibility(View.VISIBLE);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getHeight();
        // Both slides start one view width to the left; the image, with a 700 ms accelerating
        // slide, lands after the 500 ms bouncing banner.
        imageSlideAnimator = ObjectAnimator.ofFloat(view.getGiftImage(), "translationX", -view.getWidth(), 0f);
        imageSlideAnimator.setInterpolator(new AccelerateInterpolator());
        imageSlideAnimator.setDuration(700);
        slideAnimator = ObjectAnimator.ofFloat(view, "translationX", -view.getWidth(), 0f);
        slideAnimator.setInterpolator(new BounceInterpolator());
        slideAnimator.setDuration(500);
        slideAnimator.start();
        imageSlideAnimator.start();

        //延迟300ms后开始数字动画
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.showGiftCountAnimation(gift.getGiftCount());
            }
        }, 300);

        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // animating becomes true when the banner slide starts and false only when the exit
                // fade ends.
                animating = true;
            }
        });

    }

    public ContinuousGiftsView getView() {
        return view;
    }

    public void showGift(CustomMessageInfo gift) {
        pendingGift = gift;

        // Example: a call 200 ms after an entry finds the 500 ms slide running and is retried at
        // 800 ms.
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            handler.sendEmptyMessageDelayed(-10000, 600);
            return;
        }
        if (slideAnimator != null && slideAnimator.isRunning()) {
            handler.sendEmptyMessageDelayed(-10000, 600);
            return;
        }

        CustomMessageInfo customMessageInfo = (CustomMessageInfo) view.getTag();
        // Same gift on a visible view: cancel the queued exit and only replay the count. After an
        // exit the alpha is 0, so even the same gift enters again.
        if (gift.equals(customMessageInfo) && customMessageInfo != null && !(view.getAlpha() == 0.0f)) {
            handler.removeMessages(10000);
            view.showGiftCountAnimation(gift.getGiftCount());
        } else {
            handler.removeMessages(10000);
            playEnterAnimation(gift);
        }
        // Each shown gift pushes the exit three seconds out, e.g. calls at 1000 and 2500 ms keep
        // the banner up until 5500 ms.
        handler.sendEmptyMessageDelayed(10000, 3000);
    }
}
