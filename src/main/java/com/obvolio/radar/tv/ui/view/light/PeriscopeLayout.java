/*
 * Floats like icons up the layout. Each addLikeIcon call adds an ImageView holding one of 19
 * random drawables at the bottom centre. It then plays a 0.5 s fade and scale-in together with a 3
 * s cubic Bézier path toward a random point on the top edge, fading out along the way, and removes
 * the view when both end. The path points use the size cached in onMeasure, so icons added before
 * the first measure are computed with zero sizes.
 */
package com.obvolio.radar.tv.ui.view.light;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvolio.livestreaming.R;

import java.util.Random;

public class PeriscopeLayout extends RelativeLayout {

    /**
     * One of these four interpolators is picked at random for each icon in createAnimator.
     */
    private Interpolator linearInterpolator = new LinearInterpolator();
    private Interpolator accelerateInterpolator = new AccelerateInterpolator();
    private Interpolator decelerateInterpolator = new DecelerateInterpolator();
    private Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();

    /**
     * Cached by onMeasure and 0 until the first measure; randomPoint and the path start read them.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * Taken from the first drawable and used for every icon's layout size and path start.
     */
    private int iconHeight;
    private int iconWidth;

    /**
     * One instance is assigned to every icon: fixed icon size, bottom and horizontal centre, with
     * leftMargin set by setHorizontalOffset.
     */
    private RelativeLayout.LayoutParams iconLayoutParams;

    private Drawable[] icons;

    private Interpolator[] interpolators;
    private Random random = new Random();

    /**
     * Added to the x of the path start.
     */
    private int horizontalOffset = 0;

