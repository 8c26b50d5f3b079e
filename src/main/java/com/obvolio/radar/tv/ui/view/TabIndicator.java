package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;

import java.util.List;

/**
 * A row of equal-width text tabs kept in step with a ViewPager. The selected tab gets the selected
 * colors and the others the normal colors.
 */
public class TabIndicator extends LinearLayout {
    protected int currentPosition;
    private int normalTextColor;
    private int selectedTextColor;
    private int normalBackground;
    private int selectedBackground;
    private ViewPager viewPager;
    private PageChangeListener pageChangeListener;

    public TabIndicator(Context context) {
        this(context, null);
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.obvolio.radar.tv.R.styleable.TabIndicator);
        // Styleable indices: 2 is normal text, 3 selected text, 1 normal background, 0 selected
        // background. The normal defaults carry alpha 0x77, so they are semi-transparent.
        normalTextColor = typedArray.getColor(2, 0x77f5ffff);
        selectedTextColor = typedArray.getColor(3, 0xffffffff);
        normalBackground = typedArray.getColor(1, 0x77f5ffff);
        selectedBackground = typedArray.getColor(0, 0xffffffff);
        typedArray.recycle();

    }

    public int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;

    }

    /**
     * Only TextView children are styled. An out-of-range position yields a null child, which fails
     * instanceof and does nothing.
     */
    protected void highlightTab(int position) {
        View tabView = getChildAt(position);
        if (tabView instanceof TextView) {
            ((TextView) tabView).setTextColor(selectedTextColor);
            tabView.setBackgroundColor(selectedBackground);
        }
    }

    private void resetTabStyles() {

        for (int i = 0; i < this.getChildCount(); i++) {
            View tab = this.getChildAt(i);
            if (tab instanceof TextView) {
                ((TextView) tab).setTextColor(normalTextColor);
                tab.setBackgroundColor(normalBackground);
            }
        }
    }

    public void setOnPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    /**
     * Tab clicks call this.viewPager, so this must be called before the tabs can be clicked.
     */
    public void setViewPager(ViewPager viewPager, int currentItem) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Reset all tabs before highlighting so exactly one tab shows the selected style.
                resetTabStyles();
                highlightTab(position);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        // idle: remember the page the pager settled on
                        currentPosition = TabIndicator.this.viewPager.getCurrentItem();
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        break;
                    default:
                        break;
                }
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        viewPager.setCurrentItem(currentItem);
        // Highlights without a reset, relying on setTabTiles having left all tabs in normal style.
        highlightTab(currentItem);
    }

    public void setTabTiles(List<String> titles) {
        // A null or empty list adds nothing. Calling this again appends tabs rather than replacing
        // them.
        if (titles != null && titles.size() > 0) {
            for (String title : titles) {
                addView(createTab(title));
            }
            // The click index is the child position, so titles must be in the same order as the
            // pager's pages.
            bindTabClicks();
            resetTabStyles();
        }
    }

    private View createTab(String title) {
        TextView textView = new TextView(getContext());
        textView.setText(title);
        textView.setGravity(Gravity.CENTER);
        // Weight 1 on every tab with the same params splits the row equally, with 2px side
        // margins.
        LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        layoutParams.setMargins(2, 0, 2, 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setLayoutParams(layoutParams);

        //使用自定义字体
        Typeface typeface = null;
        // The font is loaded for each tab. On failure the error is printed and the tab keeps the
        // default typeface.
        try {
            typeface = Typeface.createFromAsset(App.getAppContext().getAssets(), App.getAppContext().getString(R.string.custom_type_face));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (typeface != null) {
            textView.setTypeface(typeface);
        }

        return textView;
    }

    public void bindTabClicks() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
        }
    }

    /**
     * Receives the pager events that TabIndicator forwards after updating tab styles.
     */
    public interface PageChangeListener {
        void onPageSelected(int position);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageScrollStateChanged(int state);
    }
}
