/*
 * Plays a one-shot gift animation: the whole view wobbles, then either a turkey image or a letter
 * rises, and the view hides itself. setCustomMessageInfo stores the letter taken from the message,
 * and start() shows the view and hands off to startWhenLaidOut, which waits for layout before
 * playScaleAnimation runs. When the wobble ends, playTurkeyAnimation runs if the letter is
 * "chicken"; otherwise playLetterAnimation runs. Both paths hide the view and report onEnd to the
 * single registered AnimationListener, and onStart fires when the wobble begins. Call
 * setCustomMessageInfo and addListener before start().
 */
package com.obvolio.radar.tv.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.ui.animation.bean.AnimationTarget;
import com.obvolio.radar.tv.ui.animation.bean.SendBoxGiftExtra;
import com.obvolio.radar.tv.ui.animation.plane.listener.AnimationListener;
import com.obvolio.radar.tv.ui.view.StrokeText2;

import java.util.Random;

public class BoxAnimation extends FrameLayout implements AnimationTarget {
    /**
     * Milliseconds for the letter's rise in playLetterAnimation; the turkey nudge before it adds a
     * fixed 1000 ms.
     */
    private int letterDuration = 3000;
    /**
     * Milliseconds for the turkey's rise when the letter is "chicken".
     */
    private int turkeyDuration = 3000;
    /**
     * Palette of six stroke colours filled in initViews; getColor picks one at random for each
     * letter run.
     */
    private int[] colors;
    /**
     * Created on the first getColor call and reused after that.
     */
    private Random random;
    /**
     * Shared by every animator createWobbleAnimator builds; with repeatCount 1 in
     * playScaleAnimation the wobble lasts 2 × 800 = 1600 ms.
     */
    private static long scaleDuration = 800;

    /**
     * Stays empty until setCustomMessageInfo fills it. start() makes the view visible only when
     * this is non-empty.
     */
    private String letter = "";
    /**
     * Only one listener is kept; addListener replaces any earlier one.
     */
    private AnimationListener animationListener;
    /**
     * inflate with this as the root attaches the layout and returns the root, so this field holds
     * the BoxAnimation itself and the wobble scales the whole view.
     */
    View layoutView;
    /**
     * Its height also sets how far both the turkey and the letter rise.
     */
    ImageView turkeyView;
    StrokeText2 letterView;

    public BoxAnimation(Context context) {
        this(context, null);
    }

