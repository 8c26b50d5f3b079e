/*
 * Image view whose picture follows one of four states. In the countdown state it also paints a
 * white 15sp timer string centered over the image. setTimerText stores the text and forces the
 * countdown state, and onDraw draws the text only in that state when it is not empty. Switching to
 * another state hides the text but keeps it stored.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import com.obvolio.livestreaming.R;

public class BattleActionImageView extends AppCompatImageView {

    public static final int BATLBLE_STATE_NORMAL = 0;

    public static final int BATLBLE_STATE_FINISH = 1;

    public static final int BATLBLE_STATE_COUNTDOWN_TIME= 2;

    public static final int BATLBLE_STATE_SEARCH = 3;

    /**
     * Starts at 0, the normal state, but no state image is set until setState is called.
     */
    private int state;

    private Paint paint;

    private String timerText = "";

    public BattleActionImageView(Context context) {
        this(context, null);
    }

    public BattleActionImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BattleActionImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTextSize(spToPx(15));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    public int getState() {
        return state;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (state == BATLBLE_STATE_COUNTDOWN_TIME && !TextUtils.isEmpty(timerText)) {
            // Moving the origin to the center lets drawTimerText place the text around 0,0. The
            // halves use integer division.
            canvas.translate(getWidth() / 2, getHeight() / 2);
            drawTimerText(canvas);
        }
    }

    /**
     * A value other than the four constants is still stored but sets no image.
     */
    public void setState(int state) {
        this.state = state;
        switch (state) {
            case BATLBLE_STATE_NORMAL:
                setImageResource(R.drawable.icon_battle);
                break;
            case BATLBLE_STATE_FINISH:
                setImageResource(R.drawable.icon_battle_off);
                break;
            case BATLBLE_STATE_COUNTDOWN_TIME:
                setImageResource(R.drawable.icon_battle_matching_bg);
                break;
            case BATLBLE_STATE_SEARCH:
                setImageResource(R.drawable.icon_battle_search);
                break;
        }

    }

    public void setTimerText(String timerText) {
        this.timerText = timerText;
        setState(BATLBLE_STATE_COUNTDOWN_TIME);
    }

    private void drawTimerText(Canvas canvas) {
        float measureTextWidth = paint.measureText(timerText);
        // ascent is negative and descent positive; with ascent -14 and descent 4 this gives 5, so
        // the baseline at 5 puts the glyphs from -9 to 9, centered vertically.
        float deltaY = Math.abs(paint.ascent() + paint.descent()) / 2;
        // Starting at minus half the measured width centers the text horizontally.
        canvas.drawText(timerText, - measureTextWidth / 2, deltaY, paint);
    }

    /**
     * Converts with the current display metrics and truncates the result to int.
     */
    public int spToPx(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getContext().getResources().getDisplayMetrics());
    }
}
