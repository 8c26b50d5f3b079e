/*
 * Keeps the outgoing ViewPager page pinned while the next page slides in from the right. Each call
 * corrects the position for the parent's right padding, then picks a range to set alpha and
 * translation. Pages more than one step away on either side are hidden.
 */
package com.obvolio.radar.tv.ui.animation;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

/**
 * @Description：当前页保持不动, 下一页从右侧滑入
 */
public class SlidePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float v) {
        Log.d("transform", " --> position = " + v + "  page = " + page);
        // pagePosition是分数,偏移量 / 屏幕宽度
        float pagePosition = v;
        // 去掉padding值
        if (page.getWidth() != 0) {
            // This turns the parent's right padding into a page fraction: padding 100 and width
            // 1000 turn 0.5 into 0.4. It is skipped before layout, while the width is still zero.
            pagePosition = pagePosition - (float) ((ViewGroup)page.getParent()).getPaddingRight() / (float) page.getWidth();
        }
        int pageWidth = page.getWidth();
        if (pagePosition < -1) {  // 左页视图开始在左边不可见时的状态
            page.setAlpha(0F);
        } else if (pagePosition <= 0) { // 左页开始向左移动和消失时的状态
            Log.d("transform1", "left = " + page. getLeft() + " getX() = " + page.getX());
            Log.d("transform1", "-->pageWidth= " + pageWidth + " position = " + pagePosition + "  pageWidth * -position = " + pageWidth * -pagePosition);
            page.setAlpha(1F);
            // This offsets the pager's own scroll: position -0.3 with width 1000 gives +300 px, so
            // the page stays put.
            page.setTranslationX(-pagePosition * pageWidth);
        } else if (pagePosition <= 1) { // 右页正好完全重合时的状态
            Log.d("transform2", "left = " + page. getLeft() + " page.getX() = " + page.getX());
            Log.d("transform2", "-->pageWidth= " + pageWidth + " position = " + pagePosition + "  pageWidth * -position = " + pageWidth * -pagePosition);
            page.setAlpha(1F);
            page.setTranslationX(0F);
        } else {
            page.setAlpha(0F);
        }

    }
}
