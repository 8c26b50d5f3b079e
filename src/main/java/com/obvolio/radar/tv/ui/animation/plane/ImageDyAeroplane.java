/*
 * Shows a gift image, loaded from the first URL of the assigned gift info, inside a plane view
 * that flies along three chained curve segments while scaling up over three matching phases.
 * Display sides are read once at construction and drive every coordinate. setGifInfo must be
 * called before start for an image to load. start posts to the UI queue, reloads the image, builds
 * the master animator on first use and restarts it afterwards. Listeners hear onStart and onEnd,
 * and the view hides itself when the run ends, including when it is ended by detaching from the
 * window.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.ui.animation.bean.AnimationTarget;
import com.obvolio.radar.tv.ui.animation.plane.bezier.BezierEvaluator;
import com.obvolio.radar.tv.ui.animation.plane.listener.AnimationListener;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * 自定义飞机控件，做飞机的动画
 * 飞机以贝塞尔曲线路径飞行，并带有缩放动画
 */
public class ImageDyAeroplane extends RelativeLayout implements AnimationTarget {
    /**
     * Run length in seconds; the ratios below add up to 1 and cut it into phases of about 2.5, 5.5
     * and 1 second, shared by the translation and scale sequences.
     */
    private static float totalDuration = 9f;
    private static float firstPhaseRatio = 0.2777778f;
    private static float secondPhaseRatio = 0.6111111f;
    private static float thirdPhaseRatio = 0.11111111f;

    private View planeLayout;
    /**
     * Receives the downloaded drawable in loadImage and is cleared at the start of each load.
     */
    ImageView planeImage;
    private int screenShortSide;
    private int screenLongSide;
    private PointF startPoint;
    private PointF endPoint;
    ValueAnimator translateStartAnimator;
    ValueAnimator translateMidAnimator;
    ValueAnimator translateEndAnimator;
    private boolean stopped;
    private Animator.AnimatorListener endListener;
    private AnimatorSet mainAnimator;

    /**
     * Stays -1 until a positive layout width is seen, and is then cached for the life of the view.
     */
    private float planeScale = -1f;
    private Set<AnimationListener> listeners = new HashSet<>();
    /**
     * May be null, in which case loadImage leaves the image unchanged.
     */
    private GiftItemInfo giftItem;

