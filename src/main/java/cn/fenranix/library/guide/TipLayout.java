package cn.fenranix.library.guide;

import android.view.View;
import android.widget.TextView;

/**
 * The standard tip view: a text and a secondary line, held in contentView.
 */
public class TipLayout {
    public final View contentView;
    public final TextView textView;
    public final TextView secondaryView;

    TipLayout(View contentView, TextView textView, TextView secondaryView) {
        this.contentView = contentView;
        this.textView = textView;
        this.secondaryView = secondaryView;
    }
}
