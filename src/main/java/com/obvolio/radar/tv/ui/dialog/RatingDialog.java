/*
 * Dialog offering three choices whose taps are dispatched by view id to the matching
 * RatingListener method. The one-argument constructor applies the dialog style and keeps the
 * context used to inflate the layout in onCreate. The listener is read at tap time, so it can be
 * set before or after show.
 */
package com.obvolio.radar.tv.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obvolio.livestreaming.R;

public class RatingDialog extends Dialog implements View.OnClickListener {
    private TextView one_click;
    private TextView two_click;
    private TextView three_click;
    private RatingListener listener;
    private Context context;

    public RatingDialog(Context context) {
        this(context, R.style.dialog);
        this.context = context;
    }

    public RatingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setRatingListener(RatingListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps are ignored and the dialog stays open.
        if (listener == null) return;
        // One onClick handles all three views; ids other than the three rating ids do nothing.
        switch (v.getId()) {
            case R.id.rating_one_click:
                listener.onOneClick();
                break;
            case R.id.rating_two_click:
                listener.onTwoClick();
                break;
            case R.id.rating_three_click:
                listener.onThreeClick();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_rating_prompt, null);
        setContentView(contentView);
        one_click = (TextView) contentView.findViewById(R.id.rating_one_click);
        two_click = (TextView) contentView.findViewById(R.id.rating_two_click);
        three_click = (TextView) contentView.findViewById(R.id.rating_three_click);
        // The dialog itself is the click listener for all three choices.
        one_click.setOnClickListener(this);
        two_click.setOnClickListener(this);
        three_click.setOnClickListener(this);
    }

    public interface RatingListener {
        void onOneClick();

        void onTwoClick();

        void onThreeClick();
    }
}