    public BoxAnimation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoxAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Parses the message's chat id as SendBoxGiftExtra JSON. On a syntax error or missing data,
     * letter is reset to empty.
     */
    public void setCustomMessageInfo(CustomMessageInfo info) {
        SendBoxGiftExtra extra;
        try {
            extra = new Gson().fromJson(info.getChatId(), SendBoxGiftExtra.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            extra = null;
        }
        // Both the parsed object and its data must be present; Gson returns null for a null chat
        // id, so that case also lands in the else branch.
        if (extra != null && extra.getData() != null) {
            letter = extra.getData().getLetter();
        } else {
            letter = "";
        }
    }

    private void initViews(Context context) {
        layoutView = inflate(context, R.layout.box_animation_layout, this);
        turkeyView = findViewById(R.id.turkey);
        letterView = findViewById(R.id.tv_letter);
        // getColor indexes with nextInt(colors.length), so the array length and getColor stay in
        // step.
        colors = new int[6];
        colors[0] = Color.parseColor("#8E21FF");//紫色
        colors[1] = Color.parseColor("#0093DD");//蓝色
        colors[2] = Color.parseColor("#21FF21");//绿色
        colors[3] = Color.parseColor("#FFFF00");//黄色
        colors[4] = Color.parseColor("#FFBF3F");//橙色
        colors[5] = Color.parseColor("#FF2121");//红色
    }

    private void playScaleAnimation() {
        ObjectAnimator bounceAnim = createBounceAnimator(layoutView);
        // One repeat means the wobble plays twice before onAnimationEnd fires.
        bounceAnim.setRepeatCount(1);
        // The interpolator reshapes time across the whole keyframe run, so each keyframe is
        // reached earlier or later than its nominal tenth of the duration.
        bounceAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        bounceAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Exact, case-sensitive match selects the turkey path; every other letter takes
                // the letter path.
                if ("chicken".equals(letter)) {
                    playTurkeyAnimation();
                } else {
                    letterView.setText(letter);
                    // A new random stroke colour is picked on each run.
                    letterView.setStrokeColor(getColor());
                    playLetterAnimation();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // onStart is reported when the wobble begins, not when the letter or turkey
                // appears.
                if (animationListener != null) {
                    animationListener.onStart();
                }
            }
        });
        bounceAnim.start();
    }

    private void playLetterAnimation() {
        // Negative, so the letter moves up by the turkey image's height; e.g. a 200 px turkey
        // gives -200, and the nudge below peaks at -50. startWhenLaidOut makes sure layout has
        // happened, so the height is measured.
        float translateY = -turkeyView.getHeight();
        ObjectAnimator upAnimator = createTranslationAnimator(letterView, View.TRANSLATION_Y, 0, translateY, letterDuration);
        // The turkey bobs up a quarter of that distance and back over 1000 ms before the letter
        // starts, because upSet plays the two in sequence.
        ObjectAnimator cheatAnimator = ObjectAnimator.ofFloat(turkeyView, View.TRANSLATION_Y, 0.0f, translateY / 4, 0.0f);
        cheatAnimator.setDuration(1000);
        cheatAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                turkeyView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hidden again so only the letter is on screen during its rise.
                turkeyView.setVisibility(INVISIBLE);
            }
        });
        AnimatorSet upSet = new AnimatorSet();
        // Total time after the wobble is the 1000 ms nudge plus letterDuration, or 4000 ms with
        // the default.
        upSet.playSequentially(cheatAnimator, upAnimator);
        // The listener goes on upAnimator, not upSet, so the letter's visibility follows the rise
        // itself rather than the nudge.
        upAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                letterView.setVisibility(INVISIBLE);
                // The whole view is hidden after each run; start() makes it visible again when a
                // letter is set.
                BoxAnimation.this.setVisibility(INVISIBLE);
                if (animationListener != null) {
                    animationListener.onEnd();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                letterView.setVisibility(VISIBLE);
            }
        });
        upSet.start();
    }

    private void playTurkeyAnimation() {
        // Same upward distance as the letter path, the turkey's own height; the int result widens
        // to float for the animator.
        int translateY = -turkeyView.getHeight();
        ObjectAnimator upAnimator = createTranslationAnimator(turkeyView, View.TRANSLATION_Y, 0, translateY, turkeyDuration);
        upAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // No nudge comes before this rise, so the turkey is on screen only for
                // turkeyDuration.
                turkeyView.setVisibility(INVISIBLE);
                BoxAnimation.this.setVisibility(INVISIBLE);
                if (animationListener != null) {
                    animationListener.onEnd();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                turkeyView.setVisibility(VISIBLE);
            }
        });
        upAnimator.start();
    }

    public void startWhenLaidOut() {
        // The play methods read view heights, which are zero before the first layout, so playback
        // waits for it.
        if (ViewCompat.isLaidOut(this)) {
            playScaleAnimation();
        } else {
            // The listener removes itself before playing, because global layout callbacks fire on
            // every layout pass and would otherwise restart the animation each time.
            getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Older API levels offer only the deprecated removal method name.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {
                                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                            playScaleAnimation();
                        }
                    });
        }
    }


    private ObjectAnimator createTranslationAnimator(
            View target, Property<View, Float> property, float origin, float finalY, int duration) {
        // The four values are spread evenly over the run, so the target reaches finalY at one
        // third of the interpolated progress and holds there for the rest; e.g. with 3000 ms and
        // linear timing it would arrive at 1000 ms.
        ObjectAnimator upAnimator = ObjectAnimator.ofFloat(target, property, origin, finalY, finalY, finalY);
        upAnimator.setDuration(duration);
        upAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        return upAnimator;
    }

    @Override
    public void start() {
        // With no letter, the view's visibility is left unchanged, yet the wobble and the letter
        // path still run.
        if (!TextUtils.isEmpty(letter)) {
            setVisibility(VISIBLE);
            // The turkey stays hidden until a turkey rise or the letter-path nudge shows it.
            turkeyView.setVisibility(INVISIBLE);
        }
        startWhenLaidOut();

    }

    @Override
    public void addListener(AnimationListener listener) {
        this.animationListener = listener;
    }

    private int getColor() {
        if (random == null) {
            random = new Random();
        }
        // Uniform index from 0 to colors.length - 1.
        return colors[random.nextInt(colors.length)];
    }

    public static ObjectAnimator createBounceAnimator(View target) {
        // Half intensity gives rotation swings of ±1.5 degrees.
        return createWobbleAnimator(target, 0.5f);
    }

    /**
     * Builds one animator of scaleDuration that drives scale X, scale Y and rotation together from
     * shared keyframe times at tenths of the run; the caller sets repeats and the interpolator and
     * starts it.
     */
    public static ObjectAnimator createWobbleAnimator(View target, float scrollIntensity) {
        // Scale dips to 0.9 over the first fifth, swells to 1.1 from 30% through 90%, then returns
        // to 1 at the end.
        Keyframe kf0 = Keyframe.ofFloat(0f, 1f);
        Keyframe kf1 = Keyframe.ofFloat(.1f, .9f);
        Keyframe kf2 = Keyframe.ofFloat(.2f, .9f);
        Keyframe kf3 = Keyframe.ofFloat(.3f, 1.1f);
        Keyframe kf4 = Keyframe.ofFloat(.4f, 1.1f);
        Keyframe kf5 = Keyframe.ofFloat(.5f, 1.1f);
        Keyframe kf6 = Keyframe.ofFloat(.6f, 1.1f);
        Keyframe kf10 = Keyframe.ofFloat(.7f, 1.1f);
        Keyframe kf9 = Keyframe.ofFloat(.8f, 1.1f);
        Keyframe kf11 = Keyframe.ofFloat(.9f, 1.1f);
        Keyframe kf7 = Keyframe.ofFloat(1f, 1f);
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X, kf0, kf1, kf2, kf3, kf4, kf5, kf6, kf10, kf9, kf11, kf7);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y, kf0, kf1, kf2, kf3, kf4, kf5, kf6, kf10, kf9, kf11, kf7);

        // Rotation in degrees alternates around zero with amplitude 3 × scrollIntensity and
        // settles back to 0, so the view ends upright.
        Keyframe kfa0 = Keyframe.ofFloat(0f, 0f);
        Keyframe kfa1 = Keyframe.ofFloat(.1f, -3f * scrollIntensity);
        Keyframe kfa2 = Keyframe.ofFloat(.2f, -3f * scrollIntensity);
        Keyframe kfa3 = Keyframe.ofFloat(.3f, 3f * scrollIntensity);
        Keyframe kfa4 = Keyframe.ofFloat(.4f, -3f * scrollIntensity);
        Keyframe kfa5 = Keyframe.ofFloat(.5f, 3f * scrollIntensity);
        Keyframe kfa6 = Keyframe.ofFloat(.6f, -3f * scrollIntensity);
        Keyframe kfa10 = Keyframe.ofFloat(.7f, 3f * scrollIntensity);
        Keyframe kfa9 = Keyframe.ofFloat(.8f, -3f * scrollIntensity);
        Keyframe kfa11 = Keyframe.ofFloat(.9f, 3f * scrollIntensity);
        Keyframe kfa7 = Keyframe.ofFloat(1f, 0f);
        PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofKeyframe(View.ROTATION, kfa0, kfa1, kfa2, kfa3, kfa4, kfa5, kfa6, kfa10, kfa9, kfa11, kfa7);

        return ObjectAnimator.ofPropertyValuesHolder(target, pvhScaleX, pvhScaleY, pvhRotation).setDuration(scaleDuration);
    }


}
