/*
 * Plays a one-shot flight of an inflated plane view across a screen of portrait proportions. A
 * path animation moves the view with setX/setY through three evaluator-driven segments, and a
 * three-step scale-up with the same phase durations runs alongside it. start() and
 * startPlaneAnimation() post the work to the UI thread, make the view visible, build the combined
 * AnimatorSet on first use and restart that same set afterwards. One shared listener passes
 * animator start and end to every registered AnimationListener and hides the view when the flight
 * ends; detaching from the window ends a running flight through that same end path.
 */
package com.obvolio.radar.tv.ui.animation.plane;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.animation.bean.PlaneAnimation;
import com.obvolio.radar.tv.ui.animation.plane.bezier.BezierEvaluator;
import com.obvolio.radar.tv.ui.animation.plane.listener.AnimationListener;

import java.util.HashSet;
import java.util.Set;

public class PaperAeroplane extends RelativeLayout implements PlaneAnimation {
    private View planeLayout;
    private int screenWidth;
    private int screenHeight;
    /**
     * Phase fractions of durationSeconds: 25 + 55 + 10 = 90, so the phases take about 2.5 s, 5.5 s
     * and 1 s of the 9 s flight. Path and scale animators use the same three durations, so their
     * phase boundaries line up.
     */
    private static float speedFirst = 25 / 90f;
    private static float speedSecond = 55 / 90f;
    private static float speedThird = 10 / 90f;

    private Animator.AnimatorListener endListener;
    private boolean disabled;
    private AnimatorSet animatorSet;
    private static float durationSeconds = 9f;
    /**
     * Factor derived from the plane's measured width in createScaleAnimator; -1 means it has not
     * been measured yet.
     */
    private float scale = -1;

    private Set<AnimationListener> listeners = new HashSet<>();

