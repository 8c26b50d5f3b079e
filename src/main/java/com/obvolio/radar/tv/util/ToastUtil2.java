/*
 * Shows a short toast pinned to the top of the screen with a custom layout. Every overload creates
 * a new Toast through showToast, with canEnableRightTransform true unless it is given. Each
 * returns the toast so the caller can cancel it.
 */
package com.obvolio.radar.tv.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obvolio.livestreaming.R;

public class ToastUtil2 {

    public static Toast show(Context mContext, String tips) {
        return showToast(mContext, tips, true);
    }

    public static Toast show(Context mContext, String tips, boolean canEnableRightTransform) {
        return showToast(mContext, tips, canEnableRightTransform);
    }

    public static Toast makeToast(Context mContext, String tips) {
        return showToast(mContext, tips, true);
    }

    public static Toast showToast(Context mContext, String tips) {
        return showToast(mContext, tips, true);
    }

    /**
     * Show tips
     *
     * @param mContext The environment which will be used.
     * @param tips The text that you want to show.
     */
    public static Toast showToast(Context mContext, String tips, boolean canEnableRightTransform) {
        Toast toast = new Toast(mContext);
        // TOP together with FILL_HORIZONTAL stretches the toast across the full width at the top
        // edge.
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        View view = null;
        TextView tipsv = null;
        // true inflates widget_toast_tips_layout and finds the tips_activity text inside it. false
        // inflates tips_layout, whose root view must itself be a TextView for the cast to hold.
        if (canEnableRightTransform) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.widget_toast_tips_layout, null);
            tipsv = (TextView) view.findViewById(R.id.tips_activity);
        } else {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.tips_layout, null);
            tipsv = (TextView) view;
        }


        tipsv.setText(tips);
        tipsv.setVisibility(View.VISIBLE);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }
}
