/*
 * Plays a one-shot gift animation in this layout. A ball flies along a quadratic curve while it
 * shrinks, then a container of three pieces takes its place and the pieces burst apart and fade.
 * The curve's shape comes from a style of 0 to 2 read from the gift's JSON. The entry point is
 * start(), which waits for layout, reads the style, computes the curve and runs a chained
 * AnimatorSet. That set calls the single listener's onStart, and at the end hides this view and
 * calls onEnd.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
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

public class Cabbage extends FrameLayout implements AnimationTarget {

    private ImageView piece1;
    private ImageView piece2;
    private ImageView piece3;
    private FrameLayout pieceContainer;
    /**
     * Layout holding the ball. The flight moves and scales it through translation and scale, so it
     * must start with no translation of its own.
     */
    private ViewGroup ballLayout;
    private PathMeasure pathMeasure;
    private PointF startPoint;
    private PointF controlPoint;
    private PointF endPoint;
    /**
     * Output buffer for PathMeasure.getPosTan, holding x at index 0 and y at index 1. It is reused
     * on every animation frame.
     */
    private float[] position;
    private Point screenSize;
    private float density;
    /**
     * Both offsets are 185dp converted to pixels and are used only inside computePoints. With
     * density 2 each is 370px.
     */
    private float leftOffset;
    private float topOffset;
    /**
     * Only one listener is kept; each addListener call replaces the previous one.
     */
    private AnimationListener animationListener;
    private Path path;
    private int animationStyle;
    private CustomMessageInfo giftData;

    public Cabbage(Context context) {
        this(context, (AttributeSet) null);
    }

    public Cabbage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews(AttributeSet attrs) {
        View.inflate(this.getContext(), R.layout.widget_cabbage, this);
        this.pieceContainer = (FrameLayout) this.findViewById(R.id.piece_container);
        this.piece1 = (ImageView) this.findViewById(R.id.piece1);
        this.piece2 = (ImageView) this.findViewById(R.id.piece2);
        this.piece3 = (ImageView) this.findViewById(R.id.piece3);
        ImageView ball = (ImageView) this.findViewById(R.id.ball);
        this.ballLayout = (ViewGroup) this.findViewById(R.id.ball_layout);
        new Random();
        //添加一个调整位置的操作
        this.screenSize = new Point();
        ((WindowManager)this.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(this.screenSize);
        // Captured once at inflation. A later change in display size is not reflected in the
        // computed points.
        this.density = this.getContext().getResources().getDisplayMetrics().density;
        this.leftOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 185.0F, this.getContext().getResources().getDisplayMetrics());
        this.topOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 185.0F, this.getContext().getResources().getDisplayMetrics());
    }

    /**
     * Allocates the path helpers on first play and reuses them on every replay. controlPoint and
     * endPoint are created together with startPoint, so checking only startPoint covers all three.
     */
    private void ensurePathObjects() {
        if (this.pathMeasure == null) {
            this.pathMeasure = new PathMeasure();
        }

        if (this.position == null) {
            this.position = new float[2];
        }

        if (this.path == null) {
            this.path = new Path();
        }

        if (this.startPoint == null) {
            this.startPoint = new PointF();
            this.controlPoint = new PointF();
            this.endPoint = new PointF();
        }
    }

    /**
     * The whole run currently playing. It is replaced on each play and is kept so a detach can
     * cancel it.
     */
    AnimatorSet animatorSet;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling also ends the set, so its end listener still hides the view and calls onEnd.
        if(animatorSet != null && animatorSet.isRunning()){
            animatorSet.cancel();
        }
    }


    public void start2(){
        this.playAnimation(this.getAnimationStyle());
    }

    /**
     * The curve needs the view to be attached with a real layout. If it is not laid out yet, a
     * one-shot layout listener removes itself on its first callback and then starts, so the
     * animation plays once.
     */
    public void startWhenLaidOut() {
        if (ViewCompat.isLaidOut(this)) {
            this.start2();
        } else {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    Cabbage.this.start2();

                }
            });
        }

    }

    public Cabbage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews(attrs);
    }

    private void playAnimation(int style) {
        this.ensurePathObjects();
        // Resets the state a previous run leaves behind. The view was made INVISIBLE, the ball was
        // swapped for the pieces, and the ball was scaled down to 0.6 (reset further down).
        this.setVisibility(View.VISIBLE);
        ViewCompat.setElevation(this.ballLayout, 3.0F);
        this.pieceContainer.setVisibility(GONE);
        this.ballLayout.setVisibility(VISIBLE);
        PointF offset = new PointF();
        this.computePoints(style, this.startPoint, this.controlPoint, this.endPoint, offset);
        // Puts the ball at the start of the curve before the first frame, so it does not flash at
        // its layout position.
        this.ballLayout.setTranslationX(offset.x);
        this.ballLayout.setTranslationY(offset.y);
        this.path.reset();
        this.path.moveTo(this.startPoint.x, this.startPoint.y);
        this.path.quadTo(this.controlPoint.x, this.controlPoint.y, this.endPoint.x, this.endPoint.y);
        // Moving a distance from 0 to the path length through getPosTan gives constant speed along
        // the curve, whatever the control point.
        this.pathMeasure.setPath(this.path, false);
        ValueAnimator moveAnimator = ValueAnimator.ofFloat(0.0F, this.pathMeasure.getLength()).setDuration(500L);
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                Cabbage.this.pathMeasure.getPosTan(value, Cabbage.this.position, (float[]) null);
                Cabbage.this.ballLayout.setTranslationX(Cabbage.this.position[0]);
                Cabbage.this.ballLayout.setTranslationY(Cabbage.this.position[1]);
            }
        });
        Animator scaleAnimator;
        this.ballLayout.setScaleX(1.0F);
        this.ballLayout.setScaleY(1.0F);
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", new float[]{1.0F, 0.6F});
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", new float[]{1.0F, 0.6F});
        scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(this.ballLayout, new PropertyValuesHolder[]{pvhX, pvhY}).setDuration(500L);
        // The scale runs from 200ms to 700ms while the move ends at 500ms. The combined set
        // therefore lasts 700ms, and the ball keeps shrinking for 200ms after it stops.
        scaleAnimator.setStartDelay(200L);
        final AnimatorSet moveAndScaleSet = new AnimatorSet();
        moveAndScaleSet.playTogether(new Animator[]{moveAnimator, scaleAnimator});
        moveAndScaleSet.setInterpolator(new LinearInterpolator());

        //piece1分裂运动
        Animator piece1MoveAnimator = ObjectAnimator.ofPropertyValuesHolder(this.piece1,
                new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("translationX",
                        0.0F,
                        -5 * density)}).setDuration(60L);
        piece1MoveAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                piece1.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        Animator piece1FadeAnimator = ObjectAnimator.ofFloat(this.piece1,
                "alpha",
                new float[]{1.0F, 0.0F}).setDuration(350L);
        // The delay counts after the 60ms move, because the sub-set plays sequentially. Piece1
        // fades from 350ms to 700ms of the burst, piece2 from 400ms to 750ms, and piece3 from
        // 450ms to 800ms, a 50ms stagger.
        piece1FadeAnimator.setStartDelay(0 + 230 + 60);
        AnimatorSet piece1Set = new AnimatorSet();
        piece1Set.playSequentially(new Animator[]{piece1MoveAnimator, piece1FadeAnimator});

        //piece2分裂运动
        Animator piece2MoveAnimator = ObjectAnimator.ofPropertyValuesHolder(piece2,
                new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("translationY",
                        0.0F,
                        -5 * density)}).setDuration(60L);
        piece2MoveAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                piece2.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        Animator piece2FadeAnimator = ObjectAnimator.ofFloat(piece2,
                "alpha",
                new float[]{1.0F, 0.0F}).setDuration(350L);
        piece2FadeAnimator.setStartDelay(340L);
        AnimatorSet piece2Set = new AnimatorSet();
        piece2Set.playSequentially(new Animator[]{piece2MoveAnimator, piece2FadeAnimator});

        //piece3分裂运动
        Animator piece3MoveAnimator = ObjectAnimator.ofPropertyValuesHolder(piece3,
                new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("translationX",
                        0.0F,
                        5 * density)}).setDuration(60L);
        piece3MoveAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                piece3.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        Animator piece3FadeAnimator = ObjectAnimator.ofFloat(piece3,
                "alpha",
                new float[]{1.0F, 0.0F}).setDuration(350L);
        piece3FadeAnimator.setStartDelay(390L);
        AnimatorSet piece3Set = new AnimatorSet();
        piece3Set.playSequentially(new Animator[]{piece3MoveAnimator, piece3FadeAnimator});

        AnimatorSet piecesSet = new AnimatorSet();
        piecesSet.playTogether(new Animator[]{piece1Set, piece2Set, piece3Set});
        piecesSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Runs once the ball has landed. It places the pieces where the ball ended, 10dp
                // lower, and then hides the ball so the swap happens in one frame.
                pieceContainer.setTranslationX(ballLayout.getTranslationX());
                pieceContainer.setTranslationY(ballLayout.getTranslationY() + density * 10);
                ballLayout.setVisibility(GONE);
                pieceContainer.setVisibility(VISIBLE);
            }
        });

        this.animatorSet = new AnimatorSet();
        // The burst waits for the flight and scale to finish; the end listener fires after the
        // last piece fade, about 1.5 seconds in total.
        this.animatorSet.playSequentially(new Animator[]{moveAndScaleSet, piecesSet});
        this.animatorSet.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Cabbage.this.setVisibility(View.INVISIBLE);
                if (Cabbage.this.animationListener != null) {
                    Cabbage.this.animationListener.onEnd();
                }

            }

            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (Cabbage.this.animationListener != null) {
                    Cabbage.this.animationListener.onStart();
                }

            }
        });
        this.animatorSet.start();
    }

    /**
     * Fills the three curve points in pixels, relative to this view, and copies the start into the
     * last argument as the ball's initial translation. Any style other than 0, 1 or 2 leaves all
     * points unchanged. Divisions of screen size are done on ints and truncate before conversion
     * to float.
     */
    private void computePoints(int style, PointF startPoint, PointF controlPoint, PointF endPoint, PointF pointF) {
        if (style == 0) {
            // Style 0 starts left of the view and bends through a control point straight above the
            // start. Example with density 2 on a 1080x1920 screen: start (-370, -152.5), end (255,
            // -1536+52.86 = -1483.14), control (-370, -596.05).
            startPoint.set(-this.leftOffset, -(30.0F * density + this.topOffset / 4.0F));
            endPoint.set(((float) this.screenSize.x - this.leftOffset - density*100) / 2.0F, (float) (-(this.screenSize.y * 4 / 5)) + this.topOffset / 7.0F);
            controlPoint.set(-this.leftOffset, startPoint.y + (endPoint.y - startPoint.y) / 3.0F);
            pointF.set(startPoint);
        } else if (style == 1) {
            // Style 1 starts at 30% of the screen width, shifted left by half an offset and below
            // the view top. Its control point sits 20dp left of the start, a third of the way up.
            startPoint.set((float) (this.screenSize.x * 3 / 10) - this.leftOffset / 2.0F, this.topOffset / 2.0F);
            endPoint.set(((float) this.screenSize.x - this.leftOffset) / 2.0F, (float) (-(this.screenSize.y * 7 / 10)) + this.topOffset / 7.0F);

            //调整控制点的位置
            controlPoint.set(startPoint.x - density * 20, startPoint.y + (endPoint.y - startPoint.y) / 3.0F);

            pointF.set(startPoint);
        } else if (style == 2) {
            startPoint.set((float) this.screenSize.x, -this.topOffset / 4.0F);
            endPoint.set((float) (this.screenSize.x * 6 / 10) - this.leftOffset / 2.0F + density * 15, (float) (-(this.screenSize.y * 7 / 10)) + this.topOffset / 7.0F);
            // Style 2's control point lies three quarters of the way along the straight line from
            // start to end, so the ball's path is straight.
            controlPoint.set(startPoint.x + (endPoint.x - startPoint.x) * 3.0F / 4.0F, startPoint.y + (endPoint.y - startPoint.y) * 3.0F / 4.0F);
            pointF.set(startPoint);
        }

    }

    @Override
    public void start() {
        this.startWhenLaidOut();
    }

    @Override
    public void addListener(AnimationListener listener) {
        this.animationListener = listener;
    }

    /**
     * The style comes from the "data.position" field of the JSON in chatId; it is 1-based, with a
     * default of 1. It is shifted to 0-based and clamped, so 5 becomes 2 and 0 becomes 0. Null
     * gift data or unparsable JSON is caught and gives style 0.
     */
    private int getAnimationStyle(){
        try {
            String chatId = giftData.getChatId();
            JSONObject jsonObject = new JSONObject(chatId);
            JSONObject dataObj = jsonObject.getJSONObject("data");
            animationStyle = dataObj.optInt("position", 1) - 1;

            if(animationStyle < 0){
                animationStyle = 0;
            }else if(animationStyle > 2){
                animationStyle = 2;
            }

            return animationStyle;
        } catch (Exception e) {
            LogUtil.log("debug_log", "StPatrickPot,showBonus: ", e);
        }

        return 0;
    }

    /**
     * Must be set before start() so the style can be read.
     */
    public void setGiftAppearance(CustomMessageInfo giftData) {
        this.giftData = giftData;
    }
}
