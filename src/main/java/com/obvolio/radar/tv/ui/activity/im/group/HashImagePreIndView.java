/*
 * A row of nine indicator dots for the images of one preview post. It shows as many dots as there
 * are images and marks one dot as selected.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obvolio.livestreaming.R;

public class HashImagePreIndView extends LinearLayout {
    public HashImagePreIndView(Context context) {
        super(context);
        addIndicatorViews();
    }

    public HashImagePreIndView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addIndicatorViews();
    }

    public HashImagePreIndView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addIndicatorViews();
    }


    /**
     * Always inflates nine children, so setImageCount can show at most nine dots.
     */
    public void addIndicatorViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < 9; i++) {
            View view = inflater.inflate(R.layout.item_ind_view, this, false);
            addView(view);
        }
    }

    /**
     * Shows the first imageCount dots and hides the others with GONE, so the hidden ones take no
     * space.
     */
    public void setImageCount(int imageCount){
        for (int i = 0; i < getChildCount(); i++) {
            if (i < imageCount)
                getChildAt(i).setVisibility(View.VISIBLE);
            else
                getChildAt(i).setVisibility(View.GONE);
        }
    }

    /**
     * Clears every dot and then selects one; selectIndex must be between 0 and 8, because
     * getChildAt returns null outside that range.
     */
    public void setSelectIndex(int selectIndex){
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
        getChildAt(selectIndex).setSelected(true);
    }
}