    /**
     * On every frame, places the plane's top-left corner at the point the evaluator produced; all
     * three path segments share it.
     */
    private ValueAnimator.AnimatorUpdateListener positionUpdater = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF pointF = (PointF) animation.getAnimatedValue();
            planeLayout.setX(pointF.x);
            planeLayout.setY(pointF.y);
        }
    };

    /**
     * Translation and scale play in parallel, and each is itself a three-step sequence.
     */
    private Animator getPlaneAnimator() {
        Animator translationAnimator = createTranslationAnimator(planeLayout);
        Animator scaledAnimator = createScaleAnimator(planeLayout);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(translationAnimator, scaledAnimator);
        return set;
    }

    ValueAnimator firstPathAnimator;
    ValueAnimator secondPathAnimator;
    ValueAnimator thirdPathAnimator;

    /**
     * Called on the UI thread just before the set is built or restarted; it is empty here and,
     * being protected, can be overridden.
     */
    protected void prepareAnimation() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d("aeroplane", "onDetachedFromWindow: ");
        cancelAnimation();
    }

    /**
     * end() jumps to the final values and fires onAnimationEnd, so the shared listener hides the
     * view and sends onEnd to listeners.
     */
    private void cancelAnimation() {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.end();
        }
    }

    /**
     * Keeps the shorter display side as screenWidth and the longer as screenHeight, so geometry
     * always follows portrait proportions. For example, a 1920x1080 display gives width 1080 and
     * height 1920. Sides under 10 px fall back to 720 and 1280.
     */
    private void initScreenSize() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        screenWidth = point.x >= point.y ? point.y : point.x;
        screenHeight = point.x < point.y ? point.y : point.x;
        if (screenWidth < 10) {
            screenWidth = 720;
        }
        if (screenHeight < 10) {
            screenHeight = 1280;
        }
    }

    public void registerListener(AnimationListener listener) {
        listeners.add(listener);
    }

    /**
     * Returns without doing anything while disabled is true.
     */
    public void startPlaneAnimation() {
        if (disabled) {
            return;
        }
        // Posted, so the setup and start run on the view's UI thread message queue and not inside
        // the caller.
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.VISIBLE);
                prepareAnimation();
                // The set and its listener are built only on the first run. Later calls restart
                // the same set, so the path points and scale taken from the first run's sizes are
                // reused.
                if (animatorSet == null) {
                    if (endListener == null) {
                        endListener = new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                for (AnimationListener listener : listeners) {
                                    listener.onStart();
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                setVisibility(GONE);
                                for (AnimationListener listener : listeners) {
                                    listener.onEnd();
                                }
                            }
                        };
                    }
                    animatorSet = new AnimatorSet();
                    animatorSet.playTogether(getPlaneAnimator());
                    animatorSet.addListener(endListener);
                }
                animatorSet.start();
            }
        });
    }

    private Animator createTranslationAnimator(View view) {
        // Segment one lasts about 2.5 s and runs from x = -100, off the left edge, to x = 0 at
        // 23.684% of screenHeight. On a 1280 px tall screen that is y ≈ 303.
        PointF start = new PointF(-100, screenHeight * 0.1763f);
        PointF control1 = new PointF(-70, screenHeight * 0.1963f);
        PointF control2 = new PointF(-30, screenHeight * 0.2163f);
        PointF middle = new PointF(0, screenHeight * 0.23684f);
        Log.d("aeroplane", "getPlaneTranslationAnimator: end.x " + middle.x);
        firstPathAnimator = ValueAnimator.ofObject(new BezierEvaluator(control1, control2), start, middle);
        firstPathAnimator.addUpdateListener(positionUpdater);
        firstPathAnimator.setDuration((long) (durationSeconds * 1000 * speedFirst));

        // Segment two drifts slowly, 60 px right and 75 px down over about 5.5 s; these offsets
        // are raw pixels and do not scale with the screen.
        PointF middle2 = new PointF(middle.x + 20, middle.y + 25);
        PointF middle3 = new PointF(middle.x + 40, middle.y + 50);
        PointF end = new PointF(middle.x + 60, middle.y + 75);
        Log.d("aeroplane", "getPlaneTranslationAnimator: end.x " + end.x);
        secondPathAnimator = ValueAnimator.ofObject(new BezierEvaluator(middle2, middle3), middle, end);
        secondPathAnimator.addUpdateListener(positionUpdater);
        secondPathAnimator.setDuration((long) (durationSeconds * 1000 * speedSecond));

        // Both control points sit at the midpoint of the last segment. In about 1 s it carries the
        // plane 2 screenWidths right and 1.6 widths down, far past the right edge.
        PointF control3 = new PointF(end.x + screenWidth, end.y + screenWidth * 0.8f);
        PointF control4 = new PointF(end.x + screenWidth, end.y + screenWidth * 0.8f);
        PointF end2 = new PointF(end.x + screenWidth * 2f, end.y + screenWidth * 1.6f);
        thirdPathAnimator = ValueAnimator.ofObject(new BezierEvaluator(control3, control4), end, end2);
        thirdPathAnimator.addUpdateListener(positionUpdater);
        thirdPathAnimator.setDuration((long) (durationSeconds * 1000 * speedThird));

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(firstPathAnimator, secondPathAnimator, thirdPathAnimator);
        return set;
    }

    private PointF startPoint;
    private PointF endPoint;

    /**
     * Inflating with this as the root attaches the layout as a child of this view, so the lookups
     * below search inside it.
     */
    private void initView(Context context) {
        startPoint = new PointF();
        endPoint = new PointF();
        initScreenSize();
        Log.d("aeroplane init", "screen width : " + screenWidth + ", height : " + screenHeight);
        startPoint.x = -(screenWidth * 0.1f);
        startPoint.y = screenHeight * 0.2098f;
        endPoint.x = screenWidth * 1.8f;
        endPoint.y = screenHeight * 0.7121f;

        View layout = View.inflate(context, R.layout.widget_dynamic_gift_paper, this);
        planeLayout = layout.findViewById(R.id.plane_layout);
        ImageView planeImage = layout.findViewById(R.id.iv_aeroplane);
        // Putting the pivot at the top-left corner makes scaling grow from the same corner that
        // setX/setY move, so the path keeps its meaning at any scale.
        planeLayout.setPivotX(0);
        planeLayout.setPivotY(0);
    }

    public PaperAeroplane(Context context) {
        super(context);
        initView(context);
    }

    public PaperAeroplane(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PaperAeroplane(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void start() {
        startPlaneAnimation();
    }


    @Override
    public void addListener(AnimationListener animationListener) {
        registerListener(animationListener);
    }

    /**
     * Computes scale = screenWidth / (2.5 × plane width). For a 720 px screen and a 96 px wide
     * plane that is 720 / 240 = 3, which gives the steps 0.9, 6, 6.6 and 9. While the width is
     * still 0, scale stays -1 and is tried again on the next call.
     */
    private Animator createScaleAnimator(View view) {
        if (scale < 0) {
            float w = planeLayout.getWidth();
            if (w > 0) {
                scale = screenWidth / (3 / 1.2f * w);
            }
        }
        Log.d("aeroplane", "getPlaneScaledAnimator: " + scale);
        // falls back to 1 for this run only, so the scale is measured again next time
        float currentScale = scale;
        if (currentScale < 1e-6f) {
            currentScale = 1;
        }
        return createScaleSequence(planeLayout, 0.3f * currentScale, 2f * currentScale, 2.2f * currentScale, 3f * currentScale);
    }

    /**
     * Plays three scale steps of about 2.5 s, 5.5 s and 1 s one after another, each starting where
     * the previous step ended; X and Y always change together.
     */
    private Animator createScaleSequence(View view, float fromScale, float middleScale, float secondMiddleScale, float endScale) {
        ObjectAnimator scaledAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", fromScale, middleScale),
                PropertyValuesHolder.ofFloat("scaleY", fromScale, middleScale)).setDuration((long) (durationSeconds * 1000 * speedFirst));
        ObjectAnimator secondMiddleAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", middleScale, secondMiddleScale),
                PropertyValuesHolder.ofFloat("scaleY", middleScale, secondMiddleScale)).setDuration((long) (durationSeconds * 1000 * speedSecond));
        ObjectAnimator endAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", secondMiddleScale, endScale),
                PropertyValuesHolder.ofFloat("scaleY", secondMiddleScale, endScale)).setDuration((long) (durationSeconds * 1000 * speedThird));
        AnimatorSet scaleSet = new AnimatorSet();
        scaleSet.playSequentially(scaledAnimator, secondMiddleAnimator, endAnimator);
        return scaleSet;
    }
}
