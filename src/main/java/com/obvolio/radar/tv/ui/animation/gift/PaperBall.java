/*
 * Plays a one-shot gift effect in which a ball view flies along a quadratic curve, shrinks, pauses
 * and fades out, after which the whole view is hidden. A caller sets the message with
 * setGiftAppearance, may register one AnimationListener, and calls start, which waits for the
 * first layout if needed. startAnimation takes the trajectory from the message's JSON, or picks
 * one of three at random, and playAnimation builds a path from the points computePoints fills,
 * then drives the ball's translation through a PathMeasure. Path, measure, point and position
 * objects are created once and reused by later runs, while each run builds a new AnimatorSet and
 * keeps it so a detach can cancel it.
 */
package com.obvolio.radar.tv.ui.animation.gift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.ui.animation.bean.AnimationTarget;
import com.obvolio.radar.tv.ui.animation.plane.listener.AnimationListener;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.Random;

import org.json.JSONObject;

public class PaperBall extends FrameLayout implements AnimationTarget {

    /**
     * 容器
     */
    private FrameLayout pieceContainer;
    /**
     * 小球布局
     */
    private ViewGroup ballLayout;

    /**
     * 动画控制点
     */
    private PointF startPoint, controlPoint, endPoint;
    /**
     * 获取动画路径位置
     */
    private PathMeasure pathMeasure;
    /**
     * Output buffer for PathMeasure.getPosTan: index 0 is x and index 1 is y, written on every
     * frame and copied into the ball's translation.
     */
    private float[] position;
    private Path path;
    /**
     * 屏幕大小
     */
    private Point screenSize;

    private Random random;
    private float density; // 屏幕像素密度
    private float pieceWidth, pieceHeight;
    /**
     * Set for the current run, replaced by each playAnimation and cancelled in
     * onDetachedFromWindow if it is still running.
     */
    AnimatorSet animatorSet;
    /**
     * Its chat id string is parsed as JSON by getAnimationStyle. While it is null, the lookup
     * throws inside the try, returns -1, and a random path is used.
     */
    private CustomMessageInfo gift;

    /**
     * Only one listener is kept; addListener replaces any earlier one.
     */
    private AnimationListener listener;
    private int animationStyle;

    public PaperBall(Context context) {
        this(context, null);
    }

