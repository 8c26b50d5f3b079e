// Stand-in for the anbetter DanMu library (com.anbetter.danmuku), not served by any registry.
// The frame that holds the danmaku area; the app only moves it with layout params.
package com.anbetter.danmuku;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DanMuParentView extends FrameLayout {

    public DanMuParentView(Context context) {
        super(context);
    }

    public DanMuParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
