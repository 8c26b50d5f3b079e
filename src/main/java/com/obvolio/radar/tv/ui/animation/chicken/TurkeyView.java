/*
 * Plays a seven-second gift animation: the turkey group slides in from one screen width to the
 * left, and the particle container's X offset is animated toward minus one screen width under a
 * custom interpolator. Meanwhile four rainbow strips and the body bob, and the head circles a
 * small square. start() waits for the first layout, then playAnimation builds one AnimatorSet on
 * first use and replays it on later calls. That set hides the view and notifies every registered
 * listener when it ends, and cancelling it on detach also counts as an end.
 */
package com.obvolio.radar.tv.ui.animation.chicken;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.CycleInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.animation.bean.PlayableAnimation;
import com.obvolio.radar.tv.ui.animation.chicken.interpolator.CycleSineInterpolator;
import com.obvolio.radar.tv.ui.animation.plane.listener.AnimationListener;
import com.obvolio.radar.tv.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class TurkeyView extends FrameLayout implements PlayableAnimation {


    private ImageView rainbow1;
    private ImageView rainbow2;
    private ImageView rainbow3;
    private ImageView rainbow4;
    private ViewGroup particleContainer;
    private ViewGroup turkeyWrapper;
    private ImageView turkeyHead;
    private ImageView turkeyBody;
    /**
     * Full display size in pixels, read once in initViews; its width is how far the wrapper and
     * the particle container travel.
     */
    private Point screenSize;
    /**
     * 5dp converted to pixels, used both as the side of the head's square path and as the base
     * offset of every bob, so all of this motion scales with screen density.
     */
    private float bounceDistance;
    private float pathWidth;
    private float pathHeight;
    /**
     * Measures the square path so the head animator can turn a distance along it into x/y offsets.
     */
    private PathMeasure pathMeasure;
    /**
     * Null until the first playAnimation builds it; after that, later starts replay these same
     * animators instead of building new ones.
     */
    private AnimatorSet animatorSet;

    /**
     * Notified on every start and end of the set; a listener added twice is called twice, and none
     * are removed.
     */
    private List<AnimationListener> listeners = new ArrayList<>();

    public TurkeyView(Context context) {
        super(context);
        initViews();
    }

    public TurkeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TurkeyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling a running set also fires its end callback, so detaching hides the view and
        // tells listeners that the animation ended.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    private void initViews() {
        // Inflates the layout straight into this FrameLayout, so the findViewById calls below
        // resolve against its children.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_gift_turkey, this, true);

        rainbow1 = findViewById(R.id.rainbow1);
        rainbow2 = findViewById(R.id.rainbow2);
        rainbow3 = findViewById(R.id.rainbow3);
        rainbow4 = findViewById(R.id.rainbow4);
        turkeyBody = findViewById(R.id.turkey_body);
        turkeyHead = findViewById(R.id.turkey_head);
        particleContainer = findViewById(R.id.particle_drawer_container);
        turkeyWrapper = findViewById(R.id.turkey_wrapper);
        ImageView particleCross1 = findViewById(R.id.particle_cross1);
        ImageView particleCross2 = findViewById(R.id.particle_cross2);
        ImageView particleCross3 = findViewById(R.id.particle_cross3);
        ImageView particleCross4 = findViewById(R.id.particle_cross4);
        ImageView particleRect = findViewById(R.id.particle_rect);
        ImageView particleRect4 = findViewById(R.id.particle_rect4);
        ImageView particleLadder = findViewById(R.id.particle_ladder);
        ImageView particleT = findViewById(R.id.particle_t);

        screenSize = new Point();

        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(screenSize);
        bounceDistance = DensityUtils.dpToPx(getContext(), 5);
        // Both sides of the square equal the bounce distance; at density 2 that is 10px, which
        // gives a path 40px long.
        pathHeight = pathWidth = bounceDistance;
        DensityUtils.dpToPx(getContext(), 250);
        Path path = new Path();
        // Goes up, right, down and back to the origin, clockwise on screen, so head offsets stay
        // between 0 and side on X and between -side and 0 on Y.
        path.moveTo(0, 0);
        path.lineTo(0, -pathHeight);
        path.lineTo(pathWidth, -pathHeight);
        path.lineTo(pathWidth, 0);
        path.lineTo(0, 0);
        path.close();
        // The measured length covers all four sides and becomes the head animator's end value.
        pathMeasure = new PathMeasure(path, true);
    }


    private void playAnimation() {
        // Made visible on every play because the end listener leaves the view INVISIBLE.
        setVisibility(VISIBLE);
        // The animators are built only once; later calls skip straight to starting the cached set.
        if (animatorSet == null) {
            ObjectAnimator containerAnimator = ObjectAnimator.ofFloat(particleContainer, "translationX", 0, -screenSize.x);
            containerAnimator.setDuration(7000);
            containerAnimator.setInterpolator(new CycleSineInterpolator(8));

            // Brings the turkey group in from one screen width left of its layout position within
            // the first 1200ms, then holds it at 0 for the rest of the set.
            ObjectAnimator turkeyWrapperAnimator = ObjectAnimator.ofFloat(turkeyWrapper, "translationX", -screenSize.x, 0).setDuration(1200);

            ObjectAnimator bouncingAnimator1 = ObjectAnimator.ofFloat(rainbow1, "translationY", 0, bounceDistance);
            ObjectAnimator bouncingAnimator3 = ObjectAnimator.ofFloat(rainbow3, "translationY", 0, bounceDistance);

            // Strips 2 and 4 start half a bounce lower and move the other way, so on the shared
            // cycle they bob opposite to strips 1 and 3.
            ObjectAnimator bouncingAnimator2 = ObjectAnimator.ofFloat(rainbow2, "translationY", 0.5f * bounceDistance, -0.5f * bounceDistance);
            ObjectAnimator bouncingAnimator4 = ObjectAnimator.ofFloat(rainbow4, "translationY", 0.5f * bounceDistance, -0.5f * bounceDistance);

            AnimatorSet bouncingAnimator = new AnimatorSet();
            // The set's duration and interpolator override those of its four children, so all
            // strips run on one 7000ms clock.
            bouncingAnimator.setDuration(7000);
            // CycleInterpolator gives sin(2π·20·t), so the fraction swings between -1 and 1 twenty
            // times, and strips 1 and 3 move from -bounce to +bounce around their start.
            bouncingAnimator.setInterpolator(new CycleInterpolator(20));
            bouncingAnimator.playTogether(bouncingAnimator1, bouncingAnimator2, bouncingAnimator3, bouncingAnimator4);

            ObjectAnimator turkeyBodyAnimator = ObjectAnimator.ofFloat(turkeyBody, "translationY",
                    -0.5f * bounceDistance, 0.5f * bounceDistance).setDuration(7000);

            // This gives 18 cycles over 7000ms, a slightly slower rhythm than the strips; with the
            // fraction in -1..1 the body moves between -1.5 and 0.5 bounce distances.
            turkeyBodyAnimator.setInterpolator(new CycleInterpolator(18));


            // Each 500ms lap runs the distance from 0 to the full square perimeter.
            ValueAnimator headJumpAnimator = ValueAnimator.ofFloat(0, pathMeasure.getLength())
                    .setDuration(500);
            // Thirteen repeats give 14 laps of 500ms, which is 7000ms, so the head stops together
            // with the other 7000ms animators.
            headJumpAnimator.setRepeatCount(13);
            headJumpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                // Kept across frames; getPosTan writes x into index 0 and y into index 1.
                private float[] position = new float[2];

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    // Null skips the tangent, because only the point on the square is needed.
                    pathMeasure.getPosTan(value, position, null);
                    turkeyHead.setTranslationX(position[0]);
                    turkeyHead.setTranslationY(position[1]);
                }
            });


            AnimatorSet animatorSet1 = new AnimatorSet();
            animatorSet1.playTogether(containerAnimator,
                    turkeyWrapperAnimator,
                    bouncingAnimator,
                    turkeyBodyAnimator, headJumpAnimator);

            animatorSet1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Hiding the view here keeps the last frame off screen; playAnimation shows
                    // the view again on the next run.
                    setVisibility(INVISIBLE);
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
            animatorSet = animatorSet1;
        }
        animatorSet.start();

    }

    @Override
    public void start() {
        startWhenLaidOut();
    }

    public void startWhenLaidOut() {
        // Plays at once if a layout pass has already happened; otherwise it waits for the next
        // global layout callback.
        if (ViewCompat.isLaidOut(this)) {
            playAnimation();
        } else {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first call, so one deferred start plays
                    // once rather than on every later layout; below API 16 the older method name
                    // is used.
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    } else {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    playAnimation();
                }
            });
        }
    }

    @Override
    public void addListener(AnimationListener listener) {
        listeners.add(listener);
    }


}