    public PaperBall(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaperBall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling an AnimatorSet still runs its onAnimationEnd, so a detach mid-run hides the
        // view and reports onEnd to the listener.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }

    /**
     * 获取动画效果方向
     *
     * @return -1代表随机动效
     */
    private int getAnimationStyle() {
        // Reads data.position, which is 1-based with a default of 1, and clamps it to 0..2:
        // position 3 gives 2, 7 gives 2, and 0 or a missing key gives 0. Any exception, such as a
        // null message, a chat id that is not JSON or a missing "data" object, returns -1.
        try {
            String chatId = gift.getChatId();
            JSONObject json = new JSONObject(chatId);
            JSONObject data = json.getJSONObject("data");
            int position = data.optInt("position", 1);
            animationStyle = position - 1;
            if (animationStyle < 0) {
                animationStyle = 0;
            } else if (animationStyle > 2) {
                animationStyle = 2;
            }
            return animationStyle;
        } catch (Exception e) {
            LogUtil.log("debug_log", "StPatrickPot,showBonus: ", e);
            return -1;
        }
    }

    public void setGiftAppearance(CustomMessageInfo info) {
        gift = info;
    }

    private void initViews(AttributeSet attrs) {
        // Runs once from every constructor, so the child views, screen size and piece size are
        // fixed when the view is created.
        inflate(getContext(), R.layout.widget_snow_ball_paper, this);
        pieceContainer = findViewById(R.id.piece_container);
        ImageView pieceLeft = findViewById(R.id.piece1);
        ImageView pieceCenter = findViewById(R.id.piece2);
        ImageView pieceRight = findViewById(R.id.piece3);
        ImageView ball = findViewById(R.id.ball);
        ballLayout = findViewById(R.id.ball_layout);

        random = new Random();
        screenSize = new Point();
        final WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Screen size in pixels from the default display; computePoints places every path point
        // relative to it.
        windowManager.getDefaultDisplay().getSize(screenSize);
        density = getContext().getResources().getDisplayMetrics().density;
        // Both sizes are 185dp converted to pixels, e.g. 370px at density 2, and are used only to
        // offset the path points.
        pieceWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 185f,
                getContext().getResources().getDisplayMetrics());
        pieceHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 185f,
                getContext().getResources().getDisplayMetrics());
    }

    private void initObjects() {
        // The first run allocates these and later runs reuse them; playAnimation resets the path
        // before refilling it.
        if (pathMeasure == null) {
            pathMeasure = new PathMeasure();
        }
        if (position == null) {
            position = new float[2];
        }
        if (path == null) {
            path = new Path();
        }
        if (startPoint == null) {
            startPoint = new PointF();
            controlPoint = new PointF();
            endPoint = new PointF();
        }
    }

    /**
     * 按消息指定的位置播放，未指定时随机位置
     */
    public void startAnimation() {
        int animationStyle = getAnimationStyle();
        // A negative style means the message gave no usable position, so one of the three paths is
        // chosen at random.
        if (animationStyle < 0) {
            animationStyle = random.nextInt(3);
        }
        playAnimation(animationStyle);
    }

    /**
     * 确保在布局之后就执行
     */
    public void startWhenLaidOut() {
        // Before the view is laid out, the start is deferred to the first global layout pass.
        if (ViewCompat.isLaidOut(this)) {
            startAnimation();
        } else {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself before starting, so later layout passes do not
                    // restart the animation; below API 16 only the older method name exists.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        PaperBall.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        PaperBall.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    startAnimation();
                }
            });
        }
    }

    /**
     * 动画步骤
     * 0、记录各种变量，各种初始化，各种隐藏
     * 1、小球沿曲线移动并缩小
     * 2、停留片刻后小球淡出
     *
     * @param animationStyle 动画类型
     */
    private void playAnimation(int animationStyle) {
        initObjects();
        // Undoes what a previous run left behind: that run made the view INVISIBLE and faded the
        // ball to alpha 0.
        setVisibility(VISIBLE);
        ViewCompat.setElevation(ballLayout, 3);
        pieceContainer.setVisibility(GONE);
        ballLayout.setVisibility(VISIBLE);
        ballLayout.setAlpha(1f);
        PointF realStartPoint = new PointF();
        computePoints(animationStyle, startPoint, controlPoint, endPoint, realStartPoint);
        // Until the first update frame, the ball already sits at the path start rather than where
        // the last run left it.
        ballLayout.setTranslationX(realStartPoint.x);
        ballLayout.setTranslationY(realStartPoint.y);
        path.reset();
        path.moveTo(startPoint.x, startPoint.y);
        path.quadTo(controlPoint.x, controlPoint.y, endPoint.x, endPoint.y);
        pathMeasure.setPath(path, false);
        // Animates the distance along the path from 0 to its full length over 700 ms. Each update
        // maps that distance to a point, so with the linear interpolator the ball moves at an even
        // speed along the curve.
        ValueAnimator movementAnimator = ValueAnimator.ofFloat(0f, pathMeasure.getLength()).setDuration(700);
        movementAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                pathMeasure.getPosTan(value, position, null);
                ballLayout.setTranslationX(position[0]);
                ballLayout.setTranslationY(position[1]);
            }
        });

        ballLayout.setScaleX(1f);
        ballLayout.setScaleY(1f);
        // Shrinks to 55% over 500 ms after a 200 ms delay, so the scale ends at 700 ms, together
        // with the movement.
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, .55f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, .55f);
        Animator scaleXYAnim = ObjectAnimator.ofPropertyValuesHolder(ballLayout, scaleXHolder, scaleYHolder).setDuration(500);
        scaleXYAnim.setStartDelay(200);
        scaleXYAnim.setInterpolator(new AccelerateInterpolator());

        final AnimatorSet movementSet = new AnimatorSet();
        movementSet.playTogether(movementAnimator, scaleXYAnim);
        movementAnimator.setInterpolator(new LinearInterpolator());

        // Animator with no target, used only as a 500 ms pause between flight and fade; a run
        // lasts 700 + 500 + 300 = 1500 ms.
        Animator delayY = ValueAnimator.ofInt(0, 1).setDuration(500);
        Animator alpha = ObjectAnimator.ofFloat(ballLayout, "alpha", 1f, 0f).setDuration(300);
        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(movementSet, delayY, alpha);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hides the whole view when the fade finishes or the set is cancelled, then
                // notifies the listener.
                setVisibility(INVISIBLE);
                if (listener != null) {
                    listener.onEnd();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        animatorSet.start();
    }

    /**
     * 计算三个点的参考值
     * 用于控制小球运动轨迹
     *
     * @param direction 小球运动方向，0：左下方，1：下方，2：右下方
     */
    private void computePoints(int direction, PointF start, PointF controlPoint, PointF endPoint, PointF realStartPoint) {
        // Points become translations, so a negative y lies above the view's own position. For
        // direction 0 on a 1920x1080 screen at density 2 (piece 370px): start (-370, -152.5), end
        // (775, about -811.1), control (-370, about -372.1). The integer division in screenSize.y
        // * 4 / 5 drops any fraction before the float offset is added. A direction outside 0..2
        // leaves all four points unchanged.
        if (direction == 0) {
            start.set(-pieceWidth, -pieceHeight / 4f - 30 * density);
            endPoint.set((screenSize.x - pieceWidth) / 2f, -screenSize.y * 4 / 5 + pieceHeight / 7f);
            controlPoint.set(-pieceWidth, start.y + (endPoint.y - start.y) / 3);
            realStartPoint.set(start);

        } else if (direction == 1) {
            start.set(screenSize.x * 3 / 10 - pieceWidth / 2f, pieceHeight / 2f);
            endPoint.set((screenSize.x - pieceWidth) / 2f, -screenSize.y * 7 / 10 + pieceHeight / 7f);
            // The control point sits 20dp left of the start and a third of the way toward the end
            // in y, so the curve bows slightly to the left.
            controlPoint.set(start.x - 20 * density, start.y + (endPoint.y - start.y) / 3);
            realStartPoint.set(start);

        } else if (direction == 2) {
            start.set(screenSize.x, -pieceHeight / 4f);
            endPoint.set(screenSize.x * 6 / 10 - pieceWidth / 2f, -screenSize.y * 7 / 10 + pieceHeight / 7f);
            // The control point lies three quarters of the way along the straight line from start
            // to end, so this path is a straight segment.
            controlPoint.set(start.x + (endPoint.x - start.x) * 3 / 4f, start.y + (endPoint.y - start.y) * 3 / 4f);
            realStartPoint.set(start);
        }
    }

    @Override
    public void start() {
        startWhenLaidOut();
    }

    @Override
    public void addListener(AnimationListener listener) {
        this.listener = listener;
    }
}
