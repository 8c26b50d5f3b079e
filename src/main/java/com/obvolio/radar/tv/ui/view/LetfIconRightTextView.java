/*
 * A FrameLayout that inflates a layout holding an icon and a text view, with the text styled from
 * XML attributes. The constructor reads colour, size and left margin into fields first, and
 * initViews then applies them to the inflated children. That order is required, because initViews
 * reads those fields. The public methods forward to the icon and text views.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvolio.livestreaming.R;

public class LetfIconRightTextView extends FrameLayout {

    private ImageView iconView;
    private TextView textView;

    /**
     * Holds the attribute values between reading in the constructor and applying them in
     * initViews.
     */
    private int textSize;
    private int textColor;
    private int textMarginLeft;

    public LetfIconRightTextView(Context context) {
        this(context,null);
    }

    public LetfIconRightTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetfIconRightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //读取自定义属性并且覆盖view的一些默认属性
        Resources.Theme mTheme = context.getTheme();
        TypedArray typedArray = mTheme.obtainStyledAttributes(attrs, com.obvolio.radar.tv.R.styleable.LetfIconRightTextView, defStyleAttr, 0);
        // With no attribute, -1 reaches setTextColor, and as an ARGB int that is opaque white.
        textColor = typedArray.getColor(R.styleable.LetfIconRightTextView_letfTextColor, -1);
        // The 16sp default is converted to pixels, matching the COMPLEX_UNIT_PX used when it is
        // applied.
        textSize = typedArray.getDimensionPixelSize(R.styleable.LetfIconRightTextView_letfTextSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        textMarginLeft = typedArray.getDimensionPixelSize(R.styleable.LetfIconRightTextView_letfTextMarginLeft, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, getResources().getDisplayMetrics()));

        typedArray.recycle();

        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating into this makes the inflated views children of this FrameLayout, so the
        // findViewById calls below can find them.
        FrameLayout.inflate(context, R.layout.letf_icon_right_text_view_layout, this);

        iconView = findViewById(R.id.icon);
        textView = findViewById(R.id.text);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(textColor);

        // The cast requires the text view's parent in the inflated layout to be a LinearLayout.
        // The margin is written into the existing params object during construction, before the
        // first layout pass.
        LinearLayout.LayoutParams linLp = (LinearLayout.LayoutParams) textView.getLayoutParams();
        linLp.leftMargin = textMarginLeft;
    }



    public ImageView getIcon(){
        return iconView;
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setText(String text){
        textView.setText(text);
    }

    public void setText(int resId){
        textView.setText(resId);
    }
}
