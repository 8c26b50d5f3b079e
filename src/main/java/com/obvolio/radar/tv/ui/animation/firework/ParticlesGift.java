/*
 * Draws a fireworks effect with the Leonids particle library: rockets launch from a point near the
 * bottom centre, fly up at a random angle, and burst into two particle clouds where their flight
 * stops. start() waits for layout, then startEmission measures the flight area and schedules a
 * chain of ParticleTask rockets inside one AnimatorSet of about 5000ms. Each task owns its
 * emitters and picks a random angle, distance and colour. Its animator's start fires the launch
 * and its end fires the burst at the computed end point. Tasks are cached through weak references
 * by launch index, so a later start can reuse them with fresh random values.
 */
package com.obvolio.radar.tv.ui.animation.firework;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.obvolio.radar.tv.ui.animation.bean.AnimationTarget;
import com.obvolio.radar.tv.ui.animation.plane.listener.AnimationListener;
import com.obvolio.radar.tv.util.constellation.LayoutUtils;
import com.plattysoft.leonids.ParticleSystem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class ParticlesGift extends FrameLayout implements AnimationTarget {

    private static final String TAG = ParticlesGift.class.getSimpleName();
    ShapeDrawable[] dotDrawables;
    private int particleWidth;
    private int particleHeight;
    private AnimatorSet animatorSet;
    private int particlePadding;
    /**
     * Horizontal pixels per dp, from xdpi / 160; it turns each task's speed and acceleration into
     * pixels for the flight-time maths.
     */
    private float scale;
    int[] windowLocation = new int[2];
    /**
     * Launch point in window coordinates, plus the vertical and horizontal limits of each flight;
     * startEmission recomputes all of them on every start.
     */
    int emitterX, emitterY, rangeTop, rangeBottom, rangeHalfWidth, horizontalSpread;
    Interpolator interpolator = new LinearInterpolator();
    /**
     * Tasks keyed by position in the launch order; if a task has been collected, a new one takes
     * its slot.
     */
    private ArrayList<WeakReference<ParticleTask>> reusableTasks;
    int[] colors = {
            0xFFFF0000,
            0xFF00FF00,
            0xFFFFFF00,
            0xFF000000
    };
    Random random = new Random();
    /**
     * A set, so adding the same listener twice has no further effect.
     */
    private Set<AnimationListener> listeners = new HashSet<AnimationListener>();
    /**
     * Multipliers on the random channel values: green and blue top out at 229, while red can reach
     * 255.
     */
    float redScale = 1f, greenScale = .9f, blueScale = .9f;

    public ParticlesGift(Context context) {
        this(context, null);
    }

    /**
     * Builds a new oval of the particle size with a random colour; each task calls it whenever it
     * sets up a new flight.
     */
    protected ShapeDrawable getRandomDrawable() {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.setIntrinsicHeight(particleHeight);
        drawable.setIntrinsicWidth(particleWidth);
        int r = (int) (random.nextInt(256) * redScale);
        int g = (int) (random.nextInt(256) * greenScale);
        int b = (int) (random.nextInt(256) * blueScale);
        drawable.getPaint().setColor(Color.rgb(r, g, b));
        return drawable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public ParticlesGift(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // 2.5dp truncated to whole pixels; at density 2 this is 5px.
        particleWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                2.5F, getContext().getResources().getDisplayMetrics());
        particleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                2.5F, getContext().getResources().getDisplayMetrics());
        int mCrossHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4, getContext().getResources().getDisplayMetrics());
        int mCrossWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4, getContext().getResources().getDisplayMetrics());
        particlePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                2, getContext().getResources().getDisplayMetrics());
        // One oval per entry of colors, the same size as the random particles.
        dotDrawables = new ShapeDrawable[colors.length];
        for (int i = 0; i < dotDrawables.length; i++) {
            ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
            drawable.setIntrinsicHeight(particleHeight);
            drawable.setIntrinsicWidth(particleWidth);
            drawable.getPaint().setColor(colors[i]);
            dotDrawables[i] = drawable;
        }
        // xdpi is the physical horizontal density, so scale can differ from the logical display
        // density.
        scale = metrics.xdpi / 160;
    }

    private void startWhenLaidOut() {
        if (ViewCompat.isLaidOut(this)) {
            startEmission();
        } else {
            // Otherwise the emission waits for a layout callback, since startEmission reads the
            // view's size and window position.
            LayoutUtils.doOnLayout(this, new LayoutUtils.OnLayoutListener() {
                @Override
                public void onLayout(View view) {
                    startEmission();
                }
            });
        }
    }

    private void startEmission() {
        this.setVisibility(VISIBLE);
        // Adds the view's window position so that emitterX and emitterY are in window coordinates.
        getLocationInWindow(windowLocation);
        emitterX = getWidth() / 2 + windowLocation[0];
        // The launch point sits at the horizontal centre, 90dp above the bottom edge.
        emitterY = getHeight() - dpToPx(90) + windowLocation[1];
        // These are the farthest and nearest climb heights; for a 1000px-tall view at density 2
        // they come to 1000 - 180 - 240 = 580 and 580 - 140 = 440.
        rangeTop = getHeight() - dpToPx(90) - dpToPx(120);
        rangeBottom = rangeTop - dpToPx(70);
        horizontalSpread = dpToPx(70);
        // Limits sideways travel to half the width minus a horizontalSpread margin on each side.
        rangeHalfWidth = getWidth() / 2 - horizontalSpread;
        // A view too narrow or too short for these margins falls back to fractions of the whole
        // screen; for a 1920×1080 display that gives rangeTop 725, rangeBottom 607, rangeHalfWidth
        // 586 and horizontalSpread 373.
        if (rangeHalfWidth <= 0 || rangeBottom <= 0) {
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Point point = new Point();
            windowManager.getDefaultDisplay().getSize(point);
            rangeTop = (int) (point.y * 0.671875f);
            rangeBottom = (int) (point.y * 0.5625f);
            rangeHalfWidth = (int) (point.x / 2f * 11 / 18f);
            horizontalSpread = (int) (point.x / 2f * 7 / 18f);
        }


        // A new set is built on each start, while its tasks may come from earlier runs.
        animatorSet = new AnimatorSet();
        if (reusableTasks == null) {
            reusableTasks = new ArrayList<>();
        }
        List<Animator> animators = new ArrayList<>();

        // lastOffset is where the newest rocket's burst finishes and i is the launch time of the
        // next rocket, both in ms from the start of the set.
        int lastOffset = 0;
        int index = 0;
        // Keeps adding rockets until one would finish at or past 5000ms; that last rocket is still
        // added, with its start moved earlier.
        for (int i = 0; lastOffset < 5000; ) {
            ParticleTask task = null;
            if (index < reusableTasks.size()) {
                WeakReference<ParticleTask> reference = reusableTasks.get(index);
                task = reference.get();
            }
            // The slot is either new or its task was collected, so a task is created and stored in
            // that same slot. Its constructor already picks a flight and builds the main emitter.
            if (task == null) {
                task = new ParticleTask() {
                };
                task.ensureEmitter();
                WeakReference<ParticleTask> reference = new WeakReference<>(task);
                if (index < reusableTasks.size()) {
                    reusableTasks.remove(index);
                    reusableTasks.add(index, reference);
                } else {
                    reusableTasks.add(reference);
                }
            } else {
                // A reused task draws a new angle, distance, colour and burst duration before it
                // launches again.
                task.emitParticles();
            }


            // Only the animator's start and end callbacks matter here, since the task is its
            // listener; the extra 20ms lets the launched particles expire before the burst.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 1).setDuration(task.getLifetime() + 20);
            valueAnimator.setInterpolator(interpolator);
            valueAnimator.addListener(task);

            // A rocket's full span is its flight plus getEndDelay for the burst.
            lastOffset = (int) (i + valueAnimator.getDuration() + task.getEndDelay());
            if (lastOffset > 5000) {
                // An overrunning rocket is pulled earlier so its burst ends exactly at 5000ms; a
                // span of 2100ms, for example, starts at 2900ms.
                valueAnimator.setStartDelay(5000 - (valueAnimator.getDuration() + task.getEndDelay()));
            } else {
                valueAnimator.setStartDelay(i);
            }
            animators.add(valueAnimator);
            // The next launch comes about 56% of the way into this flight, so rockets overlap; a
            // 703ms flight moves i on by 396ms after truncation to int.
            i += task.getLifetime() * 0.563814f;
            index++;
        }
        // The end callback fires when the last rocket's animator ends, which is when its burst
        // begins, not when the burst particles fade.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for (AnimationListener listener : listeners) {
                    listener.onEnd();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                for (AnimationListener listener : listeners) {
                    listener.onStart();
                }
            }
        });
        animatorSet.playTogether(animators);
        animatorSet.start();
    }

    public ParticlesGift(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * The result is truncated, so fractions are lost: 2.5dp at density 1.5 gives 3px.
     */
    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }


    @Override
    public void start() {
        startWhenLaidOut();
    }

    @Override
    public void addListener(AnimationListener listener) {
        listeners.add(listener);
    }

    /**
     * One rocket, which launches from the shared launch point at its own angle and bursts where
     * its flight stops when its animator ends. The main emitter is built in the constructor; the
     * trail and fade emitters are built at the first burst and kept. Fields persist between runs,
     * and reuse through reusableTasks depends on this.
     */
    private abstract class ParticleTask extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
        protected Drawable particleDrawable;
        public com.plattysoft.leonids.ParticleSystem emitter;
        /**
         * Flight time in ms, recomputed by setupParticle from the chosen distance.
         */
        protected int lifetime = 500;
        /**
         * Launch direction in degrees; negative values point up the screen, because emitEndBurst
         * adds sin(angle) times distance to the launch Y.
         */
        protected int angle;
        protected float speedFactor = 0.425f;
        protected float spread = 0.4f;
        protected float acceleration = 5e-6f;
        /**
         * Length of the launch emission window, set to 3/7 of lifetime.
         */
        protected int fadeDuration = 300;
        private float minScale = 0.065f, maxScale = 0.085f;
        protected float maxHorizontalSpeed = 1e-4f;
        /**
         * Lifetime of burst particles in ms; after randomizeDuration it is at least 650 and under
         * 950.
         */
        protected int duration = 450;
        private WedgeDrawable colorModifier;
        /**
         * Used only to log how long a flight actually took.
         */
        private long startTime;
        private ParticleSystem trailEmitter;
        private ParticleSystem fadeEmitter;

        public ParticleTask() {
            // White wedge drawn by the fade emitter, sized like the dots.
            colorModifier = new WedgeDrawable(0xFFFFFFFF);
            colorModifier.setIntrinsicHeight(particleHeight);
            colorModifier.setIntrinsicWidth(particleWidth);
            colorModifier.setWedgeHeight(particlePadding);
            ensureEmitter();
        }

        private void randomizeDuration() {
            duration = (int) (650 + (random.nextFloat() * 300));
        }

        private void setupParticle() {
            this.particleDrawable = getRandomDrawable();
            // This keeps each rocket within 20 degrees of straight up, which is -90.
            angle = -(70 + random.nextInt(41)); // fan spread from -70 to -110

            // Distance along the angle needed to climb rangeTop, found as height / |sin|; at -70°
            // with rangeTop 580 that is 580 / 0.940 ≈ 617.
            float maxDistance = (float) (rangeTop / Math.abs(Math.sin(Math.toRadians(angle))));
            float minDistance = (float) (rangeBottom / Math.abs(Math.sin(Math.toRadians(angle))));
            float absCos = (float) Math.abs(Math.cos(Math.toRadians(angle)));
            // Shortens the flight if its sideways part would go past rangeHalfWidth; the cosine
            // check keeps a near-vertical angle from dividing by almost zero.
            if (maxDistance * absCos > rangeHalfWidth && Math.abs(absCos) > 1e-7f) {
                maxDistance = rangeHalfWidth / absCos;
            }
            // Keeps the random range from inverting after the clamp above.
            if (minDistance > maxDistance) {
                minDistance = maxDistance;
            }
            float distance = minDistance + (maxDistance - minDistance) * random.nextFloat();
            // Quadratic terms for distance = v·t + a·t²/2, in pixels and ms.
            float c = scaleDp(acceleration) / 2;
            float b = -scaleDp(speedFactor);
            // A negative discriminant makes the flight drop its acceleration, and that zero stays
            // in the field for this task's later runs.
            if (b * b - 4 * c * (-distance) < 0) {
                acceleration = 0;
                c = 0;
            }
            // travel time t from c * t^2 - b * t = distance
            if (Math.abs(c) < 1e-6) {
                // With no acceleration, the flight time is just distance / speed.
                lifetime = (int) (-(-(distance)) / (-b));
            } else {
                // With scale 2 (v 0.85, a 1e-5 px/ms²) and distance 600, this gives (-0.85 +
                // √0.7345) / 1e-5 ≈ 703ms, close to the 706ms a constant speed would take.
                lifetime = (int) ((b + Math.sqrt(b * b - 4.0f * c * (-distance))) / (2.0f * c));
            }

            Log.d(TAG, "ensureParticleSystem: ,maxDistance :" + maxDistance
                            + ",minDistance :" + minDistance
                            + ",distance :" + distance
                            + ",timeToLive :" + lifetime
                            + ",acceleration :" + acceleration
            );
            // For a 703ms flight this is 301ms.
            fadeDuration = lifetime * 3 / 7;
        }

        protected float scaleDp(float dp) {
            return scale * dp;
        }

        public long getEndDelay() {
            // Burst particles are emitted for 600ms and each lives up to duration ms, so this
            // covers the burst after the flight ends.
            return duration + 600;
        }

        public long getLifetime() {
            return lifetime;
        }

        /**
         * Prepares a reused task for another launch with new random values; building the emitters
         * is left to ensureEmitter and emitEndBurst.
         */
        public void emitParticles() {
            setupParticle();
            randomizeDuration();
            final Bitmap sourceBitmap;
            if (particleDrawable instanceof BitmapDrawable) {
                sourceBitmap = ((BitmapDrawable) particleDrawable).getBitmap();
            } else {
                // A ShapeDrawable has no bitmap, so the oval is drawn into an ARGB bitmap of its
                // intrinsic size to serve as the particle image.
                sourceBitmap = Bitmap.createBitmap(particleDrawable.getIntrinsicWidth(), particleDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(sourceBitmap);
                particleDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                particleDrawable.draw(canvas);
            }
            // The new colour goes in through an initializer because the emitter was built with an
            // earlier drawable.
            if (emitter != null) {
                // Configure particles, pass an action to control particles.
                emitter.addInitializer(new com.plattysoft.leonids.initializers.ParticleInitializer() {
                    @Override
                    public void initParticle(com.plattysoft.leonids.Particle particle, Random random) {
                        particle.setImage(sourceBitmap);
                    }
                });
                emitter.setTimeToLive(lifetime);
                emitter.setSpeedModuleAndAngleRange(spread, speedFactor, angle, angle);
                emitter.setAcceleration(acceleration, angle);
            }
            if (trailEmitter != null) {
                // Exists only after this task's first burst; it then gets the new burst lifetime
                // and colour.
                trailEmitter.setTimeToLive(duration);
                trailEmitter.addInitializer(new com.plattysoft.leonids.initializers.ParticleInitializer() {
                    @Override
                    public void initParticle(com.plattysoft.leonids.Particle particle, Random random) {
                        particle.setImage(sourceBitmap);
                    }
                });
            }
            if (fadeEmitter != null) {
                // The fade emitter keeps its white wedge image, so only its lifetime changes.
                fadeEmitter.setTimeToLive(duration);
            }
        }

        protected void emitEndBurst() {
            ensureEmitter();
//            x = v * t + gt * t / 2 + x0
            float distance = scaleDp(speedFactor) * lifetime + scaleDp(acceleration) * lifetime * lifetime / 2;

            // Local names shadow the outer fields, so the launch point is read through
            // ParticlesGift.this.
            float emitterX = ParticlesGift.this.emitterX + (float) (Math.cos(Math.toRadians(angle)) * distance);
            float emitterY = ParticlesGift.this.emitterY + (float) (Math.sin(Math.toRadians(angle)) * distance);
            Log.d(TAG, "onAnimationEnd: " +
                    ",emitterPositionX :" + ParticlesGift.this.emitterX +
                    ",emitterPositionY :" + ParticlesGift.this.emitterY +
                    ",distance :" + distance +
                    ",emitterX :" + emitterX +
                    ",emitterY :" + emitterY);
            if (trailEmitter == null) {
                // Built once per task with room for 450 particles; later bursts reuse it.
                trailEmitter = new ParticleSystem(ParticlesGift.this, 450, particleDrawable, duration);
                trailEmitter.setScaleRange(0.7f, 1.3f);
                trailEmitter.setSpeedRange(minScale, maxScale);
                // A pull at 90 degrees points down the screen, the same way as positive sin in the
                // end-point maths, so burst particles sag.
                trailEmitter.setAcceleration(maxHorizontalSpeed, 90);
                trailEmitter.setFadeOut(100L, new AccelerateInterpolator());
            }
            // Emits 450 particles per second for 600ms at the end point.
            trailEmitter.emit((int) emitterX, (int) emitterY, 450, 600);
            if (fadeEmitter == null) {
                // Same burst with the white wedge image and a slightly lower minimum speed, laid
                // over the coloured one.
                fadeEmitter = new ParticleSystem(ParticlesGift.this, 450, colorModifier, duration);
                fadeEmitter.setScaleRange(0.7f, 1.3f);
                fadeEmitter.setSpeedRange(minScale - 0.005f, maxScale);
                fadeEmitter.setAcceleration(maxHorizontalSpeed, 90);
                fadeEmitter.setFadeOut(100L, new AccelerateInterpolator());
            }
            fadeEmitter.emit((int) emitterX, (int) emitterY, 450, 600);
        }


        @Override
        public void onAnimationEnd(Animator animation) {
            // The animator ends 20ms after the launched particles' lifetime, so the burst follows
            // the flight.
            emitEndBurst();
            Log.d(TAG, "onAnimationEnd: " + (System.nanoTime() - startTime) / (1000 * 1000));
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
            ensureEmitter();
            // Emits 35 particles per second for fadeDuration ms, all at this task's single angle;
            // with 301ms that is about 10 particles.
            emitter.emit(emitterX, emitterY, 35, fadeDuration);
            startTime = System.nanoTime();
        }

        /**
         * Builds the main emitter only on the first call, picking the first flight and burst
         * duration with it; 100 is its particle capacity.
         */
        protected ParticleSystem ensureEmitter() {
            if (emitter == null) {
                setupParticle();
                emitter = new ParticleSystem(ParticlesGift.this, 100, particleDrawable, lifetime);
                emitter.setSpeedModuleAndAngleRange(spread, speedFactor, angle, angle);
                emitter.setAcceleration(acceleration, angle);
                randomizeDuration();
            }
            return emitter;
        }
    }
}
