/*
 * A reusable title bar built from an inflated layout: a left back area with a red hint badge, a
 * centered title, a right slot holding either text or an icon, and a second right icon.
 * Construction inflates the children and wires their clicks first, then the two-argument
 * constructor applies XML attributes on top. Taps on the child views all pass through onClick into
 * the one NavigationClickListener held by the bar. The setters change text, images and visibility
 * afterward, and setRightText and setRightImage show the right text and first right icon one at a
 * time.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ScreenUtil;

/**
 * 共用的导航栏
 */

public class NavigationView extends FrameLayout implements View.OnClickListener {

    //左边图标
    private ImageView leftIv;
    //中间标题
    private TextView titleTv;
    //右边文字
    private TextView rightTv;
    // 右边Icon
    private ImageView rightIv;
    /**
     * Badge text next to the left area; getLeftRedHint exposes it, and setLeftRedHint and
     * setLeftRedHintVisible change it directly.
     */
    private TextView redHintTv;
    // 第二个右边Icon
    private ImageView rightIv2;

    /**
     * Single receiver for every bar click; until setClickCallback is called it is null and taps
     * only log.
     */
    private NavigationClickListener clickCallback = null;

    /**
     * Filled from XML in the two-argument constructor and applied once there; later setters write
     * to the views, not these fields, so getTitle reads the TextView instead of titleText.
     */
    private String titleText;
    private int titleColor;
    private float titleSize;
    private int leftImageRes;
    private String rightText;
    private int rightTextColor;


    /**
     * Used when inflated from XML; the children are inflated before attributes are read so the
     * values below have views to land in.
     */
    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LogUtil.debug("me", "NavigationView-->NavigationView两参数构造");
        initView(context);

