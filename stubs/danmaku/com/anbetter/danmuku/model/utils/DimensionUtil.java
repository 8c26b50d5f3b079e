// Stand-in for the anbetter DanMu library (com.anbetter.danmuku), not served by any registry.
// Converts dp and sp to pixels with the context's display metrics.
package com.anbetter.danmuku.model.utils;

import android.content.Context;
import android.util.TypedValue;

public final class DimensionUtil {

    private DimensionUtil() {
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