    public PeriscopeLayout(Context context) {
        super(context);
        initIcons();
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initIcons();
    }

    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initIcons();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initIcons();
    }

    private void initIcons() {
        // The array length, 19, sets the range of the random pick in addLikeIcon.
        icons = new Drawable[19];
        icons[0] = getResources().getDrawable(R.drawable.icon_like_1);
        icons[1] = getResources().getDrawable(R.drawable.icon_like_2);
        icons[2] = getResources().getDrawable(R.drawable.icon_like_3);
        icons[3] = getResources().getDrawable(R.drawable.icon_like_4);
        icons[4] = getResources().getDrawable(R.drawable.icon_like_5);
        icons[5] = getResources().getDrawable(R.drawable.icon_like_6);
        icons[6] = getResources().getDrawable(R.drawable.icon_like_7);
        icons[7] = getResources().getDrawable(R.drawable.icon_like_8);
        icons[8] = getResources().getDrawable(R.drawable.icon_like_9);
        icons[9] = getResources().getDrawable(R.drawable.icon_like_10);
        icons[10] = getResources().getDrawable(R.drawable.icon_like_11);
        icons[11] = getResources().getDrawable(R.drawable.icon_like_12);
        icons[12] = getResources().getDrawable(R.drawable.icon_like_13);
        icons[13] = getResources().getDrawable(R.drawable.icon_like_14);
        icons[14] = getResources().getDrawable(R.drawable.icon_like_15);
        icons[15] = getResources().getDrawable(R.drawable.icon_like_16);
        icons[16] = getResources().getDrawable(R.drawable.icon_like_17);
        icons[17] = getResources().getDrawable(R.drawable.icon_like_18);
        icons[18] = getResources().getDrawable(R.drawable.icon_like_19);

        iconHeight = icons[0].getIntrinsicHeight();
        iconWidth = icons[0].getIntrinsicWidth();
        iconLayoutParams = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
        // These rules set only the initial placement; the path animator then moves the view with
        // setX and setY.
        iconLayoutParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
        iconLayoutParams.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        this.interpolators = new Interpolator[]{
                linearInterpolator,
                accelerateInterpolator,
                decelerateInterpolator,
                accelerateDecelerateInterpolator,
        };
    }

    private AnimatorSet createScaleAlphaAnimator(View target) {
        float startScale = 0.2f;
        // nextFloat is in [0, 1), so endScale is in (0.5, 1.0]; for example 0.4 gives 0.8.
        float endScale = 1.0f - random.nextFloat() * 0.5f;

        // Alpha starts at 0.2, the same value as startScale, and rises to 1.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA, startScale, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, startScale, endScale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, startScale, endScale);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(alpha, scaleX, scaleY);
        set.setTarget(target);
        return set;
    }

    public void addLikeIcon() {
        ImageView likeView = new ImageView(getContext());
        // Picks a drawable index from 0 to 18.
        likeView.setImageDrawable(icons[random.nextInt(icons.length)]);

        likeView.setLayoutParams(iconLayoutParams);

        addView(likeView);

        Animator set = createAnimator(likeView);
        // Removing the view when the animation ends stops finished icons from building up as
        // children.
        set.addListener(new ViewRemovalListener(likeView));

        set.start();
    }

    /**
     * Removes its view from this layout in onAnimationEnd, which Android also calls after a
     * cancel.
     */
    private class ViewRemovalListener extends AnimatorListenerAdapter {
        private View view;

        public ViewRemovalListener(View target) {
            this.view = target;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            removeView(view);
        }
    }

    /**
     * On each frame it moves the view to the evaluated Bézier point and sets alpha to 1 minus the
     * animated fraction; a fraction of 0.25 gives alpha 0.75.
     */
    private class PathUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private View target;

        public PathUpdateListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF pointF = (PointF) animation.getAnimatedValue();
            target.setX(pointF.x);
            target.setY(pointF.y);
            target.setAlpha(1 - animation.getAnimatedFraction());
        }
    }

    /**
     * Returns a random control point with x in [0, viewWidth - delta/2) and y drawn the same way
     * from the height, then divided by region; region 2 keeps the point in the upper half. With
     * viewWidth 600, viewHeight 800 and iconWidth 80, delta is 80, so x < 560 and, for region 2, y
     * < 380.
     */
    private PointF randomPoint(int region) {
        int delta = 100;
        // delta is the icon width capped at 100.
        if (iconWidth > 100) {
            delta = 100;
        } else {
            delta = iconWidth;
        }

        PointF point = new PointF();
        // A non-positive bound becomes 1, because nextInt needs a positive bound; the coordinate
        // is then 0.
        point.x = random.nextInt((viewWidth - delta / 2) > 0 ? viewWidth - delta / 2 : 1 /* bound*/);
        point.y = random.nextInt((viewHeight - delta / 2) > 0 ? viewHeight - delta / 2 : 1 /* bound*/) / region;
        return point;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    /**
     * Both the path start and the shared layout params change, so the new offset applies to every
     * icon from then on.
     */
    public void setHorizontalOffset(int offset) {
        this.horizontalOffset = offset;
        iconLayoutParams.leftMargin = offset;
    }

    private Animator createAnimator(View target) {
        AnimatorSet enter = createScaleAlphaAnimator(target);
        ValueAnimator bezierValueAnimator = createPathAnimator(target);

        AnimatorSet finalSet = new AnimatorSet();
        finalSet.playTogether(enter, bezierValueAnimator);
        // nextInt(4) matches the four interpolators; the chosen one is applied to both child
        // animations when the set starts.
        finalSet.setInterpolator(interpolators[random.nextInt(4)]);
        finalSet.setTarget(target);
        return finalSet;
    }

    /**
     * pointF1 is drawn from the upper half and pointF2 from the full height. The path starts at
     * ((viewWidth - iconWidth)/2 + horizontalOffset, viewHeight - iconHeight) and ends at a random
     * x on y = 0. With a 600x800 view, an 80x80 icon and no offset, it starts at (260, 720).
     */
    private ValueAnimator createPathAnimator(View target) {
    /* 初始化一个BezierEvaluator */
        PointF pointF1 = randomPoint(2);
        PointF pointF2 = randomPoint(1);
        BezierEvaluator evaluator = new BezierEvaluator(pointF1, pointF2);

        /* 这里最好画个图, 理解一下. */
        ValueAnimator animator = ValueAnimator.ofObject(evaluator,
                new PointF((viewWidth - iconWidth) / 2 + horizontalOffset, viewHeight - iconHeight),
                new PointF(random.nextInt(getWidth() == 0 ? 1 : getWidth()), 0)
        );
        animator.addUpdateListener(new PathUpdateListener(target));
        animator.setTarget(target);
        // The enclosing set lasts as long as this 3000 ms path, longer than the 500 ms enter set,
        // so removal happens after about 3 s.
        animator.setDuration(3000);
        return animator;
    }
}
