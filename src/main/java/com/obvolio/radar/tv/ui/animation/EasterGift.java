/*
 * Plays an egg-cracking gift: a hammer swings down, the intact egg is swapped for two halves that
 * tip apart with their shadows, and a letter or a rabbit may rise out before the view hides
 * itself. setGiftAppearance reads the letter from the message's chat id JSON and sets the bits of
 * visibilityFlags that decide which of the two rises. start(), which a click also triggers, waits
 * for layout; then resetViews restores pivots, rotations and visibility, and playEggAnimation
 * builds and runs the sequence. The registered AnimationListener gets onStart and onEnd from the
 * outer animator set.
 */
package com.obvolio.radar.tv.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import butterknife.ButterKnife;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.ui.animation.bean.GiftAnimation;
import com.obvolio.radar.tv.ui.animation.plane.listener.AnimationListener;
import com.obvolio.radar.tv.ui.view.StrokeText2;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.Random;

import org.json.JSONObject;

public class EasterGift extends FrameLayout implements View.OnClickListener, GiftAnimation {

    /**
     * These fields are package-visible so EasterGift_ViewBinding can assign them during
     * ButterKnife.bind.
     */
    ImageView egg1, egg2;
    ImageView eggShadow1, eggShadow2;
    ImageView rabbit;
    TextView letter;
    ImageView hammer;
    ImageView intactEgg;

    /**
     * Pixel values converted from dp in initViews: -3 dp for the second shadow's pivot and -85 dp
     * for how far the letter and rabbit rise.
     */
    private float eggShadowPivotX, letterOffsetY;
    /**
     * mainSet, eggSet and fallSet are rebuilt on each play; the other animators below are created
     * once and reused.
     */
    private AnimatorSet mainSet, eggSet, fallSet;
    private Animator hammerRotation, hammerAlpha, endDelay;
    private Animator rabbitSet, letterSet;
    private Animator egg1Rotation, egg2Rotation;
    private Animator eggShadow1Rotation, eggShadow2Rotation;
    /**
     * Created once and attached to each new mainSet.
     */
    private Animator.AnimatorListener sequenceListener;

    private Random random;
    private int[] colors;
    private String letterText;
    private CustomMessageInfo gift;
    /**
     * Bit 1 shows the letter and bit 2 the rabbit; setGiftAppearance sets at most one of them,
     * though the public setters can set both.
     */
    private int visibilityFlags = 0;
    private String type;

    private AnimationListener animationListener;

    public EasterGift(Context context) {
        this(context, null);
    }

    public EasterGift(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasterGift(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs, defStyleAttr);
    }

