/*
 * Search entry showing a fixed label text; getType always returns ItemTypes.LABEL.
 */
package com.obvolio.radar.tv.bean.im;

public class LabelItem extends IMSearchItem {
    private String mLabel;

    public LabelItem(String label) {
        mLabel = label;
    }

    public String getLabel() {
        return mLabel;
    }

    @Override
    public int getType() {
        return ItemTypes.LABEL;
    }
}
