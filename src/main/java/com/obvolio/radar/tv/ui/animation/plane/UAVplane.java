/*
 * Plays a fixed drone sequence. Three cloud images slide in from the screen edges, the plane view
 * flies along a tilted straight line in three segments, and then the clouds slide back out. All
 * positions come from a 375x812 design space scaled to a portrait-proportioned screen size.
 * start() and startSequence() block overlapping runs with the started flag, post the work to the
 * UI thread, choose the drone image and build the AnimatorSet on first use. The image is loaded
 * through Glide when a CustomMessageInfo is set and is otherwise a random local drawable. A shared
 * listener passes start and end to every registered AnimationListener, hides the view and clears
 * started when the sequence ends.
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
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.ui.animation.bean.AnimationTarget;
import com.obvolio.radar.tv.ui.animation.plane.bezier.BezierEvaluator;
import com.obvolio.radar.tv.ui.animation.plane.listener.AnimationListener;

import java.util.HashSet;
import java.util.Set;

public class UAVplane extends RelativeLayout implements AnimationTarget {
    private View planeLayout;
    private int screenWidth;
    private int screenHeight;
    /**
     * Phase weights over 6.5 s. Cloud entry uses factorFirst (1 s), the flight segments use
     * factorSecond, factorThird and factorFourth (1.5 s, 2.5 s, 1 s), and cloud exit reuses
     * factorFourth (1 s). The played sequence therefore lasts about 7 s.
     */
    private static float totalDuration = 6.5f;
    private static float factorFirst = 1f / totalDuration;
    private static float factorSecond = 1.5f / totalDuration;
    private static float factorThird = 2.5f / totalDuration;
    private static float factorFourth = 1f / totalDuration;

    private Animator.AnimatorListener endListener;
    private boolean started;
    private AnimatorSet animatorSet;

    private Set<AnimationListener> listeners = new HashSet<>();

    /**
     * Local fallback images; the random pick in startSequence reads indices 1 to 11.
     */
    private int[] uavDrawables = new int[]{
            R.drawable.uav_1, R.drawable.uav_2, R.drawable.uav_3, R.drawable.uav_4, R.drawable.uav_5, R.drawable.uav_6,
            R.drawable.uav_7, R.drawable.uav_8, R.drawable.uav_8, R.drawable.uav_9, R.drawable.uav_10, R.drawable.uav_11
    };

    ImageView uavImage;

    /**
     * On every frame, places the plane's top-left corner at the evaluated point; all three flight
     * segments share it.
     */
    private ValueAnimator.AnimatorUpdateListener positionUpdater = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF pointF = (PointF) animation.getAnimatedValue();
            planeLayout.setX(pointF.x);
            planeLayout.setY(pointF.y);
        }
    };

    private Animator getPlaneAnimator() {
        return createPathAnimator(planeLayout);
    }

    ValueAnimator pathAnimatorFirst;
    ValueAnimator pathAnimatorSecond;
    ValueAnimator pathAnimatorThird;

    private ImageView leftTopCloud;
    private ImageView leftBottomCloud;
    private ImageView rightCloud;

    /**
     * All three clouds slide in together over about 1 s, before the flight starts.
     */
    private Animator getCloudAnimator() {
        Animator rightCloudTranslationAnimator = getRightCloudTranslationAnimator();
        Animator topCloudTranslationAnimator = getTopCloudTranslationAnimator();
        Animator bottomCloudTranslationAnimator = getBottomCloudTranslationAnimator();
        AnimatorSet cloudSet = new AnimatorSet();
        cloudSet.playTogether(rightCloudTranslationAnimator, topCloudTranslationAnimator, bottomCloudTranslationAnimator);
        return cloudSet;
    }

    /**
     * Plays the entry moves in reverse, together and over about 1 s, after the flight ends.
     */
    private Animator getCloudExitAnimator() {
        Animator rightCloudExitAnimator = getRightCloudExitAnimator();
        Animator topCloudExitAnimator = getTopCloudExitAnimator();
        Animator bottomCloudExitAnimator = getBottomCloudExitAnimator();
        AnimatorSet cloudSet = new AnimatorSet();
        cloudSet.playTogether(rightCloudExitAnimator, topCloudExitAnimator, bottomCloudExitAnimator);
        return cloudSet;
    }

    /**
     * translationX runs from minus the cloud's width, just off the left edge, to 30/375 of
     * screenWidth. translationY is held at 420/812 of screenHeight, for example 840 px on a 1624
     * px tall screen. The width is read when the set is built.
     */
    private Animator getBottomCloudTranslationAnimator() {
        float start = -leftBottomCloud.getWidth();
        float end = screenWidth / 375f * 30;
        float v = screenHeight / 812f * 420;
        PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat("translationX", start, end);
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", v, v);
        return ObjectAnimator.ofPropertyValuesHolder(leftBottomCloud, translationX, translationY).setDuration((long) (totalDuration * 1000 * factorFirst));
    }

    /**
     * Uses the same positions as the bottom cloud's entry, with x running back to just off the
     * left edge.
     */
    private Animator getBottomCloudExitAnimator() {
        float start = -leftBottomCloud.getWidth();
        float end = screenWidth / 375f * 30;
        float v = screenHeight / 812f * 420;
        PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat("translationX", end, start);
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", v, v);
        return ObjectAnimator.ofPropertyValuesHolder(leftBottomCloud, translationX, translationY).setDuration((long) (totalDuration * 1000 * factorFourth));
    }

    /**
     * Follows the same scheme as the bottom cloud, stopping at 21/375 of the width and held at
     * 130/812 of the height.
     */
    private Animator getTopCloudTranslationAnimator() {
        float start = -leftTopCloud.getWidth();
        float end = screenWidth / 375f * 21;
        float v = screenHeight / 812f * 130;
        PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat("translationX", start, end);
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", v, v);
        return ObjectAnimator.ofPropertyValuesHolder(leftTopCloud, translationX, translationY).setDuration((long) (totalDuration * 1000 * factorFirst));
    }

    /**
     * Uses the same positions as the top cloud's entry, with x reversed.
     */
    private Animator getTopCloudExitAnimator() {
        float start = -leftTopCloud.getWidth();
        float end = screenWidth / 375f * 21;
        float v = screenHeight / 812f * 130;
        PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat("translationX", end, start);
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", v, v);
        return ObjectAnimator.ofPropertyValuesHolder(leftTopCloud, translationX, translationY).setDuration((long) (totalDuration * 1000 * factorFourth));
    }

    /**
     * Slides in from x = screenWidth until the cloud's right edge meets the screen's right edge,
     * held at 313/812 of the height.
     */
    private Animator getRightCloudTranslationAnimator() {
        float start = screenWidth;
        float end = screenWidth - rightCloud.getWidth();
        float v = screenHeight / 812f * 313;

        PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat("translationX", start, end);
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", v, v);
        return ObjectAnimator.ofPropertyValuesHolder(rightCloud, translationX, translationY).setDuration((long) (totalDuration * 1000 * factorFirst));
    }

    /**
     * Slides from its entry end position back to x = screenWidth, off the right edge.
     */
    private Animator getRightCloudExitAnimator() {
        float start = screenWidth - rightCloud.getWidth();
        float end = screenWidth;
        float v = screenHeight / 812f * 313;

        PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat("translationX", start, end);
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", v, v);
        return ObjectAnimator.ofPropertyValuesHolder(rightCloud, translationX, translationY).setDuration((long) (totalDuration * 1000 * factorFourth));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d("UAVplane", "onDetachedFromWindow: ");
        cancelAnimation();
    }

    /**
     * Read each time startSequence runs; null makes the run use a random local image.
     */
    public void setCustomMessageInfo(CustomMessageInfo messageInfo) {
        this.messageInfo = messageInfo;
    }

    /**
     * end() jumps to the final values and fires onAnimationEnd, which hides the view, clears
     * started and sends onEnd to listeners.
     */
    private void cancelAnimation() {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.end();
        }
    }

    /**
     * Keeps the shorter display side as screenWidth and the longer as screenHeight, so the
     * design-space scaling always assumes portrait; sides under 10 px fall back to 720 and 1280.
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
     * Returns at once while a run is in progress. started is cleared only in the end listener.
     */
    public void startSequence() {
        if (started) {
            return;
        }
        started = true;
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.VISIBLE);
                // The image loads asynchronously and does not delay the animation, which starts in
                // this same runnable. Until the load finishes, uavImage keeps whatever image it
                // already had.
                if (messageInfo != null) {
                    String url = messageInfo.getTargetName();
                    DrawableTypeRequest<String> load = Glide.with(UAVplane.this.getContext()).load(url);
                    load.diskCacheStrategy(DiskCacheStrategy.ALL);
                    load.into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            if (uavImage != null) {
                                uavImage.setImageDrawable(resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            if (uavImage != null) {
                                // floor(random × 10 + 0.5) gives 0 to 10, so the index runs from 1
                                // to 11; 1 and 11 come up half as often as the others.
                                int index = (int) (Math.floor(Math.random() * 10 + 0.5)) + 1;
                                uavImage.setImageResource(uavDrawables[index]);
                            }
                        }
                    });
                } else {
                    // Uses the same random pick as the load-failure path.
                    int index = (int) (Math.floor(Math.random() * 10 + 0.5)) + 1;
                    uavImage.setImageResource(uavDrawables[index]);
                }

                // Built once. Later runs restart the same set, so cloud widths and path points
                // from the first build are reused.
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
                                started = false;
                                for (AnimationListener listener : listeners) {
                                    listener.onEnd();
                                }
                            }
                        };
                    }
                    animatorSet = new AnimatorSet();
                    // Clouds in, flight, clouds out, played strictly one after another.
                    animatorSet.playSequentially(getCloudAnimator(), getPlaneAnimator(), getCloudExitAnimator());
                    animatorSet.addListener(endListener);
                }
                animatorSet.start();
            }
        });
    }


    private PointF startPoint;
    private PointF endPoint;
    private CustomMessageInfo messageInfo;

    private void initView(Context context) {
        startPoint = new PointF();
        endPoint = new PointF();
        initScreenSize();
        Log.d("aeroplane init", "screen width : " + screenWidth + ", height : " + screenHeight);
        startPoint.x = -(screenWidth * 0.1f);
        startPoint.y = screenHeight * 0.2098f;
        endPoint.x = screenWidth * 1.8f;
        endPoint.y = screenHeight * 0.7121f;

        // Inflated without a parent and attached through addView at the end, after the child
        // references and the plane's start position are set.
        View layout = View.inflate(context, R.layout.widget_dynamic_gift_uavs, null);
        leftTopCloud = layout.findViewById(R.id.left_top_cloud);
        leftBottomCloud = layout.findViewById(R.id.left_bottom_cloud);
        rightCloud = layout.findViewById(R.id.right_cloud);
        planeLayout = layout.findViewById(R.id.plane_layout);
        uavImage = layout.findViewById(R.id.iv_uva);
        // Parks the plane one screen width left of this view, out of sight until the flight's
        // first frame moves it.
        planeLayout.setX(-screenWidth);
        // 250/812 of the height, for example 500 px on a 1624 px tall screen.
        float v = screenHeight / 812f * 250;
        planeLayout.setY(v);
        addView(layout);
    }

    public UAVplane(Context context) {
        super(context);
        initView(context);
    }

    public UAVplane(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UAVplane(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void start() {
        startSequence();
    }


    @Override
    public void addListener(AnimationListener animationListener) {
        registerListener(animationListener);
    }

    // Y of the flight line (tilted by 18 degrees) in 812-high design units for a design-space x
    private float computeTiltOffset(float h) {
        double tilt = Math.tan(Math.PI / 10);
        double basicHeightDP = 178;
        double basicOffsetDP = 63;
        // Computes y = tan(18°) × (63 − h) + 178, with tan(18°) ≈ 0.3249. So h = 63 gives 178, h =
        // 0 gives about 198.5 and h = 375 gives about 76.6; y falls as x grows, so the line climbs
        // to the right.
        double v = tilt * (-h) + (tilt * basicOffsetDP + basicHeightDP);
        return (float) v;
    }


    private Animator createPathAnimator(View view) {
        // Every point given to the evaluators comes from getPathPoint, so all of them lie on the
        // tilted line. Segment one runs for about 1.5 s from design x = -244, off the left edge,
        // to x = 53, with control points at 0 and 50.
        PointF end = getPathPoint(-244);

        PointF control1 = getPathPoint(0);
        PointF control2 = getPathPoint(50);

        PointF middle = getPathPoint(53);
        Log.d("UAVplane", "getPlaneTranslationAnimator: end.x " + middle.x);
        pathAnimatorFirst = ValueAnimator.ofObject(new BezierEvaluator(control1, control2), end, middle);
        pathAnimatorFirst.addUpdateListener(positionUpdater);
        pathAnimatorFirst.setDuration((long) (totalDuration * 1000 * factorSecond));

        // Segment two creeps only from design x = 53 to 65 over about 2.5 s, so the drone nearly
        // hovers.
        PointF middle2 = getPathPoint(55);
        PointF middle3 = getPathPoint(60);
        PointF start = getPathPoint(65);
        Log.d("UAVplane", "getPlaneTranslationAnimator: end.x " + start.x);
        pathAnimatorSecond = ValueAnimator.ofObject(new BezierEvaluator(middle2, middle3), middle, start);
        pathAnimatorSecond.addUpdateListener(positionUpdater);
        pathAnimatorSecond.setDuration((long) (totalDuration * 1000 * factorThird));

        // Segment three crosses from design x = 65 to 375, the right edge of the design width, in
        // about 1 s.
        PointF control3 = getPathPoint(70);
        PointF control4 = getPathPoint(230);
        PointF start2 = getPathPoint(375);
        pathAnimatorThird = ValueAnimator.ofObject(new BezierEvaluator(control3, control4), start, start2);
        pathAnimatorThird.addUpdateListener(positionUpdater);
        pathAnimatorThird.setDuration((long) (totalDuration * 1000 * factorFourth));

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(pathAnimatorFirst, pathAnimatorSecond, pathAnimatorThird);
        return set;
    }

    // Maps a point of the 375x812 design space on the flight line to screen coordinates
    private PointF getPathPoint(float x) {
        float v = screenHeight / 812f;
        float longX = screenWidth / 375f;
        // Scales x by screenWidth / 375 and the line's y by screenHeight / 812. On a 750x1624
        // screen both factors are 2, so design x = 63 maps to (126, 356).
        float y = computeTiltOffset(x);
        return new PointF(longX * x, y * v);
    }
}
