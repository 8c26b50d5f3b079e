/*
 * Shows a horizontal row of six step markers, inflated from a layout, as a sign-up progress
 * indicator. setIndicator lights the marker for a 1-based step by swapping in the bright icon.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvolio.livestreaming.R;

public class SignUPIndicator extends LinearLayout{
	private ImageView indicator1;
	private ImageView indicator2;
	private ImageView indicator3;
	private ImageView indicator4;
	private ImageView indicator5;
	private ImageView indicator6;
	
	public SignUPIndicator(Context context) {
		this(context, null);
	}

	public SignUPIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SignUPIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	
	private void initViews(Context context){
		setOrientation(HORIZONTAL);
		// The layout is inflated into this view itself, so the num_1 to num_6 lookups below search
		// its own children.
		LinearLayout.inflate(context, R.layout.signupindicator_layout, this);
		
		indicator1 = (ImageView) findViewById(R.id.num_1);
		indicator2 = (ImageView) findViewById(R.id.num_2);
		indicator3 = (ImageView) findViewById(R.id.num_3);
		indicator4 = (ImageView) findViewById(R.id.num_4);
		indicator5 = (ImageView) findViewById(R.id.num_5);
		indicator6 = (ImageView) findViewById(R.id.num_6);
	}
	
	/**
	 * Only ever switches a marker on, so earlier steps stay bright once set, and values outside 1
	 * to 6, including 0, do nothing. For example, calling 1, 2, then 3 leaves the first three
	 * markers bright.
	 */
	public void setIndicator(int index){
		switch (index) {
		case 1:
			indicator1.setImageResource(R.drawable.icon_process_bright);
			break;

		case 2:
			indicator2.setImageResource(R.drawable.icon_process_bright);
			break;
		case 3:
			indicator3.setImageResource(R.drawable.icon_process_bright);
			break;
		case 4:
			indicator4.setImageResource(R.drawable.icon_process_bright);
			break;
		case 5:
			indicator5.setImageResource(R.drawable.icon_process_bright);
			break;
		case 6:
			indicator6.setImageResource(R.drawable.icon_process_bright);
			break;
		default:
			break;
		}
	}
}
