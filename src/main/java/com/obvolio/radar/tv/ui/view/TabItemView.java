package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvolio.livestreaming.R;

/**
 * 自定义控件
 */
public class TabItemView extends LinearLayout {
	/**
	 * Child views are looked up once, when the view is built, and kept for the setters below.
	 */
	private TextView titleView;
	private ImageView iconView;
	private ImageView redDotView;
	private TextView redHintView;

	public TabItemView(Context context) {
		this(context, null);
	}

	public TabItemView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public TabItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/** 绑定控件 */
	private void init() {
		setGravity(Gravity.CENTER);
		// Inflate must come before bindViews, because findViewById only finds children already
		// attached to this view.
		inflate(getContext(), R.layout.tab_item_layout, this);
		bindViews();
	}

	private void bindViews() {
		iconView = (ImageView) findViewById(R.id.tab_item_layout_icon);
		titleView = (TextView) findViewById(R.id.tab_item_layout_text);
		redHintView = (TextView) findViewById(R.id.tv_red_hint);
		redDotView = (ImageView) findViewById(R.id.iv_red_dot);
	}

	public String getTextString() {
		return titleView.getText().toString();
	}

	public TextView getTvRedHint() {
		return redHintView;
	}

	public void setHintDrawable(int id) {
		redHintView.setBackgroundResource(id);
	}

	/**
	 * Hidden uses GONE, so the hint takes no space in the layout.
	 */
	public void setHintVisible(boolean isVisible) {
		redHintView.setVisibility(isVisible ? VISIBLE : GONE);
	}

	public void setIcon(int iconId) {
		iconView.setImageResource(iconId);
	}

	/**
	 * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE) as is.
	 */
	public void setRedDotIvVisible(int visible) {
		redDotView.setVisibility(visible);
	}

	public void setRedHintText(String text) {
		redHintView.setText(text);
	}

	public void setText(int textId) {
		titleView.setText(textId);
	}

	public void setTextColor(int color) {
		titleView.setTextColor(color);
	}

	public void setTextColorRes(int colorRes) {
		titleView.setTextColor(colorRes);
	}

	public void setTextVisibility(int visibility) {
		titleView.setVisibility(visibility);
	}

	public void setIcon(Bitmap bitmap) {
		iconView.setImageBitmap(bitmap);
	}

	public void setText(String tabItem) {
		titleView.setText(tabItem);
	}
}
