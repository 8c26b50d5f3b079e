/*
 * A frame view that inflates a progress layout into itself and shows a percentage text, starting
 * at "0%" and updated through setProgress. It registers itself as its own click listener with an
 * empty handler, so taps on it are consumed rather than passed to views beneath.
 */
package com.obvolio.radar.tv.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvolio.livestreaming.R;

public class ProgressDialogView  extends FrameLayout implements View.OnClickListener{
    TextView progressText;


    public ProgressDialogView(Context context) {
        this(context, null);
    }
    private void initView(Context context) {
        FrameLayout.inflate(context, R.layout.progress_layout,this);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressText = (TextView) findViewById(R.id.progress);
        progressText.setText("0%");
        setOnClickListener(this);
    }
    /**
     * The value is written with a space before the percent sign, so 42 shows as "42 %", and it is
     * not clamped to any range.
     */
    public void setProgress(int progress){
        progressText.setText(progress+" %");
    }
    public ProgressDialogView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    /**
     * Every constructor ends here, so the layout is inflated once whichever constructor the
     * framework calls.
     */
    public ProgressDialogView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    @Override
    public void onClick(View v) {

    }
}
