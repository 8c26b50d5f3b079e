/*
 * Scales and shifts gallery items by their distance from the center slot, applied per item by the
 * gallery layout manager whenever it lays out or scrolls. Each item shrinks about its
 * bottom-center point, then slides toward the center by the width it lost on one side. Nearby
 * cards therefore stay tight against the focused one instead of leaving gaps.
 */
package com.obvolio.radar.tv.ui.view.FrameWork.layoutmanager.transform;

import android.view.View;

import com.obvolio.radar.tv.ui.view.FrameWork.layoutmanager.GalleryLayoutManager;

public class GalleryScaleTransformer implements GalleryLayoutManager.PageTransformer {
    /**
     * Called once per visible item, where itemPositionToCenterDiff is 0 for the centered item,
     * negative to its left and positive to its right.
     */
    @Override
    public void transformItem(GalleryLayoutManager galleryLayoutManager, View view, float itemPositionToCenterDiff) {
        // The transform is applied only when the orientation is not VERTICAL. In that orientation the
        // view keeps whatever scale and translation it already has.
        if (galleryLayoutManager.getOrientation() != GalleryLayoutManager.VERTICAL){
            int width = view.getWidth();
            int height = view.getHeight();

            // The pivot sits at the bottom center, so a shrinking item keeps its bottom edge on
            // the baseline and loses height from the top.
            view.setPivotX(width / 2.0f);
            view.setPivotY(height);
            // Linear falloff of 0.1 per slot: a diff of 0 gives 1.0, 1 gives 0.9 and 2.5 gives
            // 0.75; at a diff of 10 the scale reaches 0.
            float scale = 1 - Math.abs(itemPositionToCenterDiff) * 0.1f;
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setRotation(itemPositionToCenterDiff * 0);
            double pY = width / 2.0;
            view.setTranslationY((float) (Math.sin(Math.abs(itemPositionToCenterDiff) * 0.0 / 360) * pY));


            // Scaling about the horizontal center pulls each side in by width*(1-scale)/2. For
            // example, width 200 at scale 0.9 gives 10 px.
            double pX = width * (1.0f - scale) / 2.0f;
            view.setTranslationX((float) (pX / Math.cos(itemPositionToCenterDiff * 0 / 360)));
            // Items right of center are moved left, and left items keep the positive shift. Either
            // way the edge facing the center returns to its unscaled spot.
            if (itemPositionToCenterDiff > 0){
                view.setTranslationX(-view.getTranslationX());
            }
        }
    }
}
