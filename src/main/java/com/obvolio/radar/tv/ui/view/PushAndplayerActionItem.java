/*
 * An ImageView that flips between an open and a close image, remembering which resource it last
 * showed.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PushAndplayerActionItem extends ImageView {

	private int resOpen;
	private int resClose;
	private int currentRes;

	public PushAndplayerActionItem(Context context) {
		this(context, null);
	}

	public PushAndplayerActionItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PushAndplayerActionItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * With currentRes still 0 and resOpen set, the first call shows the open image; any image
	 * other than resOpen switches to open.
	 */
	public void toggleRes() {
		if (currentRes == resOpen) {
			setCurrentRes(resClose);
		} else {
			setCurrentRes(resOpen);
		}
	}

	public void setCurrentRes(int res) {
		currentRes = res;
		setImageResource(res);
	}

	/**
	 * Setting resOpen or resClose does not change the shown image; set both before calling
	 * toggleRes.
	 */
	public void setResClose(int resClose) {
		this.resClose = resClose;
	}

	public void setResOpen(int resOpen) {
		this.resOpen = resOpen;
	}

}
