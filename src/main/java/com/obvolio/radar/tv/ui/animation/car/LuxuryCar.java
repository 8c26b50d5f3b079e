/*
 * Plays a one-shot car gift animation in a FrameLayout. First the opaque car image steps through
 * eight frames and slides left. Then a composite car drives in, sparkles, switches on its
 * headlights and drives off the right of the screen while tyre dust drifts and fades. Views,
 * density and display size are read once at construction. start() waits for layout;
 * playAnimation() hides every part, builds the nested AnimatorSet tree on the first call only, and
 * restarts that same tree on later calls. Registered AnimationListeners hear onStart and onEnd
 * from the root set, and the view hides itself when that set ends or is cancelled on detach.
 */
package com.obvolio.radar.tv.ui.animation.car;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.animation.bean.BubbleAnimation;
import com.obvolio.radar.tv.ui.animation.plane.listener.AnimationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Offsets below are multiplied by density, so the car path is in dp, except the exit point, which
 * is the raw display width in pixels.
 */
public class LuxuryCar extends FrameLayout implements BubbleAnimation {

    private ViewGroup wholeCar;
    private ImageView opaqueCar;

    private AnimationDrawable carFrames;
    /**
     * Pixels per dp, read once in initViews; every hard-coded offset is scaled by it, e.g. at
     * density 2 startY becomes 400 px.
     */
    private float density;
    private ImageView tyreDust;

    private ImageView frontTyre;
    private ImageView backTyre;

    private ViewGroup leftLight;
    private ViewGroup rightLight;

    private ImageView carGlitter;

    private ImageView leftLightLine;
    private ImageView rightLightLine;

    /**
     * Full display size in pixels from Display.getSize, read once at construction; only x is used,
     * as the car's exit translationX.
     */
    private Point screenSize;

    /**
     * Root of the animator tree, null until the first playAnimation call; built once and restarted
     * on every later call, so its targets and durations are fixed at that first build.
     */
    AnimatorSet rootSequence;

    /**
     * startX and endY are the car's rest position after entering and the dust's start point;
     * startY is only the height the entry begins from.
     */
    private float startX;
    private float endY;
    private float startY;

    /**
     * Notified on every run of the root set; nothing removes entries and nothing checks for
     * duplicates, so a listener added twice hears each event twice.
     */
    private List<AnimationListener> listeners = new ArrayList<>();

    public LuxuryCar(Context context) {
        super(context);
        initViews();
    }

