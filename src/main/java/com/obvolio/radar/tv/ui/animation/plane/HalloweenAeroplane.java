/*
 * Builds a full-screen gift effect in which a plane view flies along three chained curve segments
 * while it grows over three matching scale phases; a cloud helper uses the same phase timing.
 * Display sides are measured once at construction and feed every coordinate. startPlane posts to
 * the UI queue, builds the master AnimatorSet on its first run only and restarts that same set on
 * later runs. Registered listeners hear onStart and onEnd from the set, and the view hides itself
 * on end. Detaching from the window ends a running set early, which still fires the end callbacks.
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

/**
 * 自定义飞机控件，做飞机的动画
 * 飞机以贝塞尔曲线路径飞行，并带有缩放动画
 */
public class HalloweenAeroplane extends RelativeLayout implements PlaneAnimation {
    /**
     * Total run time in seconds; each phase duration is this times 1000 times one of the ratios
     * below, truncated to whole milliseconds.
     */
    private static float totalDuration = 9f;
    /**
     * The three ratios sum to 1, giving phases of about 2.5 s, 5.5 s and 1 s; the translation,
     * plane scale and cloud sequences all use this trio, so their phase boundaries coincide.
     */
    private static float firstPhaseRatio = 0.2777778f;
    private static float secondPhaseRatio = 0.6111111f;
    private static float thirdPhaseRatio = 0.11111111f;

    private ImageView frontCloud;
    private ImageView backCloud;
    private View planeLayout;
    private ImageView planeImage;
    /**
     * Smaller and larger display sides in pixels, filled by measureScreen before any coordinate is
     * derived; orientation does not matter because the two sides are sorted.
     */
    private int screenShortSide;
    private int screenLongSide;
    /**
     * Example for a 1080 by 1920 display: startPoint is (-108, 402.8) and endPoint is (1944,
     * 1367.2).
     */
    private PointF startPoint;
    private PointF endPoint;
    /**
     * Kept as fields so the three flight segments stay reachable after
     * createPlaneTranslationAnimator returns; that method rebuilds them on every call.
     */
    ValueAnimator translateStartAnimator;
    ValueAnimator translateMidAnimator;
    ValueAnimator translateEndAnimator;
    private boolean stopped;
    private Animator.AnimatorListener endListener;
    /**
     * Built on the first run of startPlane and reused afterwards, so sizes measured while building
     * it stay fixed for later runs.
     */
    private AnimatorSet mainAnimator;