    private void initViews(AttributeSet attrs, int defStyleAttr) {
        inflate(getContext(), R.layout.widget_easter_egg, this);
        // Fills the view fields through EasterGift_ViewBinding, so it must come after inflate has
        // added the ids.
        ButterKnife.bind(this);
        final DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, dm);
        eggShadowPivotX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -3, dm);
        // Negative so the rise goes upward; e.g. at density 2.0 this is -170 px.
        letterOffsetY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -85, dm);
        colors = new int[6];
        colors[0] = Color.parseColor("#8E21FF");//紫色
        colors[1] = Color.parseColor("#0093DD");//蓝色
        colors[2] = Color.parseColor("#21FF21");//绿色
        colors[3] = Color.parseColor("#FFFF00");//黄色
        colors[4] = Color.parseColor("#FFBF3F");//橙色
        colors[5] = Color.parseColor("#FF2121");//红色
    }

    private void resetViews() {
        // Pivot at the bottom right, so the negative rotation in playEggAnimation tips the first
        // half outward to the left.
        egg1.setPivotX(egg1.getWidth());
        egg1.setPivotY(egg1.getHeight());
        egg1.setRotation(0);
        // The second half pivots at the bottom left and rotates the other way; its -4 degree start
        // matches its animator's first value.
        egg2.setPivotX(0);
        egg2.setPivotY(egg2.getHeight());
        egg2.setRotation(-4);
        eggShadow1.setPivotX(eggShadow1.getWidth());
        eggShadow1.setPivotY(eggShadow1.getHeight());
        eggShadow1.setRotation(0);
        // Uses the dp-derived offset rather than the shadow's own edge.
        eggShadow2.setPivotX(eggShadowPivotX);
        eggShadow2.setPivotY(eggShadow2.getHeight());
        eggShadow2.setRotation(0);
        // Translations and visibilities go back to the closed-egg state so a replay starts from
        // the intact egg.
        rabbit.setTranslationY(0);
        letter.setTranslationY(0);
        rabbit.setVisibility(INVISIBLE);
        letter.setVisibility(INVISIBLE);
        intactEgg.setVisibility(VISIBLE);
    }

    private void playEggAnimation() {
        setVisibility(VISIBLE);
        // The hammer, egg and shadow animators depend on no per-gift state, so they are built on
        // the first play and reused.
        if (egg1Rotation == null) {
            egg1Rotation = ObjectAnimator.ofFloat(egg1, "rotation", 0, -35).setDuration(600);
            eggShadow1Rotation = ObjectAnimator.ofFloat(eggShadow1, "rotation", 0, -32).setDuration(600);
            egg2Rotation = ObjectAnimator.ofFloat(egg2, "rotation", -4, 30).setDuration(600);
            eggShadow2Rotation = ObjectAnimator.ofFloat(eggShadow2, "rotation", 0, 29).setDuration(600);
            // The hammer swings from 45 to 5 degrees in 200 ms; when it ends, the intact egg is
            // removed so the halves take over.
            hammerRotation = ObjectAnimator.ofFloat(hammer, "rotation", 45, 5).setDuration(200);
            hammerRotation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    hammer.setVisibility(VISIBLE);
                    // Alpha is restored because hammerAlpha leaves it at 0 after each run.
                    hammer.setAlpha(1f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    intactEgg.setVisibility(GONE);
                }
            });

            hammerAlpha = ObjectAnimator.ofFloat(hammer, "alpha", 1, 0).setDuration(200);
            hammerAlpha.setStartDelay(100);
            // A 250 ms animator that changes no view, used as a pause before the end callback.
            endDelay = ValueAnimator.ofInt(0).setDuration(250);
        }

        // Rebuilt each time because the flags can differ between gifts.
        fallSet = new AnimatorSet();
        // Holds the letter's builder so a rabbit, if also shown, starts together with it.
        AnimatorSet.Builder builder = null;
        if (isLetterShown()) {
            if (letterSet == null) {
                ObjectAnimator tyLetter = ObjectAnimator.ofFloat(letter, "translationY", 0, letterOffsetY)
                        .setDuration(550);
                // The rise waits 200 ms and then takes 550 ms, so a rise lasts 750 ms.
                ValueAnimator delay = ValueAnimator.ofInt(0).setDuration(200);
                AnimatorSet s0 = new AnimatorSet();
                s0.playSequentially(delay, tyLetter);
                s0.setInterpolator(new LinearInterpolator());
                s0.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        letter.setVisibility(VISIBLE);
                    }
                });
                letterSet = s0;
            }
            builder = fallSet.play(letterSet);
        }

        if (isRabbitShown()) {
            if (rabbitSet == null) {
                ObjectAnimator tyRabbit = ObjectAnimator.ofFloat(rabbit, "translationY", 0, letterOffsetY)
                        .setDuration(550);
                ValueAnimator delay = ValueAnimator.ofInt(0).setDuration(200);
                AnimatorSet s1 = new AnimatorSet();
                s1.playSequentially(delay, tyRabbit);
                s1.setInterpolator(new LinearInterpolator());
                s1.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        rabbit.setVisibility(VISIBLE);
                    }
                });
                rabbitSet = s1;
            }

            if (builder == null) {
                fallSet.play(rabbitSet);
            } else {
                builder.with(rabbitSet);
            }
        }

        mainSet = new AnimatorSet();
        eggSet = new AnimatorSet();
        // All of these start when the hammer finishes; eggSet lasts as long as its longest child,
        // 750 ms with a rise and 600 ms without.
        eggSet.playTogether(hammerAlpha, egg1Rotation, egg2Rotation, fallSet, eggShadow1Rotation, eggShadow2Rotation);
        // Timeline is the 200 ms hammer, then eggSet, then the 250 ms pause; e.g. 200 + 750 + 250
        // = 1200 ms with a letter and 1050 ms with neither.
        mainSet.playSequentially(hammerRotation, eggSet, endDelay);

        if (sequenceListener == null) {
            sequenceListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (animationListener != null)
                        animationListener.onStart();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Hides the whole view after the pause; the next playEggAnimation shows it
                    // again.
                    setVisibility(INVISIBLE);
                    if (animationListener != null)
                        animationListener.onEnd();
                }
            };
        }
        mainSet.addListener(sequenceListener);

        mainSet.start();
    }

    private boolean isLetterShown() {
        return (visibilityFlags & 1) != 0;
    }

    private boolean isRabbitShown() {
        return (visibilityFlags & 2) != 0;
    }

    private int getColor() {
        if (random == null) {
            random = new Random();
        }
        return colors[random.nextInt(colors.length)];
    }

    public String getType() {
        return type;
    }

    @Override
    public void onClick(View v) {
        start();
    }

    @Override
    public void setGiftAppearance(CustomMessageInfo gift) {
        this.gift = gift;
        try {
            String chatId = this.gift.getChatId();
            JSONObject json = new JSONObject(chatId);
            // getJSONObject throws when there is no data object, and the catch then sets null;
            // optString does not return null for a missing letter key.
            letterText = json.getJSONObject("data").optString("letter");
        } catch (Exception e) {
            LogUtil.log("debug_log", "EasterGift,setGiftAppearance: ", e);
            letterText = null;
        }

        // Null means parsing failed, so neither letter nor rabbit rises and only the egg cracks.
        if (letterText == null) {
            setShowLetter(false);
            setShowRabbit(false);
        } else if (letterText.equals("rabbit")) {
            setShowLetter(false);
            setShowRabbit(true);
        } else {
            setShowLetter(true);
            setShowRabbit(false);
            ((StrokeText2) letter).setStrokeColor(getColor());
            letter.setText(letterText);
        }
    }

    @Override
    public String getGiftId() {
        // Fixed id for this gift type, the same for every message.
        return "3031";
    }

    public void setShowLetter(boolean show) {
        if (show) {
            visibilityFlags |= 0x1;
        } else {
            // Clears only bit 1 and leaves the rabbit bit as it is.
            visibilityFlags &= ~(0x1);
        }
    }

    public void setShowRabbit(boolean show) {
        if (show) {
            visibilityFlags |= 0x2;
        } else {
            visibilityFlags &= ~(0x2);
        }
    }

    @Override
    public void start() {
        if (ViewCompat.isLaidOut(this)) {
            // resetViews sets pivots from the views' sizes, so it must run after layout.
            resetViews();
            playEggAnimation();
        } else {
            // One-shot listener that removes itself first, so later layout passes do not replay
            // the animation.
            getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {
                                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                            resetViews();
                            playEggAnimation();
                        }
                    });
        }
    }

    @Override
    public void addListener(AnimationListener listener) {
        this.animationListener = listener;
    }
}