        TypedArray typedArray;
        typedArray = context.obtainStyledAttributes(attrs, com.obvolio.radar.tv.R.styleable.NavigationView);
        if (typedArray != null) {
            // The numbers are positions in com.obvolio.radar.tv.R.styleable.NavigationView, so reordering that
            // declaration changes what each read returns.
            titleText = typedArray.getString(16);
            titleColor = typedArray.getColor(17, getResources().getColor(R.color.nav_title));
            // getDimension returns pixels, which is why the size is applied with COMPLEX_UNIT_PX
            // below instead of the default sp unit.
            titleSize = typedArray.getDimension(18, getResources().getDimension(R.dimen.title_size));
            leftImageRes = typedArray.getResourceId(11, R.drawable.icon_back);
            rightText = typedArray.getString(15);
            rightTextColor = typedArray.getColor(13, getResources().getColor(R.color.nav_title));
            // -1 marks an absent attribute; only a present value replaces the right icon's image,
            // and the icon still stays GONE as initView left it.
            int layoutId = typedArray.getResourceId(14, -1);
            //设置属性
            titleTv.setText(titleText);
            titleTv.setTextColor(titleColor);
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            leftIv.setImageResource(leftImageRes);
            rightTv.setText(rightText);
            rightTv.setTextColor(rightTextColor);
            if (layoutId != -1) {
                rightIv.setImageResource(layoutId);
            }
        }
        typedArray.recycle();
    }

    /**
     * This constructor only inflates and wires the children; no styled attributes are read, so
     * title, colors and icons keep the layout's own values.
     */
    public NavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = inflate(context, R.layout.navigation_bar, this);
        leftIv = view.findViewById(R.id.navigation_left_iv);
        titleTv = view.findViewById(R.id.navigation_middle_tv);
        // Caps the title at half the screen width, e.g. a 1080 px wide screen gives a 540 px
        // limit.
        titleTv.setMaxWidth((int) (ScreenUtil.getScreenWidth(getContext()) / 2.0F));
        rightTv = view.findViewById(R.id.navigation_right_tv);
        rightIv = view.findViewById(R.id.navigation_right_iv);
        redHintTv = view.findViewById(R.id.tv_red_hint);

        // Both right slots start hidden; setRightText or setRightImage reveals one and hides the
        // other.
        rightTv.setVisibility(View.GONE);
        rightIv.setVisibility(View.GONE);

        // The whole rl_left container takes the left tap, and it is the same view that
        // setLeftIvVisible shows or hides.
        findViewById(R.id.rl_left).setOnClickListener(this);

        rightTv.setOnClickListener(this);
        rightIv.setOnClickListener(this);

        rightIv2 = findViewById(R.id.navigation_right_iv2);
        rightIv2.setOnClickListener(this);
        // The left area starts hidden, so callers must call setLeftIvVisible(true) to show the
        // back control.
        setLeftIvVisible(false);
    }

    public TextView getLeftRedHint() {
        return redHintTv;
    }

    public ImageView getRightIv() {
        return rightIv;
    }

    public TextView getRightTv() {
        return rightTv;
    }

    /**
     * Returns the same right-side TextView as getRightTv.
     */
    public TextView getTextView() {
        return rightTv;
    }

    /**
     * Reads the displayed text, so it reflects setTitle as well as the XML title.
     */
    public String getTitle() {
        return titleTv.getText().toString();
    }

    public TextView getTvTitle() {
        return titleTv;
    }

    @Override
    public void onClick(View v) {
        // Both right views raise onRightClick, so a listener cannot tell whether the text or the
        // icon was tapped; the second icon has its own callback.
        switch (v.getId()) {
            case R.id.rl_left:
                LogUtil.debug("debug_log", "NavigationView-->点击左侧");
                if (clickCallback != null) {
                    clickCallback.onLeftClick();
                }
                break;
            case R.id.navigation_right_iv:
                if (clickCallback != null) {
                    clickCallback.onRightClick();
                }
                break;
            case R.id.navigation_right_tv:
                LogUtil.debug("me", "NavigationView-->点击右侧");
                if (clickCallback != null) {
                    clickCallback.onRightClick();
                }
                break;
            case R.id.navigation_right_iv2:
                LogUtil.debug("me", "NavigationView-->点击右侧");
                if (clickCallback != null) {
                    clickCallback.onRightIconTwoClick();
                }
                break;
        }
    }

    /**
     * 设置导航栏标题颜色
     *
     * @param color color
     */
    public void setTitleColor(int color) {
        titleTv.setTextColor(color);
    }

    /**
     * 设置导航栏标题
     *
     * @param title title
     */
    public void setTitle(String title) {
        titleTv.setText(title);
    }

    /**
     * Shows the icon in place of the right text; setRightText does the reverse.
     */
    public void setRightImage(int resId) {
        rightIv.setImageResource(resId);
        rightTv.setVisibility(View.GONE);
        rightIv.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike setRightImage, this leaves the other right views' visibility unchanged.
     */
    public void setRightImage2(int resId) {
        rightIv2.setImageResource(resId);
        rightIv2.setVisibility(View.VISIBLE);
    }

    public void setLeftRedHint(String n) {
        redHintTv.setText(n);
    }

    public void setRightText(String text) {
        rightTv.setText(text);
        rightTv.setVisibility(View.VISIBLE);
        rightIv.setVisibility(View.GONE);
    }

    public void setRightTextSize(float size) {
        // TextView.setTextSize(float) takes sp units, unlike the px title size applied from XML.
        rightTv.setTextSize(size);
    }

    public void setLeftImage(int resId) {
        leftIv.setImageResource(resId);
    }

    public void setLeftIvVisible(boolean show) {
        findViewById(R.id.rl_left).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setLeftRedHintVisible(boolean show) {
        redHintTv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setRightIvVisible(boolean show) {
        rightIv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public interface NavigationClickListener {
        /**
         * 左边
         */
        void onLeftClick();

        /**
         * 右边
         */
        void onRightClick();

        void onRightIconTwoClick();
    }

    /**
     * 设置回调监听
     *
     * @param clickCallback callback
     */
    public void setClickCallback(NavigationClickListener clickCallback) {
        this.clickCallback = clickCallback;
    }
}
