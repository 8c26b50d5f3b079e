/*
 * Plays a short gift animation: two pot images rock, a rainbow layer slides down into place, an
 * optional bonus hint rises, then the view hides itself. The three constructors all end in init,
 * which inflates the layout, lets ButterKnife fill the view fields, reads the screen size and
 * fixes the phase durations. A caller sets the message with setGiftAppearance, registers
 * listeners, then calls start; start waits for layout if needed and playAnimation builds one
 * sequential AnimatorSet. Registered listeners get onStart and onEnd from that set. hasBonus
 * parses the coin count into bonusCoin, which getBonusText then formats.
 */
package com.obvolio.radar.tv.ui.animation.gift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import butterknife.ButterKnife;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.ui.animation.bean.MarqueeAnimation;
import com.obvolio.radar.tv.ui.animation.sine.SineInterpolator;
import com.obvolio.radar.tv.ui.animation.plane.listener.AnimationListener;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class StPatrickPot extends FrameLayout implements MarqueeAnimation {
    private Point             screenSize = new Point();
    LinearLayout              mBonusLayout;
    TextView                  mBonusHint;
    ViewGroup                 mRainbow;
    ImageView                 mFrontPot;
    ImageView                 mBackPot;
    /**
     * Written by hasBonus on each play and read only by getBonusText afterwards, so it holds the
     * coin count of the latest parsed message.
     */
    private int               bonusCoin;
    /**
     * Phase lengths in milliseconds and the bonus rise in pixels, all set once in init; a play
     * with a bonus lasts 300 + 500 + 450 + 1250 = 2500 ms.
     */
    private long              potDuration;
    private long              rainbowDuration;
    private float             bonusTranslation;
    private long              bonusDuration;
    private long              finalDelay;
    private CustomMessageInfo giftInfo;

    public StPatrickPot(Context context) {
        this(context, null);
    }

    /**
     * A HashSet, so adding the same listener twice registers it once, and the notification order
     * is unspecified.
     */
    private Set<AnimationListener> listeners = new HashSet<>();

    /**
     * Plays at once when ViewCompat.isLaidOut(this) holds, otherwise on the next global layout. The listener
     * removes itself before playing so it fires only once. Below API 16 only the older removal
     * method exists.
     */
    private void startWhenLaidOut() {
        if (ViewCompat.isLaidOut(this)) {
            playAnimation();
        } else {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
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

    private void playAnimation() {
        AnimatorSet allAnimators = new AnimatorSet();

        // Starts the rainbow one full height above its laid-out place. A 400 px rainbow starts at
        // -400. If its height is still 0, it starts at half the screen height, so on a 1280 px
        // tall screen it starts at -640 (integer division).
        int rainbowStart = mRainbow.getHeight() == 0 ? -screenSize.y / 2 : -mRainbow.getHeight();
        mRainbow.setTranslationY(rainbowStart);
        // Puts the bonus hint back at its resting place so a replay rises from the same spot.
        mBonusLayout.setTranslationY(0);
        setVisibility(VISIBLE);

        Animator leftAnimator = ObjectAnimator.ofFloat(mFrontPot, "rotation", 0, 10).setDuration(potDuration);
        Animator rightAnimator = ObjectAnimator.ofFloat(mBackPot, "rotation", 0, 10).setDuration(potDuration);
        AnimatorSet potShakeAnimator = new AnimatorSet();
        // Both pots rotate 0 to 10 degrees over potDuration, and the interpolator set on the group
        // applies to each child.
        potShakeAnimator.playTogether(leftAnimator, rightAnimator);
        potShakeAnimator.setInterpolator(new SineInterpolator(1.25f, 4.712389f));

        Animator rainbowRaiseAnimator = ObjectAnimator.ofFloat(mRainbow, "translationY", rainbowStart, 0).setDuration(rainbowDuration);
        rainbowRaiseAnimator.setInterpolator(new LinearInterpolator());

        // hasBonus must run before getBonusText here, because it is what stores the bonusCoin that
        // the text formats.
        if (hasBonus()) {
            mBonusHint.setText(getBonusText());

            // Moves the hint up by bonusTranslation, a 70 dp distance converted to pixels in init.
            Animator bonusHintAppearAnimator = ObjectAnimator.ofFloat(mBonusLayout, "translationY", 0, -bonusTranslation)
                    .setDuration(bonusDuration);
            bonusHintAppearAnimator.setInterpolator(new LinearInterpolator());

            // Does nothing but hold the final frame for finalDelay before the set ends.
            Animator dummyAnimator = ValueAnimator.ofInt(0, 1).setDuration(finalDelay);

            allAnimators.playSequentially(potShakeAnimator, rainbowRaiseAnimator, bonusHintAppearAnimator, dummyAnimator);
        } else {
            // Without a bonus, this idle step absorbs the skipped rise too, so both branches last
            // the same 2500 ms.
            Animator dummyAnimator = ValueAnimator.ofInt(0, 1).setDuration(bonusDuration + finalDelay);

            allAnimators.playSequentially(potShakeAnimator, rainbowRaiseAnimator, dummyAnimator);
        }

        allAnimators.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hides the view before notifying, so listeners see it already gone.
                setVisibility(GONE);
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
        allAnimators.start();
    }

    private CharSequence getBonusText() {
        // Inserts bonusCoin into the localized format string as its format argument.
        return getContext().getString(R.string.gift_st_patrick_extra_coin, bonusCoin);
    }

    /**
     * Must be called before start(): hasBonus reads giftInfo without a null check.
     */
    public void setGiftAppearance(CustomMessageInfo giftInfo) {
        this.giftInfo = giftInfo;
    }

    public StPatrickPot(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void start() {
        startWhenLaidOut();
    }

    @Override
    public void addListener(AnimationListener listener) {
        addAnimationListener(listener);
    }

    private void init(Context context) {
        inflate(context, R.layout.widget_st_patrick_pot, this);
        // Fills mBonusLayout, mBonusHint, mRainbow, mFrontPot and mBackPot from the just-inflated
        // layout; playAnimation dereferences all of them.
        ButterKnife.bind(this);
        WindowManager wm = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        // The display size is captured once here; only its height is used, as the rainbow start
        // fallback.
        wm.getDefaultDisplay().getSize(screenSize);
        potDuration = 300;
        rainbowDuration = 500;
        // Converts 70 dp to pixels for this device's density, for example 140 px at a density of
        // 2.0.
        bonusTranslation = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, context.getResources().getDisplayMetrics());
        bonusDuration = 450;
        finalDelay = 1250;
    }

    // Reads the bonus coin count from the message's "data" JSON; true when it is non-zero.
    private boolean hasBonus() {
        // The chat id string itself is parsed as JSON, and a null id means no bonus.
        String id = giftInfo.getChatId();
        if (id == null) {
            return false;
        }
        try {
            JSONObject object = new JSONObject(id);
            object = object.getJSONObject("data");
            // A missing "coin" yields 0. For {"data":{"coin":5}} bonusCoin is 5, while {"data":{}}
            // gives 0 and so no bonus.
            bonusCoin = object.optInt("coin", 0);
        } catch (Exception e) {
            LogUtil.error("debug_log", "StPatrickPot,showBonus: ", e);
            return false;
        }
        // Any non-zero count, negative values included, shows the hint.
        return bonusCoin != 0;
    }

    public StPatrickPot(Context context, AttributeSet attrs, int defStyleAttr) {
        // The other two constructors chain here, so init runs exactly once per instance.
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    public int getType() {
        return 0;
    }
}
