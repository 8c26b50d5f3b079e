/*
 * Fades a view in a CoordinatorLayout in and out as the app bar scrolls, and sets the collapsing
 * toolbar's scrim trigger from the top window inset. The behavior declares a dependency on any
 * AppBarLayout and, on the first such check, attaches a single offset listener that does the work.
 * onApplyWindowInsets stores the top inset and clears a flag, so the next offset change reapplies
 * the scrim trigger with the new inset.
 */
package com.obvolio.radar.tv.widget.col;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.obvolio.livestreaming.R;

public class TitleScrollingBehavior extends CoordinatorLayout.Behavior {

    private static final String TAG = "TitleScrollingBehavior";

    /**
     * Total scroll range taken from the first offset callback; it is set only while still 0, so
     * later range changes are not picked up.
     */
    private int maxScrollSize;
    /**
     * Records which way the last fade went, so an animation starts only when the 20 percent
     * threshold is crossed.
     */
    private boolean isImageHidden;
    /**
     * False after each inset change, until the next offset callback applies the scrim trigger.
     */
    private boolean scrimTriggerApplied;
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener;
    private int insetTop;


    public TitleScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleScrollingBehavior() {
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, final View child, View dependency) {
        if (dependency instanceof AppBarLayout) {
            AppBarLayout appBar = (AppBarLayout) dependency;
            // The listener is added only once, although this method runs for every dependency
            // check.
            if (offsetChangedListener == null) {
                offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {

                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                        if (maxScrollSize == 0) {
                            maxScrollSize = appBarLayout.getTotalScrollRange();
                        }

                        // Integer percentage of the range scrolled; with a range of 300, an offset
                        // of -60 gives 20 and hides the view, while -59 gives 19 and shows it.
                        int currentScrollPercentage = (Math.abs(offset) * 100)
                                / maxScrollSize;

                        if (currentScrollPercentage >= 20 && !isImageHidden) {
                            isImageHidden = true;

                            ViewPropertyAnimatorCompat anim = ViewCompat.animate(child);
                            anim.alpha(0.0f);
                            anim.start();
                        }

                        if (currentScrollPercentage < 20 && isImageHidden) {
                            isImageHidden = false;
                            ViewPropertyAnimatorCompat anim = ViewCompat.animate(child);
                            anim.alpha(1.0f);
                            anim.start();
                        }
                        Log.d(TAG, "onOffsetChanged: " +
                                ",mMaxScrollSize: " + maxScrollSize +
                                ",currentScrollPercentage: " + currentScrollPercentage +
                                ",mIsImageHidden: " + isImageHidden +
                                ",getHeight(): " + appBarLayout.getHeight() +
                                ",getY(): " + appBarLayout.getY() +
                                ",getScaleY(): " + appBarLayout.getScaleY() +
                                ",getTranslationY(): " + appBarLayout.getTranslationY()
                        );
                        //to avoid scrim every change it value.
                        if (!scrimTriggerApplied) {
                            scrimTriggerApplied = true;
                            CollapsingToolbarLayout ctl_me = appBarLayout.findViewById(R.id.ctl_me);
                            // The trigger is 1.3 times the stored top inset, cast down to whole
                            // pixels; an inset of 80 px gives 104 px.
                            ctl_me.setScrimVisibleHeightTrigger((int) (insetTop * 1.3f));
                        }
                    }
                };
                appBar.addOnOffsetChangedListener(offsetChangedListener);
            }
            // True for any AppBarLayout, so the parent treats the bar as this child's dependency.
            return true;
        }
        return false;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(CoordinatorLayout parent, View child, WindowInsetsCompat insets) {
        insetTop = insets.getSystemWindowInsetTop();
        Log.d(TAG, "onApplyWindowInsets: " +
                "\n,getSystemWindowInsetLeft :" + insets.getSystemWindowInsetLeft() +
                "\n,getSystemWindowInsetTop :" + insets.getSystemWindowInsetTop() +
                "\n,getSystemWindowInsetRight :" + insets.getSystemWindowInsetRight() +
                "\n,getSystemWindowInsetBottom :" + insets.getSystemWindowInsetBottom());
        // The child receives its own copy of the insets before the base behavior handles them.
        ViewCompat.dispatchApplyWindowInsets(child, new WindowInsetsCompat(insets));
        // Cleared so the next offset callback applies the scrim trigger with the new inset.
        scrimTriggerApplied = false;
        return super.onApplyWindowInsets(parent, child, insets);
    }

    @Override
    public void onAttachedToLayoutParams(CoordinatorLayout.LayoutParams params) {
        super.onAttachedToLayoutParams(params);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return super.onDependentViewChanged(parent, child, dependency);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // Logs the parent's measure specs and their sizes, then leaves measuring to the base
        // behavior.
        Log.d(TAG, "onMeasureChild: " +
                ",parentWidthMeasureSpec: " + parentWidthMeasureSpec +
                ",parentWidthMeasureSpec.Size: " + View.MeasureSpec.getSize(parentWidthMeasureSpec) +
                ",widthUsed: " + widthUsed +
                ",parentHeightMeasureSpec: " + parentHeightMeasureSpec +
                ",parentHeightMeasureSpec.Size: " + View.MeasureSpec.getSize(parentHeightMeasureSpec) +
                ",heightUsed: " + heightUsed
        );
        return super.onMeasureChild(parent, child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

}
