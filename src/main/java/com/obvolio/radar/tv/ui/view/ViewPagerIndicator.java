/*
 * Lays out tabs in a row, each one screen width divided by visibleTabCount wide. Draws a short bar
 * under the current position and a full-width line along the bottom, and switches viewPager's page
 * when a tab is clicked. Tabs come either from inflated children, resized in onFinishInflate, or
 * from setTabItemTitles, and both paths end in bindTabClicks. onSizeChanged sizes the bar and
 * builds the paths the draw methods read. While the view is attached, pageScrollListener turns
 * scrolling into scrollOffset, which dispatchDraw adds to indicatorOffset.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.util.promotion.PromotionManager;

import java.util.List;

public class ViewPagerIndicator extends LinearLayout {

    /**
     * 绘制指示器的画笔
     */
    private Paint paint;

    /**
     * 指示器的宽度
     */
    private int indicatorWidth;
    /**
     * 手指滑动的偏移量
     */
    private float scrollOffset;
    /**
     * 最大宽度  屏幕宽度三分之一的 1/6
     */
    private final int maxIndicatorWidth = (int) (getScreenWidth() / 3 * (0.5f / 3));
    /**
     * Tab的数量
     */
    private int visibleTabCount = 4;
    /**
     * 指示器的高度
     */
    private int indicatorHeight;

    /**
     * 指示器的颜色
     */
    private int indicatorColor;

    /**
     * viewpage
     */
    public ViewPager viewPager;

    /**
     * 指示器的路径
     */
    private Path indicatorPath;

    private Path bottomLinePath;


    /**
     * 指示器自身的偏移量，使其在Tab的中间
     */
    private int indicatorOffset;

    /**
     * Moves the bar with viewPager: each page scrolled moves it one tab width, e.g. page 2 puts it
     * under the third tab.
     */
    private final ViewPager.OnPageChangeListener pageScrollListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // This uses the screen width, not this view's width, and the integer division runs
            // before the float product. On a 1920-pixel screen with 4 tabs, position 1 at offset
            // 0.5 gives 480 * 1.5 = 720.
            scrollOffset = getScreenWidth() / visibleTabCount * (position + positionOffset);
            invalidate();
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // viewPager must be assigned before this view is attached, as before any tab is clicked.
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pageScrollListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (viewPager != null) {
            // Unregistering here stops viewPager from calling back into this view, and
            // invalidating it, after it leaves the window.
            viewPager.removeOnPageChangeListener(pageScrollListener);
        }
        super.onDetachedFromWindow();
    }

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }


    /**
     * 画底边线
     *
     * @param canvas
     */
    private void drawBottomLine(Canvas canvas) {
        canvas.save();
        // The path lies between y = -indicatorHeight and 0, so shifting by getHeight() + 1 puts
        // the strip along the bottom edge, ending one pixel below it.
        canvas.translate(0, getHeight() + 1);
        paint.setColor(getResources().getColor(R.color.live_pager_line_color));
        canvas.drawPath(bottomLinePath, paint);
        canvas.restore();
    }


    /**
     * 初始化指示器和底边线的路径
     */
    private void initPaths() {
        indicatorPath = new Path();
        // This is 3 dp rounded by dpToPx, for example 6 px at density 2. The bottom line reuses
        // this height.
        indicatorHeight = dpToPx(getContext(), 3);
        indicatorPath.moveTo(0, 0);
        /*
         * 根据传入的指示器宽度进行绘制
         */
        indicatorPath.lineTo(indicatorWidth, 0);
        indicatorPath.lineTo(indicatorWidth, -indicatorHeight);
        indicatorPath.lineTo(0, -indicatorHeight);
        indicatorPath.close();

        bottomLinePath = new Path();
        bottomLinePath.moveTo(0, 0);
        bottomLinePath.lineTo(getScreenWidth(), 0);
        bottomLinePath.lineTo(getScreenWidth(), -indicatorHeight);
        bottomLinePath.lineTo(0, -indicatorHeight);
        bottomLinePath.close();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        if (PromotionManager.isStoredSkinOn() || PromotionManager.isCachedSkinOn()) {

        } else {
        }
        // The bar is drawn before super.dispatchDraw, so the tab views paint over it. It is also
        // drawn after onDraw's bottom line, so it covers that line.
        canvas.translate(indicatorOffset + scrollOffset, getHeight() + 1);
        paint.setColor(indicatorColor);
        canvas.drawPath(indicatorPath, paint);
        canvas.restore();
        super.dispatchDraw(canvas);
    }

    public int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        drawBottomLine(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        Log.e("TAG", "onFinishInflate");
        super.onFinishInflate();
        int cCount = getChildCount();

        if (cCount == 0)
            return;

        for (int i = 0; i < cCount; i++) {
            View view = getChildAt(i);
            LinearLayout.LayoutParams lp = (LayoutParams) view
                    .getLayoutParams();


            // Zero weight with a fixed width makes every inflated tab exactly screen width /
            // visibleTabCount wide, whatever weights the layout gave it. Each child must carry
            // LinearLayout.LayoutParams for the cast above.
            lp.weight = 0;
            lp.width = getScreenWidth() / visibleTabCount;
            view.setLayoutParams(lp);
        }
        bindTabClicks();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        /**
         * 默认指示器的宽度为单个Tab的宽度的1/6.限制最大工作宽度
         */
        int temp = (int) (w / visibleTabCount * (0.5f / 3));
        // The bar is a sixth of this view's per-tab width, capped at maxIndicatorWidth. With a
        // 1920-pixel screen and view and 4 tabs: temp = 480 * 0.1667 = 80, the cap is 640 * 0.1667
        // = 106, so the width is 80. The paths are rebuilt because they use this width, and
        // indicatorOffset = 240 - 40 = 200 centres the bar under the first tab.
        indicatorWidth = Math.min(maxIndicatorWidth, temp);

        /**
         * 初始化指示器路径
         */
        initPaths();

        /**
         * 初始时的偏移量
         */
        indicatorOffset = getWidth() / visibleTabCount / 2 - indicatorWidth / 2;
    }


    public void setTabItemTitles(List<String> titles) {

        // A null or empty list leaves the current tabs untouched; otherwise all children are
        // replaced.
        if (titles != null && titles.size() > 0) {
            this.removeAllViews();
            int imgRes = 0;
            for (int i = 0; i < titles.size(); i++) {
                // Only the first three tabs get their own icon. Since imgRes is not reset, a
                // fourth or later tab keeps the third tab's drawable.
                if (i == 0) {
                    imgRes = R.drawable.featured_normal;
                } else if (i == 1) {
                    imgRes = R.drawable.favorites_normal;
                } else if (i == 2) {
                    imgRes = R.drawable.local_normal;
                }
                this.addView(createTabItem(imgRes, titles.get(i)));
            }

            bindTabClicks();
        }
    }

    /**
     * 设置要显示的Tab数量,一定要在{@link #setTabItemTitles(List)}之前被调用．
     */
    public void setVisibleTabCount(int count) {
        this.visibleTabCount = count;
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, com.obvolio.radar.tv.R.styleable.ViewPagerIndicator);
        visibleTabCount = a.getInt(R.styleable.ViewPagerIndicator_vpiVisibleTabCount, 4);
        // Only negative counts fall back to 4; a count of 0 is kept.
        if (visibleTabCount < 0) {
            visibleTabCount = 4;
        }
        indicatorColor = a.getColor(R.styleable.ViewPagerIndicator_vpiIndicatorColor, Color.WHITE);
        a.getColor(R.styleable.ViewPagerIndicator_vpiNormalTextColor, 0x77f5ffff);
        a.getColor(R.styleable.ViewPagerIndicator_vpiSelectedTextColor, Color.WHITE);
        a.recycle();


        // The same paint draws both the bar and the bottom line, so each draw sets its own colour
        // first. The corner effect rounds the path corners by 3 px.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(indicatorColor);
        paint.setStyle(Paint.Style.FILL);

        //绘制 指示器的圆角
        paint.setPathEffect(new CornerPathEffect(3));

    }

    /**
     * 对外的ViewPager的回调接口
     */
    public interface OnPageChangeListener {
    }


    public void setOnPageChangeListener(
            OnPageChangeListener onPageChangeListener) {
    }

    /**
     * 设置点击事件
     */
    public void bindTabClicks() {
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            // A final copy made on each iteration lets each listener capture its own index, so tab
            // i selects page i.
            final int position = i;
            View view = getChildAt(i);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
        }
    }

    private View createTabItem(final int imgRes, String title) {
        ViewPagerIndicatorItem indicatorItem = new ViewPagerIndicatorItem(getContext());
        indicatorItem.setText(title);
        indicatorItem.setIconRes(imgRes);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        // The fixed width overrides WRAP_CONTENT and matches the widths onFinishInflate gives
        // inflated tabs, for example 480 px per tab on a 1920-pixel screen with 4 tabs.
        lp.width = getScreenWidth() / visibleTabCount;
        indicatorItem.setLayoutParams(lp);
        return indicatorItem;
    }


    /**
     * dp 2 px
     *
     * @param dpVal
     */
    public int dpToPx(Context context, float dpVal) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

}
