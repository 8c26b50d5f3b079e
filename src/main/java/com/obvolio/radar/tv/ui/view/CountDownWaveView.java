/*
 * Draws a pulsing set of concentric stroked rings around the view's center while a Handler ticks
 * every 500 ms between start and stop. Each tick bumps tickCount and invalidates the view. onDraw
 * then draws tickCount % 5 + 1 rings, except when that remainder is 4, when it draws none, so the
 * pattern repeats every 2.5 s.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ScreenUtil;

/**
 * <pre>
 * 倒计时波纹效果
 * </pre>
 */

public class CountDownWaveView extends View {
    public CountDownWaveView(Context context) {
        this(context, null);
    }

    public CountDownWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CountDownWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The innermost ring sits 10 px outside this radius, which is half of
        // ScreenUtil.dp(context, 66).
        minWaveRadius = ScreenUtil.dp(context, 66.0F) / 2;
        LogUtil.debug("debug_log", "CountDownWaveView  --> minWaveRadius =" + minWaveRadius);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#ee2668"));
    }

    private Paint paint;
    /**
     * Starts at -1, so before the first tick onDraw gets ct = -1 and draws nothing.
     */
    private int tickCount = -1;
    private int centerX = 0;
    private int centerY = 0;
    private float minWaveRadius = 100f;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example: tickCount 7 gives ct 2, drawing rings at minWaveRadius + 10, + 20 and + 30.
        // tickCount 9 gives ct 4, drawing none.
        int ct = tickCount % 5;
        if (ct != 4) {
            for (int i = 0; i <= ct; i++) {
                canvas.drawCircle(centerX, centerY, minWaveRadius + i * 10 + 10, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
        LogUtil.debug("debug_log", "CountDownWaveView  --> centerX =" + centerX + " -- centerY = " + centerY);
    }

    public void start() {
        // Removing any pending tick first keeps repeated start calls from running two tick chains.
        // tickCount is not reset.
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            tickCount++;
            invalidate();
            // Each tick schedules the next one, so ticks continue until stop clears the queue.
            handler.sendEmptyMessageDelayed(1, 500);
        }
    };
}
