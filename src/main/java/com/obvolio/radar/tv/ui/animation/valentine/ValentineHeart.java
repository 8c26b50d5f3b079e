/*
 * Plays a one-shot gift effect: a heart image with up to three text rows rises from its start
 * position while swaying sideways, then fades out. bindGift or setGiftAppearance store the message
 * data. start or playWhenLaidOut waits until the view is laid out. startAnimatorInternal then
 * fills the texts, picks the image and runs one AnimatorSet that is built on first use and reused.
 * Registered AnimationListeners hear onStart and onEnd from that set on every run. The image comes
 * from the gift's remote image list through Glide when there is one, otherwise from three bundled
 * drawables.
 */
package com.obvolio.radar.tv.ui.animation.valentine;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.CycleInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.gift.data.Extra;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.ui.animation.bean.LoopAnimation;
import com.obvolio.radar.tv.ui.animation.plane.listener.AnimationListener;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class ValentineHeart extends FrameLayout implements LoopAnimation {

    private      GiftItemInfo                giftItemInfo;
    private      View                        valLayout;
    private      ImageView                   valImage;
    private      TextView                    row1Text;
    private      TextView                    row2Text;
    private      TextView                    row3Text;
    private      CustomMessageInfo           giftData;
    /**
     * Screen size in pixels, read once in initViews; it sets how far the heart rises.
     */
    private      Point                       screenSize;
    /**
     * A HashSet, so registering the same listener twice still notifies it once per event, and the
     * order of notification is unspecified.
     */
    private      Set<AnimationListener>      listeners = new HashSet<>();
    /**
     * Built on the first start and reused for every later run, so its listener is added only once.
     */
    private      AnimatorSet                  animatorSet;
    /**
     * Used for both the rise and the sway so the two end together.
     */
    private      long                        shakeDuration = 2500;
    /**
     * The vanish plays after the rise and sway finish, so this delay counts from that point; a
     * full run lasts 2500 + 700 + 300 = 3500 ms.
     */
    private      long                        vanishDelay   = 700;
    private      long                        vanishDuration = 300;
    /**
     * Filled in initViews with three bundled hearts, indexed 0 to 2 from the message colour.
     */
    private      int[]                       heartDrawables = new int[3];
    private int heartHeight;
    private int shakeDistance;


    public ValentineHeart(Context context) {
        this(context, null);
    }

    public ValentineHeart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ValentineHeart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        View.inflate(context, R.layout.widget_valentine, this);
        valLayout = findViewById(R.id.val_layout);
        valImage = (ImageView) findViewById(R.id.val_img);
        row1Text = (TextView) findViewById(R.id.val_text_1);
        row2Text = (TextView) findViewById(R.id.val_text_2);
        row3Text = (TextView) findViewById(R.id.val_text_3);

        screenSize = new Point();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(screenSize);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Converts 120 dp and 30 dp to pixels; at density 3.0 they become 360 and 90.
        heartHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, metrics);
        shakeDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, metrics);

        Random random = new Random();
        heartDrawables[0] = R.drawable.valentine_heart_1;
        heartDrawables[1] = R.drawable.valentine_heart_2;
        heartDrawables[2] = R.drawable.valentine_heart_3;
    }

    /**
     * Replaces only the message data; giftItemInfo keeps whatever bindGift last stored, so an
     * earlier remote image list still applies.
     */
    public void setGiftAppearance(CustomMessageInfo giftData) {
        this.giftData = giftData;
    }


    private Animator getVanishAnim() {
        Animator vanish = ObjectAnimator.ofFloat(valLayout, "alpha", 1, 0);
        vanish.setDuration(vanishDuration);
        vanish.setStartDelay(vanishDelay);
        vanish.setInterpolator(new AccelerateInterpolator());
        return vanish;
    }

    private Animator getHorizontalShakeAnim() {
        // CycleInterpolator outputs sin(2π·2.5·t), which ranges from -1 to 1, so translationX
        // swings between -shakeDistance and +shakeDistance two and a half times and ends at 0,
        // since sin(5π) = 0.
        Animator shake = ObjectAnimator.ofFloat(valLayout, "translationX", 0, shakeDistance);
        shake.setInterpolator(new CycleInterpolator(2.5f));
        shake.setDuration(shakeDuration);
        return shake;
    }

    private Animator getVerticalTransAnim() {
        // Rises by half the screen height plus three quarters of the heart height; with a 1920 px
        // screen and a 360 px heart, (-1920 - 540) / 2 = -1230 px.
        Animator trans = ObjectAnimator.ofFloat(valLayout, "translationY", 0, (-screenSize.y - heartHeight * 1.5f) / 2);
        trans.setDuration(shakeDuration);
        return trans;
    }

    private void startAnimatorInternal() {
        // A start call while a run is in progress is ignored rather than restarting it.
        if (animatorSet != null && animatorSet.isRunning()) return;
        // A previous run leaves the layout moved up, shifted sideways and at alpha 0, so these
        // values are reset before every run.
        valLayout.setTranslationY(0);
        valLayout.setTranslationX(0);
        valLayout.setAlpha(1f);
        setVisibility(VISIBLE);
        try {
            Extra.DataBean        extraData = giftData.getExtraData().getData();
            // INVISIBLE rather than GONE keeps the empty first row's space, so rows two and three
            // stay in place.
            row1Text.setVisibility(TextUtils.isEmpty(extraData.getRow1()) ? INVISIBLE : VISIBLE);
            row1Text.setText(extraData.getRow1());
            row2Text.setText(extraData.getRow2());
            row3Text.setText(extraData.getRow3());
            // Clamps the colour to at least 1 so that (color - 1) is never negative; the clamp is
            // written back into the message data.
            if (extraData.getColor() <1){
                extraData.setColor(1);
            }
            if (giftItemInfo == null || giftItemInfo.getDynamic_image() == null) {
                // Colour 1 maps to index 0, 2 to 1, 3 to 2, and 4 wraps to 0.
                valImage.setImageResource(heartDrawables[(extraData.getColor() - 1) % 3]);
            } else {
                // The colour wraps over the list size; with two images, colour 3 gives (3 - 1) % 2
                // = 0.
                String url = giftItemInfo.getDynamic_image().get((extraData.getColor() - 1) % giftItemInfo.getDynamic_image().size());
                LogUtil.info("debug_log", "ValentineHeart string url: " + url);
                // Loading through the application context means the request is not bound to an
                // activity's lifecycle.
                DrawableTypeRequest<String> request = Glide.with(getContext().getApplicationContext()).load(url);
                request.centerCrop();
                request.into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                // The image arrives later, so it is applied only if the view is
                                // still visible at that moment.
                                if(getVisibility() == View.VISIBLE){
                                    valImage.setImageDrawable(resource);
                                }
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                LogUtil.info("debug_log", "ValentineHeart string url: " + e.getMessage());
                            }
                        });
            }
        } catch (Exception e) {
            // A null giftData or missing extra data ends up here. It is logged, and the animation
            // still runs with whatever texts and image were already set.
            LogUtil.error("debug_log", "ValentineHeart,startAnimatorInternal: ", e);
        }
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
            AnimatorSet animatorSet1 = new AnimatorSet();
            // Rise and sway play in parallel, and the fade-out plays after both have finished.
            animatorSet1.playTogether(getVerticalTransAnim(), getHorizontalShakeAnim());
            animatorSet.playSequentially(animatorSet1, getVanishAnim());
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Every registered listener hears onEnd once per run, including runs after the
                    // first, because the set is reused.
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
        }
        // Starting the reused set again plays it from the beginning with the values reset above.
        animatorSet.start();
    }

    /**
     * Starts at once when ViewCompat.isLaidOut(this) is true. Otherwise it waits for the next global layout and
     * removes the listener first, so it fires only once.
     */
    public void playWhenLaidOut() {
        if (ViewCompat.isLaidOut(this)) {
            startAnimatorInternal();
        } else {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Before API 16 the removal method has the older name
                    // removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        //noinspection deprecation
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    startAnimatorInternal();
                }
            });
        }
    }

    @Override
    public void start() {
        // The LoopAnimation entry point delays the start until layout so the heart's views have
        // their sizes.
        playWhenLaidOut();
    }

    public void registerListener(AnimationListener listener) {
        listeners.add(listener);
    }

    @Override
    public void addListener(AnimationListener listener) {
        // Same as registerListener; listeners added while a run is in progress also hear that
        // run's onEnd.
        registerListener(listener);
    }

    /**
     * Must be called before start() for the data to show. The gift info decides between the remote
     * image list and the built-in drawables.
     */
    public void bindGift(CustomMessageInfo giftData, GiftItemInfo giftItemInfo) {
        this.giftData = giftData;
        this.giftItemInfo = giftItemInfo;
    }
}