    /**
     * Negative means not yet computed; a value is cached only once the measured view width is
     * positive.
     */
    private float planeScale = -1f;
    private float cloudScale = -1f;
    /**
     * A HashSet, so adding the same listener twice notifies it only once; it is iterated on both
     * start and end.
     */
    private Set<AnimationListener> listeners = new HashSet<>();
    /**
     * Shared by all three translation segments; setX and setY place the view's top-left corner in
     * its parent, and that corner is where the (0,0) pivot sits.
     */
    private ValueAnimator.AnimatorUpdateListener positionUpdater = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF pf = (PointF) animation.getAnimatedValue();
            planeLayout.setX(pf.x);
            planeLayout.setY(pf.y);
        }
    };

    public HalloweenAeroplane(Context context) {
        super(context);
        initViews(context);
    }

    public HalloweenAeroplane(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HalloweenAeroplane(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d("aeroplane", "onDetachedFromWindow: ");
        // Ending rather than cancelling jumps the set to its final values and runs onAnimationEnd,
        // so listeners still receive onEnd and the view goes GONE.
        cancelPlaneAnimation();
    }

    private void cancelPlaneAnimation() {
        // Only a running set is ended; a set that was never built or has already finished is left
        // alone.
        if (mainAnimator != null && mainAnimator.isRunning()) {
            mainAnimator.end();
        }
    }

    private void measureScreen() {
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        int width = 0;
        int height = 0;
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        width = point.x;
        height = point.y;
        // Sorting the sides makes later math orientation-independent: 1920x1080 and 1080x1920 both
        // give short 1080 and long 1920.
        screenShortSide = width < height ? width : height;
        width = point.x;
        height = point.y;
        screenLongSide = width < height ? height : width;
        //防止拿到非法的宽高 ，（0，0）
        if (screenShortSide < 10) {
            screenShortSide = 720;
        }
        // Each side falls back on its own, so one valid side is kept even if the other is
        // replaced.
        if (screenLongSide < 10) {
            screenLongSide = 1280;
        }
    }

    private void initViews(Context context) {
        startPoint = new PointF();
        endPoint = new PointF();
        // Must run before the points below, because they scale from the measured sides.
        measureScreen();
        //开始点设置为 屏幕左侧-宽的0.1  高0.2098
        startPoint.x = -(screenShortSide * 0.1f);
        startPoint.y = screenLongSide * 0.2098f;
        //结束点 设置 为屏幕宽度1.8  高0.7121
        endPoint.x = screenShortSide * 1.8f;
        endPoint.y = screenLongSide * 0.7121f;

        // Inflated without a parent and then added as this layout's child; the lookups below
        // search the inflated tree.
        View layout = View.inflate(context,R.layout.widget_dynamic_gift_h, null);
        frontCloud = (ImageView) layout.findViewById(R.id.front_cloud);
        backCloud = (ImageView) layout.findViewById(R.id.back_cloud);
        planeLayout = layout.findViewById(R.id.plane_layout);
        planeImage = (ImageView) layout.findViewById(R.id.iv_aeroplane);
        ImageView lTurbine = (ImageView) layout.findViewById(R.id.left_turbine);
        ImageView rTurbine = (ImageView) layout.findViewById(R.id.right_turbine);
        // With the pivot at the top-left corner, the point set by positionUpdater stays fixed
        // while the scale animators grow the plane to the right and downward.
        planeLayout.setPivotX(0);
        planeLayout.setPivotY(0);
        addView(layout);

    }

    /**
     * 使用贝塞尔曲线混合来移动飞机
     * @return 飞机运动的动画
     */
    private Animator createPlaneTranslationAnimator(View view) {
        // The first segment eases in from x -100 to x 0, the second drifts 60 right and 75 down,
        // and the third leaves toward the lower right; with sides 1080 and 1920 the points are
        // (-100, 338.5), (0, 454.7), (60, 529.7) and (2220, 2257.7).
        float longLen = (float) screenLongSide;
        PointF start = new PointF(-100f, longLen * 0.1763f);
        PointF end1 = new PointF(0f, longLen * 0.23684f);
        PointF ctl1 = new PointF(-70f, longLen * 0.1963f);
        PointF ctl2 = new PointF(-30f, longLen * 0.2163f);
        Log.d("aeroplane", "getPlaneTranslationAnimator: end.x " + end1.x);
        translateStartAnimator = ValueAnimator.ofObject(new BezierEvaluator(ctl1, ctl2), start, end1);
        translateStartAnimator.addUpdateListener(positionUpdater);
        translateStartAnimator.setDuration((long)(totalDuration * 1000 * firstPhaseRatio));
        // end2 and endCtl2 serve only as the middle segment's control points, which runs from end1
        // to end3.
        PointF end2 = new PointF(end1.x + 20, end1.y + 25);
        PointF endCtl2 = new PointF(end1.x + 40, end1.y + 50);
        PointF end3 = new PointF(end1.x + 60, end1.y + 75);
        Log.d("aeroplane", "getPlaneTranslationAnimator: end.x " + end3.x);
        translateMidAnimator = ValueAnimator.ofObject(new BezierEvaluator(end2, endCtl2), end1, end3);
        translateMidAnimator.addUpdateListener(positionUpdater);
        translateMidAnimator.setDuration((long)(totalDuration * 1000 * secondPhaseRatio));
        // Both control points of the last segment are the same point, halfway between end3 and
        // end4.
        PointF endCtl1 = new PointF(end3.x + screenShortSide, end3.y + screenShortSide * 0.8f);
        PointF endCtl2And3 = new PointF(end3.x + screenShortSide, end3.y + screenShortSide * .8f);
        PointF end4 = new PointF(end3.x + screenShortSide * 2, end3.y + screenShortSide * 1.6f);

        translateEndAnimator = ValueAnimator.ofObject(new BezierEvaluator(endCtl1, endCtl2And3), end3, end4);
        translateEndAnimator.addUpdateListener(positionUpdater);
        translateEndAnimator.setDuration((long)(totalDuration * 1000 * thirdPhaseRatio));
        AnimatorSet as = new AnimatorSet();
        // Played back to back, the segments join without jumps because each one starts where the
        // previous one ended.
        as.playSequentially(translateStartAnimator, translateMidAnimator, translateEndAnimator);
        return as;
    }

    private float getCloudBaseScale() {
        // screenShortSide * 5 / 5 is integer math and equals the short side, so the result is the
        // short side over the front cloud width, e.g. 1080 / 540 = 2.0; it stays -1 until the
        // cloud has a positive width.
        if (cloudScale < 0f) {
            float width = (float) frontCloud.getWidth();
            if (width > 0)
                cloudScale = screenShortSide * 5 / 5 / width;
        }
        return cloudScale;
    }

    /**
     * 对飞机的两个动作进行混合，平移和缩放
     * @return 飞机的动画对象
     */
    private Animator getPlaneAnimator() {
        // Translation and scale run together, and both are split into the same three phase
        // durations.
        View target = planeLayout;
        Animator an1 = createPlaneTranslationAnimator(target);
        Animator an2 = createPlaneScaleAnimator(target);
        AnimatorSet as = new AnimatorSet();
        as.playTogether(an1, an2);
        return as;
    }
    /**
     * 创建飞机的缩放动画
     * @param view 对应变换的视图
     * @return 缩放动画
     */
    private Animator createPlaneScaleAnimator(View view) {
        //不会重新测量，开销小
        if (planeScale < 0f) {
            // Example: a short side of 1080 and a plane width of 200 give 1080 / 500 = 2.16; a
            // zero width before layout leaves the cache at -1, so the next call tries again.
            float width = (float) planeLayout.getWidth();
            if (width > 0)
                planeScale = screenShortSide / (width * 2.5f);
        }
        Log.d("aeroplane", "getPlaneScaledAnimator: " + planeScale);
        // Falls back to 1 while the scale is still uncached (-1) or near zero.
        float base = planeScale < 1e-6f ? 1f : planeScale;

        // The keyframes grow the plane from 0.3x to 2x of base in the first phase, to 2.2x over
        // the long middle phase, then to 3x as it exits.
        return createScaleAnimator(planeLayout, base * 0.3f, base * 2.0f, base * 2.2f, base * 3f);
    }
    /**
     * 专为飞机和云设计，接受初始、两个中间、结束四个缩放关键帧，分三段依次执行
     */
    private Animator createScaleAnimator(View target, float scaleFactor0, float scaleFactor1, float scaleFactor2, float scaleFactor3) {
        // Each phase animates scaleX and scaleY together from one keyframe to the next, so the
        // aspect ratio holds and each phase starts exactly where the previous one stopped.
        ObjectAnimator o1 = null;
        ObjectAnimator o2 = null;
        ObjectAnimator o3;

        o1 = ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat("scaleX", scaleFactor0, scaleFactor1),
                PropertyValuesHolder.ofFloat("scaleY", scaleFactor0, scaleFactor1))
                .setDuration((long) (totalDuration * 1000 * firstPhaseRatio));

        o2 = ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat("scaleX", scaleFactor1, scaleFactor2),
                PropertyValuesHolder.ofFloat("scaleY", scaleFactor1, scaleFactor2))
                .setDuration((long) (totalDuration * 1000 * secondPhaseRatio));

        o3 = ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat("scaleX", scaleFactor2, scaleFactor3),
                PropertyValuesHolder.ofFloat("scaleY", scaleFactor2, scaleFactor3))
                .setDuration((long) (totalDuration * 1000 * thirdPhaseRatio));
        AnimatorSet animator = new AnimatorSet();
        animator.playSequentially(o1, o2, o3);
        return animator;
    }
    /**
     * Runs both clouds' movement and scale together; each part is itself a three-phase sequence.
     */
    private Animator getCloudAnimator() {
        Animator aBack = createBackCloudAnimator(backCloud);
        Animator bBack = createCloudGrowAnimator(backCloud);
        Animator aFront = createFrontCloudAnimator(frontCloud);
        Animator bFront = createCloudScaleAnimator(frontCloud);
        AnimatorSet as = new AnimatorSet();
        as.playTogether(aBack, bBack, aFront, bFront);
        return as;
    }
    private Animator createCloudGrowAnimator(View view) {
        // The back cloud holds a constant 1.3x of base through all three phases; an uncached -1 or
        // a zero base counts as 1.
        float base = getCloudBaseScale() < 1e-6f ? 1f : getCloudBaseScale();
        return createScaleAnimator(view, base*1.3f, base * 1.3f, base * 1.3f, base * 1.3f);
    }
    private Animator createCloudScaleAnimator(View view) {
        // Here only a negative value falls back to 1, so the front cloud stays at its base scale
        // throughout.
        float base = getCloudBaseScale() < 0 ? 1f : getCloudBaseScale();
        return createScaleAnimator(view, base*1f, base*1f, base*1f, base*1f);
    }

    /**
     * 前面的云按屏幕比例分三段平移
     * @param view 要控制的视图
     * @return 属性动画
     */
    private Animator createFrontCloudAnimator(View view) {
        ObjectAnimator o1 = null;
        ObjectAnimator o2 = null;
        ObjectAnimator o3 = null;
        //根据目标屏幕宽高设定比例
        float widthScale  = screenShortSide * 675f / 177187.5f;
        float heightScale = (float) screenLongSide / 667f;
        // planeLayout.getWidth() / 2 is integer division read at build time, so it is 0 before
        // layout.
        PointF cloudStart = new PointF(0f * widthScale - planeLayout.getWidth() / 2, 140 * heightScale);
        PointF cloudDivide1 = new PointF(132.5f * widthScale, 286 * heightScale);
        PointF cloudDivide2 = new PointF(159f * widthScale, 307 * heightScale);
        PointF cloudEnd = new PointF(472f * widthScale, 475 * heightScale);
        // Phase one starts one short side in from the origin on both axes and ends 20% short of
        // cloudDivide1, less half the cloud's size so the cloud is centred there.
        float fromX = screenShortSide;
        float toX = cloudDivide1.x - frontCloud.getWidth() /2 - (cloudDivide1.x - cloudStart.x) * 0.2f;
        float fromY = screenShortSide;
        float toY = cloudDivide1.y - frontCloud.getHeight()/2 - (cloudDivide1.y - cloudStart.y) * 0.2f;
        o1 = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("translationX", fromX, toX),
                PropertyValuesHolder.ofFloat("translationY", fromY, toY))
                .setDuration((long) (totalDuration * 1000 * firstPhaseRatio));
        fromX = toX;
        float w = frontCloud.getWidth();
        // Phase two moves to the midpoint between cloudStart and cloudDivide1, again centred by
        // half the cloud size.
        toX = cloudStart.x - frontCloud.getWidth() / 2 + (cloudDivide1.x - cloudStart.x) * 0.5f;
        fromY = toY;
        toY = cloudStart.y - frontCloud.getHeight()/2 + (cloudDivide1.y - cloudStart.y) * 0.5f;
        o2 = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("translationX", fromX, toX),
                PropertyValuesHolder.ofFloat("translationY", fromY, toY))
                .setDuration((long) (totalDuration * 1000 * secondPhaseRatio));
        fromX = toX;
        // Phase three moves the cloud one short side to the left and up past the top edge by 50 px
        // plus a third of its height.
        toX = -screenShortSide;
        fromY = toY ;
        toY = -50 - frontCloud.getHeight() / 3 ;
        o3 = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("translationX", fromX, toX),
                PropertyValuesHolder.ofFloat("translationY", fromY, toY))
                .setDuration((long) (totalDuration * 1000 * thirdPhaseRatio));
        AnimatorSet as = new AnimatorSet();
        as.playSequentially(o1, o2, o3);
        return as;
    }

    /**
     * 后面的云按屏幕比例分三段平移
     * @param view 要控制的视图
     * @return 属性动画
     */
    private Animator createBackCloudAnimator(View view) {
        ObjectAnimator o1 = null;
        ObjectAnimator o2 = null;
        ObjectAnimator o3 = null;
        //根据目标屏幕宽高设定比例
        float widthScale  = screenShortSide * 675f / 177187.5f;
        float heightScale = (float) screenLongSide / 667f;
        PointF cloudDivide1 = new PointF(137 * widthScale, 286 * heightScale);
        PointF cloudDivide2 = new PointF(155 * widthScale, 307 * heightScale);
        // Phase one comes from x at the short side and y at the long side minus half the short
        // side, and ends at cloudDivide2 raised by half the plane image's height.
        float fromX  = (float) screenShortSide;
        float toX = cloudDivide2.x;
        float fromY = (float) screenLongSide - screenShortSide / 2.0f;
        float toY = cloudDivide2.y - planeImage.getHeight() / 2;
        o1 = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("translationX", fromX, toX),
                PropertyValuesHolder.ofFloat("translationY", fromY, toY))
                .setDuration((long) (totalDuration * 1000 * firstPhaseRatio));
        fromX = toX;
        toX = cloudDivide1.x;
        fromY = toY ;
        // y falls by the same amount x does, (155 - 137) * widthScale, so phase two is a 45-degree
        // move up and left, about 74 px each way for a 1080 short side.
        toY = toY - (fromX - toX);
        o2 = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("translationX", fromX, toX),
                PropertyValuesHolder.ofFloat("translationY", fromY, toY))
                .setDuration((long) (totalDuration * 1000 * secondPhaseRatio));
        fromX = toX;
        // The final phase moves a further 80 px left and 80 px up.
        toX = toX - 80;
        fromY = toY ;
        toY = toY - 80 ;
        o3 = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("translationX", fromX, toX),
                PropertyValuesHolder.ofFloat("translationY", fromY, toY))
                .setDuration((long) (totalDuration * 1000 * thirdPhaseRatio));
        AnimatorSet as = new AnimatorSet();
        as.playSequentially(o1, o2, o3);
        return as;
    }

    public void registerListener(AnimationListener gifAnimationListener) {
        listeners.add(gifAnimationListener);
    }

    @Override
    public void start() {
        startPlane();
    }

    @Override
    public void addListener(AnimationListener gifAnimationListener) {
        registerListener(gifAnimationListener);
    }
    public void startPlane() {
        // While stopped is set, nothing is posted and no listener is called.
        if (stopped) {
            return;
        }

        // Posting defers the build to a later UI-thread message, by which time a pending layout
        // pass may have given the views the sizes the scale and offset math reads.
        post(new Runnable() {
            @Override
            public void run() {
                // The view is made visible on every run because the end listener hides it.
                setVisibility(VISIBLE);
                // The set is built only once; later calls restart it with the coordinates and
                // scales captured at that first build.
                if (mainAnimator == null) {
                    if (endListener == null)
                        endListener = new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                setVisibility(GONE);
                                for (AnimationListener listener : HalloweenAeroplane.this.listeners) {
                                    listener.onEnd();
                                }
                            }
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                for (AnimationListener listener : HalloweenAeroplane.this.listeners) {
                                    listener.onStart();
                                }
                            }
                        };

                    mainAnimator = new AnimatorSet();
                    // Only the plane animator goes into the master set, and its onAnimationStart
                    // notifies listeners when the set starts.
                    mainAnimator.playTogether(getPlaneAnimator());
                    mainAnimator.addListener(endListener);
                }
                mainAnimator.start();
            }
        });
    }
}
