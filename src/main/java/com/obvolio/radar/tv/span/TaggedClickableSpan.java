/*
 * Adds a string tag, null until set, which a click listener can read from the span it receives.
 */
package com.obvolio.radar.tv.span;

public class TaggedClickableSpan extends ColoredClickableSpan {
    private String tag;

    public TaggedClickableSpan(int color, ColoredClickableSpan.ClickListener listener) {
        super(color, listener);
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
