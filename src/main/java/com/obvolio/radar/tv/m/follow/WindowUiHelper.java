/*
 * Applies a stored system UI visibility to a window's decor view; the -1 default means unset and
 * does nothing.
 */
package com.obvolio.radar.tv.m.follow;

import android.view.Window;

public class WindowUiHelper {

	private int systemUiVisibility = -1;

	public void applySystemUi(Window w) {
		if (systemUiVisibility != -1)
			w.getDecorView().setSystemUiVisibility(systemUiVisibility);
	}

}
