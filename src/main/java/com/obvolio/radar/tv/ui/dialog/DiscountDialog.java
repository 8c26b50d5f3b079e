/*
 * Non-cancelable sale dialog that counts down to an end time and shows the offer text and price
 * for a sale item type. Callers construct it with the type and a buy listener, call setEndTime,
 * then show it. onCreate binds the views, starts a one-second CountDownTimer that rewrites the
 * hour, minute and second fields, and wires the close and buy buttons. dismiss cancels the timer
 * so it stops updating views.
 */
package com.obvolio.radar.tv.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.util.DensityUtils;
import com.obvolio.radar.tv.util.LogUtil;

public class DiscountDialog extends Dialog {

    /**
     * These fields and priceTv are filled by DiscountDialog_ViewBinding during ButterKnife.bind,
     * so they cannot be private.
     */
    TextView tv_minute;
    TextView tv_second;
    TextView tv_hour;
    private View                      closeButton;
    private ImageView                 buyButton;
    private ProgressBar               loadingBar;

    /**
     * In seconds or milliseconds, told apart by getEndTimeMillis; it must be set before show,
     * because onCreate reads it to start the countdown.
     */
    private long                      endTime;
    private int                       saleItemType;
    private long                      currentTime;
    private CountDownTimer            countDownTimer;
    private TextView                  saleItemText;
    TextView priceTv;
    private View.OnClickListener      buyClickListener;


    public DiscountDialog(Context context, int saleItemType, View.OnClickListener clickListener) {
        super(context, R.style.dialog);
        this.saleItemType = saleItemType;
        this.buyClickListener = clickListener;
        DensityUtils.dp2px(context, 4.0f);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            LogUtil.debug("debug_log", "DiscountDialog --> 定时器cancel");
        }
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_discount_event_4, null);
        setContentView(view);
        // Binding has to come before startCountdown, which writes to priceTv and the time fields.
        ButterKnife.bind(this, view);

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        ImageView bgImg = view.findViewById(R.id.main_background);
        closeButton = view.findViewById(R.id.v_close);
        buyButton = view.findViewById(R.id.click_buy);
        loadingBar = view.findViewById(R.id.pb_buy);
        saleItemText = view.findViewById(R.id.tv_discount_sale_item);
        startCountdown();
        Window window = getWindow();
        window.setWindowAnimations(R.style.DiscountDialogStyle);
        bindClickListeners();
    }

    private long getEndTimeMillis() {
        // Values with eleven or more digits are taken as milliseconds. For example, 1,700,000,000
        // / 10,000,000,000 = 0, so it is treated as seconds and becomes 1,700,000,000,000, which
        // is returned as it is.
        if (endTime / 10000000000L > 0)
            return endTime;
        return endTime * 1000;
    }

    private void bindClickListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Fades the button and shows the progress bar while the purchase runs; the dialog
                // stays open for the caller to dismiss.
                buyButton.animate().alpha(0.6f).setDuration(100);
                loadingBar.setVisibility(View.VISIBLE);
                if (buyClickListener != null) {
                    buyClickListener.onClick(v);
                }
            }
        });
    }

    private void startCountdown() {
        currentTime = System.currentTimeMillis();
        // If the end time has already passed, the duration is zero or negative and the timer
        // finishes at once without a tick, leaving the layout's default digits.
        long durationTime = getEndTimeMillis() - currentTime;
        countDownTimer = new CountDownTimer(durationTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                LogUtil.debug("debug_log",
                        "DiscountDialog --> millisUntilFinished = " + millisUntilFinished);
                updateCountdownText(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                countDownTimer.cancel();
            }
        };
        countDownTimer.start();

        // Sale types other than 1 and 2 keep the layout's own text and price.
        if (saleItemType == 1) {
            saleItemText.setText(R.string.discount_sale_item_1);
            priceTv.setText("$0.99");
        } else if (saleItemType == 2) {
            saleItemText.setText(R.string.discount_sale_item_2);
            priceTv.setText("$19.99");
        }
    }

    private void updateCountdownText(long time) {

        // For 3,725,000 ms: 3725 s gives hour 1, minute 2, second 5. Hours do not wrap at 24, so
        // 90,000 s shows 25.
        time = time / 1000;
        LogUtil.debug("debug_log", "DiscountDialog --> time = " + time + "  currentTime= " + currentTime);
        // Clamps to zero so no negative digits are shown.
        if (time < 0)
            time = 0;
        final int hour = (int) (time / (60 * 60));
        final int minute = (int) (time / 60 % 60);
        final int second = (int) (time % 60);
        tv_hour.setText(String.valueOf(hour));
        tv_minute.setText(String.valueOf(minute));
        tv_second.setText(String.valueOf(second));
    }

    /**
     * Has to be called before the dialog is shown.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