    /**
     * All three flight segments write through this one listener, placing the container's top-left
     * corner in parent coordinates.
     */
    private ValueAnimator.AnimatorUpdateListener positionUpdater = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF pf = (PointF) animation.getAnimatedValue();
            planeLayout.setX(pf.x);
            planeLayout.setY(pf.y);
        }
    };

    public ImageDyAeroplane(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ImageDyAeroplane(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // end() drives the set to its last frame and fires onAnimationEnd, so listeners get onEnd
        // even when the view is removed early.
        cancelPlaneAnimation();
    }

    /**
     * Stores a reference only; the image is fetched later, when startPlane runs.
     */
    public void setGifInfo(GiftItemInfo szGiftItemInfo) {
        this.giftItem = szGiftItemInfo;
    }

    private void cancelPlaneAnimation() {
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
        // The sides are sorted so portrait and landscape give the same short and long values.
        screenShortSide = width < height ? width : height;
        width = point.x;
        height = point.y;
        screenLongSide = width < height ? height : width;
        //防止拿到非法的宽高 ，（0，0）
        if (screenShortSide < 10) {
            screenShortSide = 720;
        }
        if (screenLongSide < 10) {
            screenLongSide = 1280;
        }
    }

    private void initViews(Context context) {
        startPoint = new PointF();
        endPoint = new PointF();

        measureScreen();
        Log.d("aeroplane init", "screen width : " + screenShortSide + ", height : " + screenLongSide);
        //开始点设置为 屏幕左侧-宽的0.1  高0.2098
        startPoint.x = -(screenShortSide * 0.1f);
        startPoint.y = screenLongSide * 0.2098f;
        //结束点 设置 为屏幕宽度1.8  高0.7121
        endPoint.x = screenShortSide * 1.8f;
        endPoint.y = screenLongSide * 0.7121f;

        // Inflating with this as the root attaches the layout directly and returns this container,
        // so the lookups below search it.
        View layout = View.inflate(context, R.layout.widget_dynamic_gift_paper, this);
        planeLayout = layout.findViewById(R.id.plane_layout);
        planeImage = (ImageView) layout.findViewById(R.id.iv_aeroplane);
        // A (0,0) pivot makes scaling grow away from the top-left point that positionUpdater
        // moves.
        planeLayout.setPivotX(0);
        planeLayout.setPivotY(0);
    }

    /**
     * 使用贝塞尔曲线混合来移动飞机
     * @return 飞机运动的动画
     */
    private Animator createTranslationAnimator(View view) {
        // Path in parent pixels: for a long side of 1920 the plane starts at (-100, 338.5),
        // reaches (0, 454.7), drifts to (60, 529.7), then leaves toward (60 + 2 × short side,
        // 529.7 + 1.6 × short side).
        float longLen = (float) screenLongSide;
        PointF start = new PointF(-100f, longLen * 0.1763f);
        PointF end1 = new PointF(0f, longLen * 0.23684f);
        PointF ctl1 = new PointF(-70f, longLen * 0.1963f);
        PointF ctl2 = new PointF(-30f, longLen * 0.2163f);
        Log.d("aeroplane", "getPlaneTranslationAnimator: end.x " + end1.x);
        translateStartAnimator = ValueAnimator.ofObject(new BezierEvaluator(ctl1, ctl2), start, end1);
        translateStartAnimator.addUpdateListener(positionUpdater);
        translateStartAnimator.setDuration((long)(totalDuration * 1000 * firstPhaseRatio));
        // end2 and endCtl2 only bend the middle segment, which still ends at end3, where the last
        // segment starts.
        PointF end2 = new PointF(end1.x + 20, end1.y + 25);
        PointF endCtl2 = new PointF(end1.x + 40, end1.y + 50);
        PointF end3 = new PointF(end1.x + 60, end1.y + 75);
        Log.d("aeroplane", "getPlaneTranslationAnimator: end.x " + end3.x);
        translateMidAnimator = ValueAnimator.ofObject(new BezierEvaluator(end2, endCtl2), end1, end3);
        translateMidAnimator.addUpdateListener(positionUpdater);
        translateMidAnimator.setDuration((long)(totalDuration * 1000 * secondPhaseRatio));
        // The final segment's two control points coincide, halfway toward end4.
        PointF endCtl1 = new PointF(end3.x + screenShortSide, end3.y + screenShortSide * 0.8f);
        PointF endCtl2And3 = new PointF(end3.x + screenShortSide, end3.y + screenShortSide * .8f);
        PointF end4 = new PointF(end3.x + screenShortSide * 2, end3.y + screenShortSide * 1.6f);

        translateEndAnimator = ValueAnimator.ofObject(new BezierEvaluator(endCtl1, endCtl2And3), end3, end4);
        translateEndAnimator.addUpdateListener(positionUpdater);
        translateEndAnimator.setDuration((long)(totalDuration * 1000 * thirdPhaseRatio));
        AnimatorSet as = new AnimatorSet();
        as.playSequentially(translateStartAnimator, translateMidAnimator, translateEndAnimator);
        return as;
    }

    /**
     * 对飞机的两个动作进行混合，平移和缩放
     * @return 飞机的动画对象
     */
    private Animator getPlaneAnimator() {
        View target = planeLayout;
        Animator an1 = createTranslationAnimator(target);
        Animator an2 = createPlaneScaleAnimator(target);
        AnimatorSet as = new AnimatorSet();
        // Translation and scale start together and share phase lengths, so each growth step lines
        // up with a path segment.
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
            // Example: a short side of 720 and a 240 px container give 720 / 600 = 1.2.
            float width = (float) planeLayout.getWidth();
            if (width > 0)
                planeScale = screenShortSide / (width * 2.5f);
        }
        Log.d("aeroplane", "getPlaneScaledAnimator: " + planeScale);
        // Below 1e-6, including the uncached -1, the base is 1.
        float base = planeScale < 1e-6f ? 1f : planeScale;

        // Keyframes of 0.3, 2.0, 2.2 and 3 times base: fast growth while flying in, little growth
        // over the long middle phase, more on exit.
        return createScaleAnimator(planeLayout, base * 0.3f, base * 2.0f, base * 2.2f, base * 3f);
    }
    /**
     * 专为飞机和云设计，接受初始、两个中间、结束四个缩放关键帧，分三段依次执行
     */
    private Animator createScaleAnimator(View target, float scaleFactor0, float scaleFactor1, float scaleFactor2, float scaleFactor3) {
        ObjectAnimator o1 = null;
        ObjectAnimator o2 = null;
        ObjectAnimator o3;

        // The phases chain keyframe to keyframe with X and Y scaled alike, so there is no jump
        // between them.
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
     * A HashSet, so registering the same listener again has no effect.
     */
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
        // While stopped is set, nothing is posted, shown or loaded.
        if (stopped) {
            return;
        }

        // The runnable runs on the UI thread after the current message, so the views may have been
        // measured by then.
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
                // The image load starts on every run, before the animator, so the drawable can
                // arrive during the flight; it is applied only while the view is visible.
                loadImage();
                // The first run builds the set; later runs restart it with the values captured
                // then.
                if (mainAnimator == null) {
                    if (endListener == null)
                        endListener = new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Hiding the view on end also keeps late image results from being
                                // applied, since onResourceReady checks visibility.
                                setVisibility(GONE);
                                for (AnimationListener listener : ImageDyAeroplane.this.listeners) {
                                    listener.onEnd();
                                }
                            }
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                for (AnimationListener listener : ImageDyAeroplane.this.listeners) {
                                    listener.onStart();
                                }
                            }
                        };

                    mainAnimator = new AnimatorSet();
                    mainAnimator.playTogether(getPlaneAnimator());
                    mainAnimator.addListener(endListener);
                }
                mainAnimator.start();
            }
        });
    }

    protected void loadImage() {
        GiftItemInfo giftItem = this.giftItem;
        // Nothing is loaded without gift info or with an empty image list; only the first entry is
        // used.
        if (giftItem == null || giftItem.getDynamic_image() == null || giftItem.getDynamic_image().size() <= 0) {
            return;
        }
        // Clearing first keeps a previous gift's image off screen while the new one downloads.
        planeImage.setImageDrawable(null);
        String url = giftItem.getDynamic_image().get(0);
        LogUtil.debug("debug_log","ImageDyAeroplane string url: " + url);
        // Using the application context ties the request to the app's lifecycle rather than to
        // this view's screen.
        DrawableTypeRequest<String> requestManager = Glide
                .with(getContext().getApplicationContext())
                .load(url);
        requestManager.centerCrop();
        requestManager.into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                // The result is dropped when the view has already been hidden at the end of the
                // run.
                if (getVisibility() == View.VISIBLE) {
                    LogUtil.debug("debug_log","ImageDyAeroplane onResourceReady");
                    planeImage.setImageDrawable(resource);
                }
            }
            @Override
            public void onLoadFailed(Exception e, Drawable e2) {
                // Failure is only logged; the plane flies on with the cleared image.
                super.onLoadFailed(e, e2);
                LogUtil.debug("debug_log","ImageDyAeroplane string url: " + e.getMessage());
            }
        });
    }
}
