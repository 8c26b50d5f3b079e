/*
 * Plays a rocket launch inside one view. The rocket slides in from the right, a 3-2-1-0 countdown
 * runs, and the rocket shakes while dust fades in and exhaust frames start. Then it shoots upward
 * while the dust drops and fades. startWhenReady waits for layout before startAnimation builds one
 * AnimatorSet, which is then reused, so sizes read while building it stay fixed for later runs.
 * The running flag and the set's end callback bracket each run, and registered AnimationListeners
 * hear of its start and end.
 */
package com.obvolio.radar.tv.ui.animation.rocket;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.animation.bean.DynamicAnimation;
import com.obvolio.radar.tv.ui.animation.plane.listener.AnimationListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Rocket extends FrameLayout implements DynamicAnimation {

    /**
     * Built on the first start and kept afterwards; its child animators hold the values captured
     * at that time.
     */
    private AnimatorSet mainAnimator;

    private View bodyView;
    private ImageView dustView;
    private ImageView countDownView;
    private ImageView gasLeftView;

    /**
     * Screen sides in pixels, read once at construction. shortSide sets where the slide-in begins
     * and ends; longSide sets how far the shot rises.
     */
    private int shortSide, longSide;
    /**
     * Because this is a set, adding the same listener twice notifies it once, and the order of
     * notification is not fixed.
     */
    private Set<AnimationListener> listeners = new HashSet<>();
    /**
     * True from startAnimation until the main set's end callback; a start request in between
     * returns without restarting.
     */
    private boolean running = false;

    public Rocket(Context context) {
        super(context);
        initView(context);
    }

    public Rocket(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public Rocket(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling still delivers the set's end callback, so the exhaust and dust are hidden,
        // running is cleared and listeners get onEnd.
        if (mainAnimator != null && mainAnimator.isRunning()) {
            mainAnimator.cancel();
        }
    }

    public void registerListener(AnimationListener listener) {
        listeners.add(listener);
    }

    /**
     * When the display reports a side under 10 pixels, that side falls back to 720 for the short
     * side or 1280 for the long side; a reported 0 by 0 becomes 720 by 1280.
     */
    private void initScreenSize() {
        float density = getContext().getResources().getDisplayMetrics().density;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        shortSide = (size.x < size.y ? size.x : size.y);
        longSide = (size.x < size.y ? size.y : size.x);

        if (shortSide < 10) {
            shortSide = 720;
        }

        if (longSide < 10) {
            longSide = 1280;
        }

    }

    private void startAnimation() {

        if (mainAnimator != null && mainAnimator.isRunning()) {
            return;
        }

        if (running) {
            return;
        }

        running = true;

        // Undoes the offsets left by the last shot, which ends with the body far above its start
        // and the dust pushed down.
        bodyView.setTranslationY(0);
        dustView.setTranslationY(0);

        countDownView.setVisibility(GONE);

        setVisibility(VISIBLE);

        // The child animators are created only here, so bodyView's width, dustView's height and
        // the screen sides are read on the first start only.
        if (mainAnimator == null) {
            mainAnimator = new AnimatorSet();
            Animator horizontalTrans = getHorizontalTransAnimator();
            Animator stableAnim = getStableAnimator();

            Animator eject = getEjectionAnimator();
            Animator shake = getShakeAnimator();

            Animator dustIn = getDustInAnimator();
            // The 300 ms ejection timer leads into the 700 ms shake, and the dust fade-in runs
            // alongside from the same moment, so the exhaust starts 300 ms into this stage.
            AnimatorSet ejectAndShake = new AnimatorSet();
            ejectAndShake.playSequentially(eject, shake);
            AnimatorSet shakeAndDustIn = new AnimatorSet();
            shakeAndDustIn.playTogether(ejectAndShake, dustIn);
            Animator trans3 = getShootAnimator();

            // The stages run one after another: slide-in 1000 ms, countdown 200 ms delay plus 3000
            // ms, eject and shake 1000 ms, and shot 2800 ms, 8000 ms in all.
            mainAnimator.playSequentially(horizontalTrans, stableAnim, shakeAndDustIn, trans3);

            mainAnimator.addListener(new AnimatorListenerAdapter() {
                // Hides the exhaust and dust so a later run starts without them, and clears
                // running so the next start is accepted.
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    stopGasAnim();
                    setGasVisible(false);
                    dustView.setVisibility(INVISIBLE);
                    running = false;
                    for (AnimationListener listener : listeners) {
                        listener.onEnd();
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    for (AnimationListener listener : listeners) {
                        listener.onStart();
                    }
                }
            });
        }
        mainAnimator.start();
    }

    private Animator getHorizontalTransAnimator() {
        // Slides translationX from shortSide to half the short side less half the body width. With
        // shortSide 720 and a 200 px body, it moves from 720 to 260.
        int distance = shortSide / 2 - bodyView.getWidth() / 2;
        ObjectAnimator animator = ObjectAnimator.ofFloat(bodyView, "translationX", shortSide, distance);
        animator.setDuration(1000);
        return animator;
    }

    private Animator getStableAnimator() {
        // Drives only the countdown: the value is unused and the listener reads the fraction.
        // Linear timing makes each digit last about 1000 ms.
        ValueAnimator timerAnim = ValueAnimator.ofFloat(0, 1);
        timerAnim.setDuration(3000);
        timerAnim.setStartDelay(200);
        timerAnim.setInterpolator(new LinearInterpolator());
        timerAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // The stage survives across runs because the animator is reused. It steps 0→1→2→3 at
            // the thirds, showing 3, 2 and 1, and it returns to 0 when 0 is shown on the final
            // frame or when a new run starts while a later stage is still held.
            private int stage = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Example: at fraction 0.5 with stage 1, only the third branch matches, so it
                // shows 2 and moves to stage 2.
                float fraction = animation.getAnimatedFraction();
                if (fraction < .333f && stage > 1) {
                    stage = 0;
                }
                if (fraction > .999f && stage == 3) {
                    stage = 0;
                    countDownView.setImageResource(R.drawable.icon_rocket_num_0);
                } else if (fraction > .666f && stage == 2) {
                    stage = 3;
                    countDownView.setImageResource(R.drawable.icon_rocket_num_1);
                } else if (fraction > .333f && stage == 1) {
                    stage++;
                    countDownView.setImageResource(R.drawable.icon_rocket_num_2);
                } else if (fraction < .333f && stage == 0) {
                    stage++;
                    countDownView.setVisibility(VISIBLE);
                    countDownView.setImageResource(R.drawable.icon_rocket_num_3);
                }
            }
        });

        timerAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Shows the countdown view, which startAnimation hid, as this stage begins.
                countDownView.setVisibility(VISIBLE);
            }
        });

        return timerAnim;
    }

    private Animator getShakeAnimator() {
        AnimatorSet andEffect = new AnimatorSet();
        // CycleInterpolator(4.5) turns the 0-to-3 range into 3 * sin(9πt). The body shakes between
        // -3 and 3 px four and a half times over 700 ms and ends back at 0.
        ObjectAnimator bodyAnim = ObjectAnimator.ofFloat(bodyView, "translationY", 0, 3);
        bodyAnim.setDuration(700);
        bodyAnim.setInterpolator(new CycleInterpolator(4.5f));
        andEffect.playTogether(bodyAnim);
        andEffect.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The countdown stays on screen until the shake finishes, then leaves before the
                // shot.
                countDownView.setVisibility(GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        return andEffect;
    }

    private Animator getDustInAnimator() {
        // Fades the dust from half to full alpha over 120 ms, after a 30 ms delay.
        ObjectAnimator dustOpacity = ObjectAnimator.ofFloat(dustView, "alpha", .5f, 1f);
        dustOpacity.setDuration(120);
        dustOpacity.setStartDelay(30);
        dustOpacity.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The dust is shown, and its drop from the last shot undone, only when this fade
                // begins rather than at the start of the run.
                dustView.setVisibility(VISIBLE);
                dustView.setTranslationY(0);
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.playTogether(dustOpacity);
        return set;
    }

    private Animator getEjectionAnimator() {
        // A pure 300 ms timer; its end is what starts the exhaust frames.
        ValueAnimator timingAnim = ValueAnimator.ofFloat(0f, 1f);
        timingAnim.setDuration(300);
        timingAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startGasAnim();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        return timingAnim;
    }

    private void startGasAnim() {
        setGasVisible(true);
        for (Animatable animatable : getGasAnim()
                ) {
            // Null entries, from a gas view without a drawable, are skipped.
            if (animatable != null) {
                animatable.start();
            }
        }
    }

    private void stopGasAnim() {
        setGasVisible(false);
        for (Animatable animatable : getGasAnim()
                ) {
            if (animatable != null) {
                animatable.stop();
            }
        }
    }

    private void setGasVisible(boolean isVisiable){
        if (isVisiable) {
            gasLeftView.setVisibility(VISIBLE);
        } else {
            gasLeftView.setVisibility(GONE);
        }
    }

    /**
     * Collects the exhaust drawables; only the left one exists, so the list holds one entry.
     */
    private List<Animatable> getGasAnim() {
        List<Animatable> animatables = new ArrayList<>(2);
        animatables.add(getLeftGasAnim());
        return animatables;
    }

    private Animatable getLeftGasAnim() {
        // The cast expects the gas ImageView's drawable to be an AnimationDrawable or null.
        return (AnimationDrawable) gasLeftView.getDrawable();
    }

    private Animator getShootAnimator() {
        // Rises longSide plus 100 px, e.g. 1380 px on a 1280 screen. AccelerateInterpolator(3)
        // follows t^6, so most of the distance is covered near the end of the 2800 ms.
        ObjectAnimator rocketBodyAnim = ObjectAnimator.ofFloat(bodyView, "translationY", 0, -longSide - 100);
        rocketBodyAnim.setDuration(2800);
        rocketBodyAnim.setInterpolator(new AccelerateInterpolator(3));

        // Falls back to 210 px when the dust view is not yet measured. The dust drops by that
        // height while fading out over the first 1000 ms of the shot.
        int dustViewHeight = 210;
        if (dustView.getHeight() > 0) {
            dustViewHeight = dustView.getHeight();
        }
        ObjectAnimator dustAnimY = ObjectAnimator.ofFloat(dustView, "translationY", 0, dustViewHeight);
        ObjectAnimator dustAnimAlpha = ObjectAnimator.ofFloat(dustView, "alpha", 1f, 0);
        dustAnimY.setDuration(1000);
        dustAnimAlpha.setDuration(1000);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(rocketBodyAnim, dustAnimY, dustAnimAlpha);
        return set;
    }

    private void initView(Context context) {
        // Inflates into this layout, so the lookups below search its own children.
        View.inflate(context, R.layout.widget_rocket, this);
        bodyView = findViewById(R.id.body);
        dustView = findViewById(R.id.dust);
        countDownView = findViewById(R.id.count_down);
        gasLeftView = findViewById(R.id.gas_left);

        // 旋转起点设置为左上角
        bodyView.setPivotX(0);
        bodyView.setPivotY(0);

        // The screen sides are read at construction, before any layout.
        initScreenSize();
    }

    public void startWhenReady() {
        // The slide-in reads the body's width, so the set must not be built before layout.
        if (ViewCompat.isLaidOut(this)) {
            startAnimation();
        } else {
            // 布局完成后再开始动画
            getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Unregisters on the first layout pass so the animation starts once
                            // per call, using the older method name below API 16.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {
                                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                            startAnimation();
                        }
                    });
        }
    }

    @Override
    public void start() {
        startWhenReady();
    }

    @Override
    public void addListener(AnimationListener listener) {
        registerListener(listener);
    }
}
