package cn.fenranix.library.guide;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the standard tip view: white text on a dark box.
 */
public class TipLayoutFactory {

    public static TipLayout create(Context context, ViewGroup parent) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.parseColor("#E6333333"));
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        TextView secondary = new TextView(context);
        secondary.setTextColor(Color.LTGRAY);
        box.addView(text);
        box.addView(secondary);
        return new TipLayout(box, text, secondary);
    }
}
