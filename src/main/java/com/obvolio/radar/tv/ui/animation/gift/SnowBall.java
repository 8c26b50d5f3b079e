/*
 * Plays a one-shot gift effect in which a ball view flies along a quadratic curve while shrinking,
 * then is swapped for three pieces that nudge apart and fade, after which the whole view is
 * hidden. A caller may register one AnimationListener and calls start, which waits for the first
 * layout if needed, and startAnimation then picks one of three trajectories at random.
 * playAnimation builds a path from the points computePoints fills, drives the ball's translation
 * through a PathMeasure, and chains the flight set and the piece set in one AnimatorSet. Path,
 * measure and point objects are created once and reused, while each run builds a new AnimatorSet
 * and keeps it so a detach can cancel it.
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
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.animation.bean.AnimationTarget;
import com.obvolio.radar.tv.ui.animation.plane.listener.AnimationListener;

import java.util.Random;

public class SnowBall extends FrameLayout implements AnimationTarget {
    /**
     * 碎屑小球
     */
    private ImageView piece1, piece2, piece3, ball;
    /**
     * 容器
     */
    private FrameLayout pieceContainer;
    /**
     * 小雪花布局
     */
    private ViewGroup ballLayout;
    /**
     * 上次的样式
     */
    private int lastStyle = -1;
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
     * Only one listener is kept; addListener replaces any earlier one.
     */
    private AnimationListener listener;

    public SnowBall(Context context) {
        this(context, null);
    }

    public SnowBall(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SnowBall(Context context, AttributeSet attrs, int defStyleAttr) {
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

    private void initViews(AttributeSet attrs) {
        // Runs once from every constructor, so the child views, screen size and piece size are
        // fixed when the view is created.
        inflate(getContext(), R.layout.widget_snow_ball, this);
        pieceContainer = findViewById(R.id.piece_container);
        piece1 = findViewById(R.id.piece1);
        piece2 = findViewById(R.id.piece2);
        piece3 = findViewById(R.id.piece3);
        ball = findViewById(R.id.ball);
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
     * 随机位置
     */
    public void startAnimation() {
        // Each start draws one of the three trajectories at random, with no regard to earlier
        // runs.
        playAnimation(random.nextInt(3));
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
                        SnowBall.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        SnowBall.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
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
     * 2、移动完成后，小球隐藏，碎屑散开并淡出
     *
     * @param direction 小球运动方向
     */
    private void playAnimation(int direction) {
        initObjects();
        // Makes the view visible again after the previous run hid it, and hides the piece
        // container so that only the ball shows during the flight.
        setVisibility(VISIBLE);
        ViewCompat.setElevation(ballLayout, 3);
        pieceContainer.setVisibility(GONE);
        // First step
        ballLayout.setVisibility(VISIBLE);
        PointF realStartPoint = new PointF();
        computePoints(direction, startPoint, controlPoint, endPoint, realStartPoint);
        // Until the first update frame, the ball already sits at the path start rather than where
        // the last run left it.
        ballLayout.setTranslationX(realStartPoint.x);
        ballLayout.setTranslationY(realStartPoint.y);

        // Each direction has its own ball drawable, set when the direction differs from lastStyle.
        if (lastStyle != direction) {
            // 更新资源
            if (direction == 0) {
                ball.setImageResource(R.drawable.ic_snow_ball_l);
            } else if (direction == 1) {
                ball.setImageResource(R.drawable.ic_snow_ball_m);
            } else if (direction == 2) {
                ball.setImageResource(R.drawable.ic_snow_ball_r);
            }
        }

        path.reset();
        path.moveTo(startPoint.x, startPoint.y);
        path.quadTo(controlPoint.x, controlPoint.y, endPoint.x, endPoint.y);
        pathMeasure.setPath(path, false);
        // Animates the distance along the path from 0 to its full length over 500 ms, and each
        // update maps that distance to a point for the ball.
        ValueAnimator movementAnimator = ValueAnimator.ofFloat(0f, pathMeasure.getLength()).setDuration(500);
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
        // Shrinks to 60% over 500 ms after a 200 ms delay, so the ball reaches the end point at
        // 500 ms and keeps shrinking in place until 700 ms, the length of the flight.
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, .6f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, .6f);
        Animator scaleXYAnim = ObjectAnimator.ofPropertyValuesHolder(ballLayout, scaleXHolder, scaleYHolder).setDuration(500);
        scaleXYAnim.setStartDelay(200);

        final AnimatorSet movementSet = new AnimatorSet();
        movementSet.playTogether(movementAnimator, scaleXYAnim);
        // An interpolator set on an AnimatorSet is passed to its children, so both the movement
        // and the scale run linearly.
        movementSet.setInterpolator(new LinearInterpolator());

        // Second step
        PropertyValuesHolder bigHolder = PropertyValuesHolder.ofFloat("translationX", 0, 5 * density);
        // Piece 1 slides 5dp right in 60 ms and becomes visible as the slide starts.
        Animator alphaMove1 = ObjectAnimator.ofPropertyValuesHolder(piece1, bigHolder)
                .setDuration(60);
        alphaMove1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                piece1.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        // The fade waits 290 ms after the slide, so piece 1 is gone 60 + 290 + 350 = 700 ms into
        // this step. Pieces 2 and 3 use delays of 340 and 390 ms and finish at 750 and 800 ms.
        Animator alpha1 = ObjectAnimator.ofFloat(piece1, "alpha", 1f, 0f).setDuration(350);
        alpha1.setStartDelay(290);
        AnimatorSet delaySet1 = new AnimatorSet();
        delaySet1.playSequentially(alphaMove1, alpha1);

        // Piece 2 slides 5dp left, the mirror of piece 1.
        PropertyValuesHolder bigHolder2 = PropertyValuesHolder.ofFloat("translationX", 0, -5 * density);
        Animator alphaMove2 = ObjectAnimator.ofPropertyValuesHolder(piece2, bigHolder2).setDuration(60);
        alphaMove2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                piece2.setVisibility(VISIBLE);
            }
        });
        Animator alpha2 = ObjectAnimator.ofFloat(piece2, "alpha", 1f, 0f).setDuration(350);
        alpha2.setStartDelay(340);
        AnimatorSet delaySet2 = new AnimatorSet();
        delaySet2.playSequentially(alphaMove2, alpha2);

        // Piece 3 slides 5dp down instead of sideways.
        PropertyValuesHolder bigHolder3 = PropertyValuesHolder.ofFloat("translationY", 0, 5 * density);
        Animator alphaMove3 = ObjectAnimator.ofPropertyValuesHolder(piece3, bigHolder3).setDuration(60);
        alphaMove3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                piece3.setVisibility(VISIBLE);
            }
        });
        Animator alpha3 = ObjectAnimator.ofFloat(piece3, "alpha", 1f, 0f).setDuration(350);
        alpha3.setStartDelay(390);
        AnimatorSet delaySet3 = new AnimatorSet();
        delaySet3.playSequentially(alphaMove3, alpha3);

        AnimatorSet delaySet = new AnimatorSet();
        // The three chains run together, so this step lasts as long as the slowest, 800 ms, and a
        // full run takes 700 + 800 = 1500 ms.
        delaySet.playTogether(delaySet1, delaySet2, delaySet3);
        delaySet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Runs when this step starts, so it reads the ball's final translation. It places
                // the pieces 10dp below that point, then swaps the ball out for the pieces.
                pieceContainer.setTranslationX(ballLayout.getTranslationX());
                pieceContainer.setTranslationY(ballLayout.getTranslationY() + 10 * density);
                ballLayout.setVisibility(GONE);
                pieceContainer.setVisibility(VISIBLE);
            }
        });
        animatorSet = new AnimatorSet();
        // Flight first, then the pieces.
        animatorSet.playSequentially(movementSet, delaySet);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hides the whole view when the pieces finish or the set is cancelled, then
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
