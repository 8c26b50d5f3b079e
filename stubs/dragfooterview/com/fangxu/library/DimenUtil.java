// Stand-in for DragFooterView (com.github.uin3566, package com.fangxu.library), which no registry serves: the members the app calls.
package com.fangxu.library;

import android.content.Context;

/** dp to pixels. */
public final class DimenUtil {
    private DimenUtil() {
    }

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
