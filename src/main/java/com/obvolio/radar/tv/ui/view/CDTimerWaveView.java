/*
 * Shows a whole-second countdown inside one to three concentric rings, driven by a Handler that
 * reposts itself every 500 ms. start() fixes an end time and posts the first message. Each message
 * bumps tick, refreshes the text and invalidates, and onDraw derives the ring count from tick.
 * Once the end time passes, the handler marks the view stopped, calls the end listener and stops
 * reposting.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ScreenUtil;

public class CDTimerWaveView extends View {

  private Paint wavePaint, textPaint;
  /**
   * Incremented once per handler message; onDraw uses tick % 3, so the ring count cycles 1, 2, 3
   * every 1.5 s.
   */
  private int tick = 0;
  private int centerX = 0, centerY = 0;
  private float minWaveRadius = 100;
  private String countdownText = "5";
  /**
   * endTime is on the SystemClock.elapsedRealtime() clock, so wall-clock changes do not affect it;
   * duration is in milliseconds.
   */
  private long endTime, duration = 4000;
  private boolean stopped = false;
  /**
   * True only while ticks are running; onDraw draws nothing while it is false, so nothing appears
   * before the first message.
   */
  private boolean animating = false;

  /** 波纹画笔粗细 */
  private int[] strokeWidths = new int[3];
  /**
   * Opacity per ring, innermost first: 255, 76 and 38 after truncation.
   */
  private int[] alphas = new int[] {255, (int) (255 * 0.3f), (int) (255 * 0.15f)};

  public interface WaveAnimationEndListener {

    public void onWaveAnimationEnd(View view);
  }

  private WaveAnimationEndListener animationEndListener;

  /**
   * Created without a Looper argument, so it runs on the looper of the thread that builds the
   * view.
   */
  private Handler handler = new Handler() {

    @Override public void handleMessage(Message msg) {

      if (stopped) {

        invalidate();
        animating = false;
        return;
      }

      tick++;

      // Remaining time is recomputed from the clock on each tick rather than counted down, so late
      // messages do not make the countdown drift.
      long restTime = endTime - SystemClock.elapsedRealtime();
      if (restTime <= 0) {

        stopped = true;
        notifyAnimationEnd();
        invalidate();
        return;
      }

      // Integer division truncates: 3999 ms left shows "3", while 4000 ms shows "4".
      countdownText = String.valueOf(restTime / 1000);
      invalidate();
      animating = true;
      sendMessageDelayed(obtainMessage(1), 500);
    }
  };

  public CDTimerWaveView(Context context) {
    this(context, null);
  }

  public CDTimerWaveView(Context context, AttributeSet attrs) {
    this(context, attrs, -1);
  }

  public CDTimerWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Provisional radius; onMeasure replaces it once the view has a size.
    minWaveRadius = ScreenUtil.dip2px(context, 66.0F) / 2;
    LogUtil.log("debug_log", "CDTimerWaveView--> minWaveRadius =" + minWaveRadius);
    strokeWidths = new int[] {
        ScreenUtil.dip2px(context, 4), ScreenUtil.dip2px(context, 12),
        ScreenUtil.dip2px(context, 13)
    };
    initPaints();
  }

  private void initPaints() {

    wavePaint = new Paint();
    wavePaint.setStyle(Paint.Style.STROKE);
    wavePaint.setAntiAlias(true);
    wavePaint.setColor(Color.parseColor("#ee2668"));

    textPaint = new Paint();
    textPaint.setStyle(Paint.Style.FILL);
    float textSize = TypedValue
        .applyDimension(TypedValue.COMPLEX_UNIT_SP, 26, getResources().getDisplayMetrics());
    textPaint.setTextSize(textSize);
    textPaint.setColor(Color.WHITE);
    textPaint.setTextAlign(Paint.Align.CENTER);
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    stop();
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (stopped || !animating) {
      return;
    }

    int changeCount = tick % 3;

    for (int i = 0; i <= changeCount; i++) {

      wavePaint.setStrokeWidth(strokeWidths[i]);
      wavePaint.setAlpha(alphas[i]);

      int d = 0;
      for (int j = 0; j < i; j++) {
        d = d + strokeWidths[j];
      }

      // Ring i is centered at minWaveRadius plus half its own stroke plus the strokes of all inner
      // rings, so the rings touch edge to edge; with strokes of 4, 12 and 13 px the third ring's
      // radius is minWaveRadius + 6 + 16.
      canvas.drawCircle(centerX, centerY, this.minWaveRadius + (strokeWidths[i] >> 1) + d,
          wavePaint);
    }

    // 画倒计时

    float textY = centerY - (textPaint.descent() + textPaint.ascent()) / 2;
    // Subtracting half of descent plus ascent (ascent is negative) centers the glyphs vertically
    // on centerY.
    canvas.drawText(countdownText, centerX, textY, textPaint);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    this.centerX = this.getMeasuredWidth() / 2;
    this.centerY = this.getMeasuredHeight() / 2;
    this.minWaveRadius = centerX - ScreenUtil.dip2px(getContext(), 39.0F);
    LogUtil.log("debug_log",
        "CDTimerWaveView--> centerX =" + centerX + " -- centerY = " + centerY);
  }

  /**
   * 开始动画
   */
  public void start() {

    this.stopped = false;
    this.endTime = duration + SystemClock.elapsedRealtime();
    // Clearing pending messages first keeps a restart from running two tick chains at once.
    handler.removeMessages(1);
    handler.sendMessage(handler.obtainMessage(1));
  }

  public void stop() {
    this.stopped = true;
    animating = false;
    handler.removeMessages(1);
  }

  private void notifyAnimationEnd() {

    animating = false;
    if (animationEndListener != null) {
      animationEndListener.onWaveAnimationEnd(this);
    }
  }

  public boolean isAnimating() {
    return animating;
  }

  public void setOnWaveAnimationEndListener(WaveAnimationEndListener listener) {
    this.animationEndListener = listener;
  }
}
