/*
 * Plays a nine-second plane flight: a plane layout travels along three Bezier segments while it
 * grows, and two cloud images slide and hold a fixed scale. All tracks share the same three phase
 * lengths, about 2.5 s, 5.5 s and 1 s of the 9 s total, so plane and clouds change phase together.
 * startFlight posts the build and start of one AnimatorSet; its listener hides the view, stops the
 * turbine frame animations and relays onStart and onEnd to registered listeners. cancelFlight
 * discards the set, release detaches everything and blocks later starts, and detaching from the
 * window ends a running flight at its final frame.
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
import android.graphics.drawable.AnimationDrawable;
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

public class Aeroplane extends RelativeLayout implements PlaneAnimation {
    ImageView                       planeImage;
    /**
     * These three plane segments are kept in fields so release can detach positionListener from
     * each of them.
     */
    ValueAnimator                   planeTranslateAnimator;
    ValueAnimator                   planeCurveAnimator;
    ValueAnimator                   planeExitAnimator;
    private ImageView               frontCloud;
    private ImageView               backCloud;
    private View                    planeLayout;
    private int                     screenLongSide;
    private int                     screenShortSide;
    private PointF                  startPoint;
    private PointF                  endPoint;
    private ImageView               leftTurbine;
    private ImageView               rightTurbine;
    private AnimationDrawable       leftTurbineAnimation;
    private AnimationDrawable       rightTurbineAnimation;
    /**
     * Built on the first run after creation or after cancelFlight, then reused by later
     * startFlight calls until cancelFlight clears it.
     */
    private AnimatorSet             flightAnimator;
    private Animator.AnimatorListener animatorListener;
    /**
     * -1 means not yet computed; the values are filled lazily once the measured view width is
     * above 0, and then kept.
     */
    private float                   planeScale     = -1;
    private float                   cloudBaseScale = -1;
    private boolean                 released;
    /**
     * The three ratios sum to about 1 and split durationSeconds: about 2500 ms, 5500 ms and 1000
     * ms for a 9 second flight.
     */
    private static float            secondPhaseRatio = 0.6111111f;
    private static float firstPhaseRatio = 0.2777778f;
    private static float thirdPhaseRatio = 0.11111111f;
    private static float durationSeconds = 9;

    private Set<AnimationListener> listeners = new HashSet<>();

    public Aeroplane(Context context) {
        super(context);
        init(context);
    }

    public Aeroplane(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Aeroplane(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        startPoint = new PointF();
        endPoint = new PointF();
        measureScreen();
        Log.d("aeroplane init", "screen width : " + screenShortSide + ", height : " + screenLongSide);
        // These two points are derived from the screen size measured just above.
        startPoint.x = -0.1f * screenShortSide;
        startPoint.y = 0.2098f * screenLongSide;
        endPoint.x = 1.8f * screenShortSide;
        endPoint.y = 0.7121f * screenLongSide;
        // The layout is inflated without a parent and then added whole with addView, so every
        // child is looked up in contentView.
        View contentView = inflate(context, R.layout.widget_dynamic_gift, null);
        frontCloud = (ImageView) contentView.findViewById(R.id.front_cloud);
        backCloud = (ImageView) contentView.findViewById(R.id.back_cloud);
        planeLayout = contentView.findViewById(R.id.plane_layout);
        planeImage = (ImageView) contentView.findViewById(R.id.iv_aeroplane);
        leftTurbine = (ImageView) contentView.findViewById(R.id.left_turbine);
        rightTurbine = (ImageView) contentView.findViewById(R.id.right_turbine);

        // Scale the plane layout from its top-left corner.
        planeLayout.setPivotX(0);
        planeLayout.setPivotY(0);

        addView(contentView);
    }

    // measure screen size, falling back to 720x1280 for implausible values
    private void measureScreen() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        // Sides are sorted regardless of orientation, so 1920x1080 gives short 1080 and long 1920;
        // a side under 10 px falls back to 720 or 1280.
        screenShortSide = size.x < size.y ? size.x : size.y;
        screenLongSide = size.x < size.y ? size.y : size.x;
        if (screenShortSide < 10) {
            screenShortSide = 720;
        }
        if (screenLongSide < 10) {
            screenLongSide = 1280;
        }
    }

    private void startTurbines() {
        // The drawables are cast and cached on first use; a missing drawable leaves the field null
        // and its turbine is skipped.
        if (leftTurbineAnimation == null) {
            leftTurbineAnimation = (AnimationDrawable) leftTurbine.getDrawable();
        }
        if (leftTurbineAnimation != null) {
            leftTurbineAnimation.start();
        }

        if (rightTurbineAnimation == null) {
            rightTurbineAnimation = (AnimationDrawable) rightTurbine.getDrawable();
        }

        if (rightTurbineAnimation != null) {
            rightTurbineAnimation.start();
        }
    }

    private void stopTurbines() {
        if (leftTurbineAnimation != null) {
            leftTurbineAnimation.stop();
        }

        if (rightTurbineAnimation != null) {
            rightTurbineAnimation.stop();
        }
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    /**
     * Starts the flight on the next message loop pass, unless this plane was released.
     */
    public void startFlight() {
        if (released) {
            return;
        }
        // Posting defers the build to a later message loop pass; released is checked again inside
        // because release may run before the Runnable does.
        post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                setVisibility(VISIBLE);
                startTurbines();
                // A flight that already exists is restarted without rebuilding, so its positions
                // and scales keep the sizes measured when it was first built.
                if (flightAnimator == null) {
                    if (animatorListener == null) {
                        animatorListener = new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // AnimatorSet also reports end after cancel or end(), so this runs
                                // when the flight finishes, is cancelled, or is ended on detach.
                                setVisibility(GONE);
                                stopTurbines();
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
                        };
                    }
                    flightAnimator = new AnimatorSet();
                    // Plane and clouds run in parallel, and every track uses the same three phase
                    // lengths, so both finish at 9 s.
                    flightAnimator.playTogether(getPlaneAnimator(), getCloudAnimator());
                    flightAnimator.addListener(animatorListener);
                }
                flightAnimator.start();
            }
        });
    }

    public void cancelFlight() {
        stopTurbines();
        if (flightAnimator != null) {
            // Cancelling still delivers onAnimationEnd to an attached listener. Clearing the field
            // makes the next startFlight rebuild the set from the current measurements.
            flightAnimator.cancel();
            flightAnimator = null;
        }
    }

    private Animator getPlaneAnimator() {
        View planeLayout = this.planeLayout;
        Animator translation = createPlaneMove(planeLayout);
        Animator scale = createPlaneScale(planeLayout);

        AnimatorSet planeAnimator = new AnimatorSet();
        planeAnimator.playTogether(translation, scale);
        return planeAnimator;
    }

    /******          Translation animator. It moves the cloud.  *******/

    private Animator getCloudAnimator() {
        View backCloudLayout = backCloud;
        Animator translation1 = createBackCloudMove(backCloudLayout);
        Animator scale1 = createBackCloudScale(backCloudLayout);

        View frontCloudLayout = frontCloud;
        Animator translation2 = createFrontCloudMove(frontCloudLayout);
        Animator scale2 = createFrontCloudScale(frontCloudLayout);

        AnimatorSet cloudAnimator = new AnimatorSet();
        cloudAnimator.playTogether(translation1, scale1, translation2, scale2);
        return cloudAnimator;
    }

    private Animator createBackCloudScale(View view) {
        float scaleFactor = getCloudBaseScale();
        float rate = 1.3f;
        // getCloudBaseScale returns -1 before the cloud has a width, which falls back to 1 here.
        // The back cloud is then held at 1.3 times that base for the whole flight, for example 2.6
        // when the base is 2.
        if (scaleFactor < 1e-6f) {
            scaleFactor = 1;
        }
        float scaleFactor0 = scaleFactor * rate;
        return createScaleAnimator(view, scaleFactor0, scaleFactor0, scaleFactor0, scaleFactor0);
    }

    private Animator createFrontCloudScale(View view) {
        float scaleFactor = getCloudBaseScale();
        // Only a negative scale, the not-yet-measured -1, falls back to 1 here. The front cloud
        // keeps the base scale constant through all three phases.
        if (scaleFactor < 0) {
            scaleFactor = 1;
        }
        float scaleFactor0 = scaleFactor;
        return createScaleAnimator(view, scaleFactor0, scaleFactor0, scaleFactor0, scaleFactor0);
    }

    private float getCloudBaseScale() {
        if (cloudBaseScale < 0) {
            float width = frontCloud.getWidth();
            if (width > 0) {
                // Equals screenShortSide / width. A 360 px wide cloud on a 720 px short side gives
                // 2, which scales the cloud to the screen's short side.
                cloudBaseScale = screenShortSide * 5.0f / 5f / width; // magic number
            }
        }
        return cloudBaseScale;
    }

    private Animator createFrontCloudMove(View view) {
        // widthUnit equals screenShortSide / 262.5, so 720 gives about 2.743 px. heightUnit equals
        // screenLongSide / 667, so 1280 gives about 1.919 px; key points are written in these
        // units.
        float widthUnit = screenShortSide * 675f / 177187.5f;
        float heightUnit = screenLongSide / 667f;
        PointF keyPoint1 = new PointF(0 * widthUnit - planeLayout.getWidth() / 2, 140f * heightUnit);
        PointF keyPoint2 = new PointF(132.5f * widthUnit, 286f * heightUnit);
        PointF keyPoint3 = new PointF(159f * widthUnit, 307f * heightUnit);
        PointF keyPoint4 = new PointF(472f * widthUnit, 475f * heightUnit);

        // start to show UI
        float startX = screenShortSide;
        float startY = screenShortSide;
        // Phase one ends on keyPoint2, centred on the cloud and pulled back 20% of the keyPoint1
        // to keyPoint2 span; the half sizes use integer division.
        float endX = keyPoint2.x - frontCloud.getWidth() / 2 - (keyPoint2.x - keyPoint1.x) * 0.2f;
        float endY = keyPoint2.y - frontCloud.getHeight() / 2 - (keyPoint2.y - keyPoint1.y) * 0.2f;
        PropertyValuesHolder xHolder = PropertyValuesHolder.ofFloat("translationX", startX, endX);
        PropertyValuesHolder yHolder = PropertyValuesHolder.ofFloat("translationY", startY, endY);
        ObjectAnimator appearAnimator = ObjectAnimator.ofPropertyValuesHolder(view, xHolder, yHolder).setDuration((long) (durationSeconds * 1000 *
                firstPhaseRatio));

        //slide in
        float startX1 = endX;
        float startY1 = endY;
        // Phase two ends halfway between keyPoint1 and keyPoint2, again offset by half the cloud
        // size.
        float endX1 = keyPoint1.x - frontCloud.getWidth() / 2 + (keyPoint2.x - keyPoint1.x) * 0.5f;
        float endY1 = keyPoint1.y - frontCloud.getHeight() / 2 + (keyPoint2.y - keyPoint1.y) * 0.5f;
        PropertyValuesHolder xHolder1 = PropertyValuesHolder.ofFloat("translationX", startX1, endX1);
        PropertyValuesHolder yHolder1 = PropertyValuesHolder.ofFloat("translationY", startY1, endY1);
        ObjectAnimator slideInAnimator = ObjectAnimator.ofPropertyValuesHolder(view, xHolder1, yHolder1).setDuration((long) (durationSeconds *
                1000 * secondPhaseRatio));

        //slide out
        float startX2 = endX1;
        float startY2 = endY1;
        // Phase three sends the cloud off the left edge and above the top by 50 px plus a third of
        // its height.
        float endX2 = -screenShortSide;
        float endY2 = -50 - frontCloud.getHeight() / 3;
        PropertyValuesHolder xHolder2 = PropertyValuesHolder.ofFloat("translationX", startX2, endX2);
        PropertyValuesHolder yHolder2 = PropertyValuesHolder.ofFloat("translationY", startY2, endY2);
        ObjectAnimator slideOutAnimator = ObjectAnimator.ofPropertyValuesHolder(view, xHolder2, yHolder2).setDuration((long) (durationSeconds * 1000 *
                thirdPhaseRatio));
        AnimatorSet cloudMoveSet = new AnimatorSet();
        // Played in order, the three moves line up with the three scale phases and the three plane
        // segments.
        cloudMoveSet.playSequentially(appearAnimator, slideInAnimator, slideOutAnimator);

        return cloudMoveSet;
    }

    private Animator createBackCloudMove(View view) {
        // ((off cloud)) -> ((visible cloud)) -> ((sliding out))
        float widthUnit = screenShortSide * 675f / 177187.5f;
        float heightUnit = screenLongSide / 667f;
        PointF keyPoint1 = new PointF(137f * widthUnit, 286f * heightUnit);
        PointF keyPoint2 = new PointF(widthUnit * 155f, heightUnit * 307f);

        // start to show UI
        float startX = screenShortSide;
        // The back cloud enters from the right edge at x = screenShortSide, half a short side
        // above the bottom.
        float startY = screenLongSide - screenShortSide / 2.0f;
        float endX = keyPoint2.x;
        // It uses the plane image's height, not the cloud's, to centre it vertically on keyPoint2.
        float endY = keyPoint2.y - planeImage.getHeight() / 2;
        PropertyValuesHolder xHolder = PropertyValuesHolder.ofFloat("translationX", startX, endX);
        PropertyValuesHolder yHolder = PropertyValuesHolder.ofFloat("translationY", startY, endY);
        ObjectAnimator appearAnimator = ObjectAnimator.ofPropertyValuesHolder(view, xHolder, yHolder).setDuration((long) (Aeroplane
                .durationSeconds * 1000 * Aeroplane.firstPhaseRatio));

        //slide in
        float startX1 = endX;
        float startY1 = endY;
        float endX1 = keyPoint1.x;
        // Moves up by as much as it moves left, a 45 degree diagonal: 18 width units, about 49 px
        // on a 720 px short side.
        float endY1 = startY1 - (startX1 - endX1);
        PropertyValuesHolder xHolder1 = PropertyValuesHolder.ofFloat("translationX", startX1, endX1);
        PropertyValuesHolder yHolder1 = PropertyValuesHolder.ofFloat("translationY", startY1, endY1);
        ObjectAnimator slideInAnimator = ObjectAnimator.ofPropertyValuesHolder(view, xHolder1, yHolder1).setDuration((long) (durationSeconds * 1000 *
                secondPhaseRatio));

        //slide out
        float startX2 = endX1;
        float startY2 = endY1;
        // The exit phase drifts a further 80 px left and 80 px up.
        float endX2 = startX2 - 80;
        float endY2 = startY2 - 80;
        PropertyValuesHolder xHolder2 = PropertyValuesHolder.ofFloat("translationX", startX2, endX2);
        PropertyValuesHolder yHolder2 = PropertyValuesHolder.ofFloat("translationY", startY2, endY2);
        ObjectAnimator slideOutAnimator = ObjectAnimator.ofPropertyValuesHolder(view, xHolder2, yHolder2).setDuration((long) (durationSeconds * 1000 *
                thirdPhaseRatio));
        AnimatorSet cloudMoveSet = new AnimatorSet();
        cloudMoveSet.playSequentially(appearAnimator, slideInAnimator, slideOutAnimator);

        return cloudMoveSet;
    }

    /******          Plane animator. It moves the plane  *******/
    private Animator createPlaneMove(View view) {

        float heightUnit = screenLongSide;
        // The segment runs from x = -100 to 0 and from 0.1763 to 0.23684 of the long side. On a
        // 1280 px screen, y goes from about 225.7 to 303.2.
        PointF keyPoint0 = new PointF(-100, 0.1763f * heightUnit);
        PointF keyPoint1 = new PointF(-70, 0.1963f * heightUnit);
        PointF keyPoint2 = new PointF(-30, 0.2163f * heightUnit);
        PointF keyPoint3 = new PointF(0, 0.23684f * heightUnit);

        Log.d("aeroplane", "getPlaneTranslationAnimator: end.x " + keyPoint3.x);
        // Each segment animates a PointF through BezierEvaluator with two control points;
        // positionListener turns each value into the plane layout's x and y.
        planeTranslateAnimator = ValueAnimator.ofObject(new BezierEvaluator(keyPoint1, keyPoint2), keyPoint0, keyPoint3);
        planeTranslateAnimator.addUpdateListener(positionListener);
        planeTranslateAnimator.setDuration((long) (durationSeconds * 1000 * firstPhaseRatio));

        // The middle segment covers 60 px right and 75 px down over about 5.5 s.
        PointF keyPoint4 = new PointF(keyPoint3.x + 20, keyPoint3.y + 25);
        PointF keyPoint5 = new PointF(keyPoint3.x + 40, keyPoint3.y + 50);
        PointF keyPoint6 = new PointF(keyPoint3.x + 60, keyPoint3.y + 75);

        Log.d("aeroplane", "getPlaneTranslationAnimator: end.x " + keyPoint6.x);
        planeCurveAnimator = ValueAnimator.ofObject(new BezierEvaluator(keyPoint4, keyPoint5), keyPoint3, keyPoint6);
        planeCurveAnimator.addUpdateListener(positionListener);
        planeCurveAnimator.setDuration((long) (durationSeconds * 1000 * secondPhaseRatio));

        // Both control points are identical, and the exit moves two short sides right and 1.6
        // short sides down from keyPoint6. On a 720 px short side, that is 1440 px right and 1152
        // px down.
        PointF keyPoint7 = new PointF(keyPoint6.x + screenShortSide, keyPoint6.y + screenShortSide * 0.8f);
        PointF keyPoint8 = new PointF(keyPoint6.x + screenShortSide, keyPoint6.y + screenShortSide * 0.8f);
        PointF keyPoint9 = new PointF(keyPoint6.x + screenShortSide * 2f, keyPoint6.y + screenShortSide * 1.6f);

        planeExitAnimator = ValueAnimator.ofObject(new BezierEvaluator(keyPoint7, keyPoint8), keyPoint6, keyPoint9);
        planeExitAnimator.addUpdateListener(positionListener);
        planeExitAnimator.setDuration((long) (durationSeconds * 1000 * thirdPhaseRatio));

        AnimatorSet planeMoveAnimator = new AnimatorSet();
        planeMoveAnimator.playSequentially(planeTranslateAnimator, planeCurveAnimator, planeExitAnimator);

        return planeMoveAnimator;
    }

    private Animator createPlaneScale(View view) {
        float scaleFactor = 1;
        if (this.planeScale < 0) {
            float originWidth = planeLayout.getWidth();
            if (originWidth > 0) {
                // The base scale sizes the plane at 40% of the short side, so a 288 px wide layout
                // on a 720 px side gives 1.0; with no width yet, it stays -1 and the factor below
                // becomes 1.
                this.planeScale = screenShortSide / (originWidth * 2.5f);
            }
        }
        Log.d("aeroplane", "getPlaneScaledAnimator: " + this.planeScale);
        if (this.planeScale < 1e-6f) {
            scaleFactor = 1;
        } else {
            scaleFactor = this.planeScale;
        }

        // With a base of 1, the plane grows from 0.3 to 2 in phase one, to 2.2 in phase two, and
        // to 3 during the exit.
        float scaleFactor0 = scaleFactor * 0.3f;
        float scaleFactor1 = scaleFactor * 2f;
        float scaleFactor2 = scaleFactor * 2.2f;
        float scaleFactor3 = scaleFactor * 3f;
        return createScaleAnimator(view, scaleFactor0, scaleFactor1, scaleFactor2, scaleFactor3);
    }

    /******         Plane  and Cloud animator. ends ******/

    private Animator createScaleAnimator(View view, float scaleFactor0, float scaleFactor1, float scaleFactor2, float scaleFactor3) {
        // Each phase begins at the previous phase's end value, so the scale never jumps; clouds
        // pass one factor four times and so stay constant.
        PropertyValuesHolder xHolder = PropertyValuesHolder.ofFloat("scaleX", scaleFactor0, scaleFactor1);
        PropertyValuesHolder yHolder = PropertyValuesHolder.ofFloat("scaleY", scaleFactor0, scaleFactor1);
        ObjectAnimator scaleOutAnimator = ObjectAnimator.ofPropertyValuesHolder(view, xHolder, yHolder).setDuration((long) (durationSeconds * 1000 *
                firstPhaseRatio));

        xHolder = PropertyValuesHolder.ofFloat("scaleX", scaleFactor1, scaleFactor2);
        yHolder = PropertyValuesHolder.ofFloat("scaleY", scaleFactor1, scaleFactor2);
        ObjectAnimator scaleStableAnimator = ObjectAnimator.ofPropertyValuesHolder(view, xHolder, yHolder).setDuration((long) (durationSeconds *
                1000 * secondPhaseRatio));

        xHolder = PropertyValuesHolder.ofFloat("scaleX", scaleFactor2, scaleFactor3);
        yHolder = PropertyValuesHolder.ofFloat("scaleY", scaleFactor2, scaleFactor3);
        ObjectAnimator scaleInAnimator = ObjectAnimator.ofPropertyValuesHolder(view, xHolder, yHolder).setDuration((long) (durationSeconds * 1000 *
                thirdPhaseRatio));

        AnimatorSet cloudScaleAnimatorSet = new AnimatorSet();
        cloudScaleAnimatorSet.playSequentially(scaleOutAnimator, scaleStableAnimator, scaleInAnimator);
        return cloudScaleAnimatorSet;
    }

    /*
    Detaches all listeners from the animators and cancels the flight; later start calls are ignored.
     */
    public void release() {
        // A second call is ignored.
        if (released) {
            return;
        }
        released = true;
        clearListeners();
        if (flightAnimator != null) {
            // The set listener is removed before cancelFlight below, so the cancel neither hides
            // the view nor reports onEnd.
            flightAnimator.removeListener(animatorListener);
            animatorListener = null;
        }
        // positionListener is detached and nulled only when all three segments exist.
        if (planeTranslateAnimator != null && planeCurveAnimator != null && planeExitAnimator != null) {
            planeTranslateAnimator.removeUpdateListener(positionListener);
            planeCurveAnimator.removeUpdateListener(positionListener);
            planeExitAnimator.removeUpdateListener(positionListener);

            planeTranslateAnimator = null;
            planeCurveAnimator = null;
            planeExitAnimator = null;
            positionListener = null;
        }
        cancelFlight();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d("aeroplane", "onDetachedFromWindow: ");
        // A running flight jumps to its end state, which fires the end listener to hide the view
        // and notify listeners.
        endFlight();
    }

    private void endFlight() {
        if (flightAnimator != null && flightAnimator.isRunning()) {
            flightAnimator.end();
            stopTurbines();
        }
    }

    /**
     * Shared by all three plane segments; it places the plane layout in parent coordinates through
     * setX and setY.
     */
    private ValueAnimator.AnimatorUpdateListener positionListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF p = (PointF) animation.getAnimatedValue();
            planeLayout.setX(p.x);
            planeLayout.setY(p.y);
        }
    };

    @Override
    public void start() {
        startFlight();
    }

    @Override
    public void addListener(AnimationListener listener) {
        addAnimationListener(listener);
    }
}