    public LuxuryCar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LuxuryCar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (rootSequence != null && rootSequence.isRunning()) {
            rootSequence.cancel();
        }
    }

    private void initViews() {
        // Attaches the layout as children of this FrameLayout; the lookups below depend on its
        // ids, and each cast fails if a view has another type.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_gift_luxury_car2, this, true);
        wholeCar = (ViewGroup) findViewById(R.id.whole_clear_car);
        frontTyre = (ImageView) findViewById(R.id.front_tyre);
        backTyre = (ImageView) findViewById(R.id.back_tyre);
        tyreDust = (ImageView) findViewById(R.id.tyre_dust);
        carGlitter = (ImageView) findViewById(R.id.car_outline_glitter);
        leftLight = (ViewGroup) findViewById(R.id.front_light_left_p);
        rightLight = (ViewGroup) findViewById(R.id.front_light_right_p);

        leftLightLine = (ImageView) findViewById(R.id.light_line_left);
        rightLightLine = (ImageView) findViewById(R.id.light_line_right);

        opaqueCar = (ImageView) findViewById(R.id.opaque_car_in);
        // Only the individual frames of this AnimationDrawable are used, by the carSide animator;
        // it must hold at least eight frames, since index 7 is requested.
        carFrames = (AnimationDrawable) getContext().getResources().getDrawable(R.drawable.anim_car_frame_in_2);
        density = getResources().getDisplayMetrics().density;
        screenSize = new Point();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Captured once, so a later rotation or size change does not move the car's exit point.
        display.getSize(screenSize);

        // At density 3 this gives startY 600 px, endY 675 px and startX -180 px.
        startY = 200 * density;
        endY = 225 * density;
        startX = -60 * density;
    }

    /**
     * Restores the pre-animation state before each run, because animators leave their end values
     * behind: the opaque car ends 245 dp to the left, the dust has drifted, and the root end
     * listener made this view INVISIBLE.
     */
    private void resetViews() {

        opaqueCar.setTranslationX(0);
        carGlitter.setVisibility(GONE);
        frontTyre.setVisibility(GONE);
        backTyre.setVisibility(GONE);
        tyreDust.setVisibility(GONE);
        // Places the dust at the car's rest translation, so it appears under the car when the exit
        // begins; the dust drift animator also starts from startX.
        tyreDust.setTranslationX(startX);
        tyreDust.setTranslationY(endY);

        leftLight.setVisibility(GONE);
        rightLight.setVisibility(GONE);
        leftLightLine.setVisibility(GONE);
        rightLightLine.setVisibility(GONE);
        // Stays GONE through the frame and slide phase; the main sequence's start listener shows
        // it.
        wholeCar.setVisibility(GONE);
        setVisibility(View.VISIBLE);
    }

    @Override
    public void start() {
        playWhenReady();
    }

    /**
     * The animations need a measured view, so before the first layout the call is deferred to the
     * next global layout pass.
     */
    public void playWhenReady() {
        if (ViewCompat.isLaidOut(this)) {
            playAnimation();
        } else {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first so later layout passes do not start the
                    // animation again; removeOnGlobalLayoutListener exists only from API 16, so
                    // older devices use the earlier method.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    playAnimation();
                }
            });
        }
    }

    public void playAnimation() {
        resetViews();
        // The tree is built once. The frame phase takes 800 + 600 = 1400 ms and the main sequence
        // 5100 ms, 6500 ms in all.
        if (rootSequence == null) {
            // steps through the eight entry frames of the car image
            ValueAnimator carSide = ValueAnimator.ofInt(0, 7);
            carSide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                // Remembers the frame shown last, so the drawable is swapped only when the int
                // value moves to a new index, not on every animation tick.
                private int lastFrame = -1;

                private boolean isFrameChanged(int frame) {
                    return frame != lastFrame;
                }

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The int value is truncated from the interpolated fraction, so index 7 is
                    // reached only at the very end of the 800 ms.
                    int frame = (int) animation.getAnimatedValue();
                    if (isFrameChanged(frame)) {
                        lastFrame = frame;
                        switch (frame) {
                            case 0:
                                opaqueCar.setImageDrawable(carFrames.getFrame(0));
                                break;
                            case 1:
                                opaqueCar.setImageDrawable(carFrames.getFrame(1));
                                break;
                            case 2:
                                opaqueCar.setImageDrawable(carFrames.getFrame(2));
                                break;
                            case 3:
                                opaqueCar.setImageDrawable(carFrames.getFrame(3));
                                break;
                            case 4:
                                opaqueCar.setImageDrawable(carFrames.getFrame(4));
                                break;
                            case 5:
                                opaqueCar.setImageDrawable(carFrames.getFrame(5));
                                break;
                            case 6:
                                opaqueCar.setImageDrawable(carFrames.getFrame(6));
                                break;
                            case 7:
                                opaqueCar.setImageDrawable(carFrames.getFrame(7));
                                break;
                        }
                    }
                }
            });
            carSide.setDuration(800);
            carSide.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }
            });

            // Runs after the frames: slides the opaque car 245 dp left over 600 ms; resetViews
            // puts it back to 0.
            Animator moveCarA = ObjectAnimator.ofFloat(opaqueCar, "translationX", 0, -245 * density);
            moveCarA.setDuration(600);

            AnimatorSet imageSide = new AnimatorSet();
            imageSide.playSequentially(carSide, moveCarA);

            // start whole x y
            Animator moveWholeCarX = ObjectAnimator.ofFloat(wholeCar, "translationX", -310 * density, startX);
            moveWholeCarX.setDuration(800);
            moveWholeCarX.setInterpolator(new LinearInterpolator());
            Animator moveWholeCarY = ObjectAnimator.ofFloat(wholeCar, "translationY", startY, endY);
            moveWholeCarY.setDuration(800);

            // end whole x y
            AnimatorSet wholeCarEnter = new AnimatorSet();
            wholeCarEnter.playTogether(moveWholeCarY, moveWholeCarX);

            // pause after the car enters
            ValueAnimator wholeCarDelay = ValueAnimator.ofInt(0, 1);
            // This animator updates nothing; its 500 ms only put a gap into the sequential main
            // set.
            wholeCarDelay.setDuration(500);

            // glitter light
            Animator moveGlitterX = ObjectAnimator.ofFloat(carGlitter, "translationX", 0, -50 * density);
            Animator moveGlitterY = ObjectAnimator.ofFloat(carGlitter, "translationY", 0, -26 * density);
            AnimatorSet moveGlitter = new AnimatorSet();
            // A duration set on the AnimatorSet overrides its children's, so both moves take 1200
            // ms.
            moveGlitter.setDuration(1200);
            moveGlitter.playTogether(moveGlitterX, moveGlitterY);

            // Grows the glitter to three times its size over 800 ms, then shrinks it to nothing
            // over 400 ms; 800 + 400 = 1200 ms, matching the move and rotation played alongside.
            PropertyValuesHolder scaleUpX = PropertyValuesHolder.ofFloat("scaleX", 1, 3);
            PropertyValuesHolder scaleUpY = PropertyValuesHolder.ofFloat("scaleY", 1, 3);
            Animator upLight = ObjectAnimator.ofPropertyValuesHolder(carGlitter, scaleUpX, scaleUpY);
            upLight.setDuration(800);
            PropertyValuesHolder scaleDownX = PropertyValuesHolder.ofFloat("scaleX", 3, 0);
            PropertyValuesHolder scaleDownY = PropertyValuesHolder.ofFloat("scaleY", 3, 0);
            Animator downLight = ObjectAnimator.ofPropertyValuesHolder(carGlitter, scaleDownX, scaleDownY);
            downLight.setDuration(400);
            AnimatorSet glitterScaleAnimator = new AnimatorSet();
            glitterScaleAnimator.playSequentially(upLight, downLight);

            Animator glitterRotate = ObjectAnimator.ofFloat(carGlitter, "rotation", 0, 80);
            glitterRotate.setDuration(1200);

            AnimatorSet glitterAnimator = new AnimatorSet();
            glitterAnimator.playTogether(moveGlitter, glitterScaleAnimator, glitterRotate);
            glitterAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Glitter is shown only while its set runs.
                    carGlitter.setVisibility(GONE);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    carGlitter.setVisibility(VISIBLE);
                }
            });

            // end glitter light
            // start carlight
            ValueAnimator lightAnimatorDelay = ValueAnimator.ofInt(0, 0);
            // Another pure 500 ms gap, between the glitter and the headlights.
            lightAnimatorDelay.setDuration(500);
            // The same holders drive both headlight animators, each targeting its own view; both
            // scale from 0.1 to 2 in 500 ms.
            PropertyValuesHolder scaleMinX = PropertyValuesHolder.ofFloat("scaleX", 0.1f, 2);
            PropertyValuesHolder scaleMinY = PropertyValuesHolder.ofFloat("scaleY", 0.1f, 2);
            Animator carLightLPlay = ObjectAnimator.ofPropertyValuesHolder(leftLight, scaleMinX, scaleMinY).setDuration(500);
            Animator carLightRPlay = ObjectAnimator.ofPropertyValuesHolder(rightLight, scaleMinX, scaleMinY).setDuration(500);
            AnimatorSet carLightPlay = new AnimatorSet();
            // Headlights become visible only when their set starts, since resetViews hid them.
            carLightPlay.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    leftLight.setVisibility(VISIBLE);
                    rightLight.setVisibility(VISIBLE);
                }
            });
            carLightPlay.playTogether(carLightLPlay, carLightRPlay);

            // lightline play
            PropertyValuesHolder lineScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.1f, 1f);
            // Light lines grow to full width but only half height.
            PropertyValuesHolder lineScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.1f, 0.5f);
            Animator lightLinesLayPlay = ObjectAnimator.ofPropertyValuesHolder(leftLightLine, lineScaleX, lineScaleY).setDuration(400);
            // The 100 ms start delay plus 400 ms duration ends the lines at 500 ms, together with
            // the headlights, so lightAnimator lasts 500 ms.
            lightLinesLayPlay.setStartDelay(100);
            lightLinesLayPlay.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    leftLightLine.setVisibility(VISIBLE);
                }
            });
            Animator lightLinesRayPlay = ObjectAnimator.ofPropertyValuesHolder(rightLightLine, lineScaleX, lineScaleY).setDuration(400);
            lightLinesRayPlay.setStartDelay(100);
            lightLinesRayPlay.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    rightLightLine.setVisibility(VISIBLE);
                }
            });
            AnimatorSet lightAnimator = new AnimatorSet();
            lightAnimator.playTogether(carLightPlay, lightLinesLayPlay, lightLinesRayPlay);
            lightAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }
            });
            // end carlight
            // tyre dust
            PropertyValuesHolder dustScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.1f, 1f);
            PropertyValuesHolder dustScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.1f, 1f);
            // The 200 ms dust pop-in is when the tyres reappear, with the car still at its rest
            // point.
            Animator dustTyreJumping = ObjectAnimator.ofPropertyValuesHolder(tyreDust, dustScaleX, dustScaleY).setDuration(200);
            dustTyreJumping.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Here tyreDust is still the ImageView field; the local AnimatorSet with the
                    // same name is declared further down.
                    tyreDust.setVisibility(VISIBLE);
                    frontTyre.setVisibility(VISIBLE);
                    backTyre.setVisibility(VISIBLE);
                }
            });
            // The 400 ms fade-in runs alongside the 200 ms scale, so this first dust step lasts
            // 400 ms.
            Animator tyreDustAlphaBeforeReduce = ObjectAnimator.ofFloat(tyreDust, "alpha", 0, 0.7f).setDuration(400);
            AnimatorSet tyreDustBeforeReduce = new AnimatorSet();
            tyreDustBeforeReduce.playTogether(dustTyreJumping, tyreDustAlphaBeforeReduce);

            // Dust drifts 30 dp left while fading out, at density 2 from -120 to -180 px; the
            // whole dust phase lasts 400 + 800 = 1200 ms.
            Animator moveDustX = ObjectAnimator.ofFloat(tyreDust, "translationX", startX, startX - 30 * density).setDuration(800);
            Animator moveDustA = ObjectAnimator.ofFloat(tyreDust, "alpha", 0.7f, 0f).setDuration(800);
            AnimatorSet tyreDustReduce = new AnimatorSet();
            tyreDustReduce.playTogether(moveDustX, moveDustA);
            // This local set hides the tyreDust ImageView field for the rest of the block, so
            // later uses of tyreDust here mean the animator set.
            AnimatorSet tyreDust = new AnimatorSet();
            tyreDust.playSequentially(tyreDustBeforeReduce, tyreDustReduce);
            // end tyre dust

            PropertyValuesHolder valuesHolderTranslationX = PropertyValuesHolder.ofFloat("translationX", startX, screenSize.x);
            // The car leaves from its rest point for a translationX equal to the display width in
            // pixels, which takes it off the right side, while sinking another 100 dp.
            PropertyValuesHolder valuesHolderTranslationY = PropertyValuesHolder.ofFloat("translationY", endY, endY + 100 * density);
            Animator wholeCarLeave = ObjectAnimator.ofPropertyValuesHolder(wholeCar, valuesHolderTranslationX, valuesHolderTranslationY).setDuration(1500);
            wholeCarLeave.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    frontTyre.setVisibility(VISIBLE);
                    backTyre.setVisibility(VISIBLE);
                }
            });
            // With this 100 ms delay the exit takes 1600 ms, longer than the 1200 ms dust, so it
            // sets the end of wholeCarLeaveSet and of the whole run.
            wholeCarLeave.setStartDelay(100);
            AnimatorSet wholeCarLeaveSet = new AnimatorSet();
            wholeCarLeaveSet.playTogether(tyreDust, wholeCarLeave);

            mainSequence = new AnimatorSet();
            // Order is enter, 500 ms pause, glitter, 500 ms pause, lights, then exit with dust;
            // each step starts when the previous one ends.
            mainSequence.playSequentially(wholeCarEnter, wholeCarDelay, glitterAnimator, lightAnimatorDelay, lightAnimator, wholeCarLeaveSet);
            mainSequence.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The composite car appears only now, after the frame and slide phase has
                    // finished.
                    wholeCar.setVisibility(VISIBLE);
                }
            });

            rootSequence = new AnimatorSet();
            rootSequence.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Hides the whole view after a finished or cancelled run; resetViews makes it
                    // visible again on the next play.
                    setVisibility(View.INVISIBLE);
                    for (AnimationListener listener : listeners) {
                        listener.onEnd();
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    for (AnimationListener listener : listeners)
                        listener.onStart();
                }
            });
            // The frame phase runs first, then the main sequence; the listeners above fire once
            // per run of this set.
            rootSequence.playSequentially(imageSide, mainSequence);
        }
        rootSequence.start();
    }

    /**
     * Main composite sequence, assigned and used only inside the first playAnimation call.
     */
    AnimatorSet mainSequence;

    @Override
    public void addListener(AnimationListener listenter) {
        listeners.add(listenter);
    }
}
