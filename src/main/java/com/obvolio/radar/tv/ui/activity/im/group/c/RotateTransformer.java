package com.obvolio.radar.tv.ui.activity.im.group.c;

import android.animation.TimeInterpolator;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * you can add rotation anim to ViewPager with this class
 * <p>
 * use like this {@code viewPager.setPageTransformer(true, new RotateTransformer(pivotX));}
 */
public class RotateTransformer implements ViewPager.PageTransformer {
    
    private final float pivotX;
    
    private static final TimeInterpolator interpolator = new TimeInterpolator() {
        @Override
        public float getInterpolation(float input) {
            float innerValue;
            
            // a slow at start
            if (input < 0.7d) {
                // Below 0.7 the curve is linear with slope 0.7³ = 0.343, so 0.5 maps to 0.1715
                // (about 15.4°). At 0.7 both branches give 0.2401, so the curve has no jump.
                innerValue = input * (float) Math.pow(0.7d, 3);
            } else {
                innerValue = (float) Math.pow(input, 4);
            }
            
            // Scale to degrees: input 0..1 gives 0..90°, and 1 gives exactly 90.
            return innerValue * 90f;
        }
    };
    
    public RotateTransformer(float pivotX) {
        this.pivotX = pivotX;
    }
    
    @Override
    public void transformPage(View view, float position) {
        
        view.setPivotY(view.getHeight() / 2);
        
        // Pages beyond one page width are parked at 90° so they show edge-on.
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setPivotX(0);
            view.setRotationY(90);
            
        } else if (position <= 0) { // [-1,0]
            view.setPivotX(pivotX);
            // -position turns the left page's [-1,0] into the interpolator's 0..1 range. The sign
            // is then flipped so it turns the opposite way from the right page.
            view.setRotationY(-interpolator.getInterpolation(-position));
            
        } else if (position <= 1) { // (0,1]
            view.setPivotX(0);
            view.setRotationY(interpolator.getInterpolation(position));
            
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setPivotX(0);
            view.setRotationY(90);
        }
        
    }
    
}
