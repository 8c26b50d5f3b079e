/*
 * Draws a burst of rising bubbles from the bottom-right of the screen, then hides itself. start()
 * leads to message 1, which resets a budget of 24 and starts a main-thread handler loop. In that
 * loop, message 0 adds one to five random particles every 50 or 100 ms. onDraw moves and draws the
 * particles, drops those past the top, left or right edge, and invalidates itself while running.
 * When a tick finds the list empty, stopBubbles hides the view and listeners receive onEnd.
 */
package com.obvolio.radar.tv.ui.animation.bubble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.animation.bean.AnimationTarget;
import com.obvolio.radar.tv.ui.animation.plane.listener.AnimationListener;
import com.obvolio.radar.tv.util.ScreenUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @Description：气泡特效动画
 */
public class BubbleView extends View implements AnimationTarget {

    /**
     * A CopyOnWriteArrayList lets drawBubbles remove a bubble while iterating; the loop walks a
     * snapshot, so no ConcurrentModificationException is thrown.
     */
    private List<BubbleParticle> bubbles = new CopyOnWriteArrayList<>();
    private Bitmap bubbleBitmap;
    protected float screenWidth;
    protected float screenHeight;
    private Random random = new Random();
    private int bitmapWidth;
    private Paint paint;
    private Handler handler;
    private boolean running = false;
    private RectF bounds;  //绘图范围
    /**
     * The budget can go below zero: with 2 left, a tick may still add 5, so one burst makes 24 to
     * 28 bubbles.
     */
    private int remainingBubbles = 24; // 一次起泡的气泡数
    private Set<AnimationListener> listeners = new HashSet<>();



    public BubbleView(Context context) {
        super(context);
        initView(context);
    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BubbleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 视图从窗口中移除, 清除监听和消息.
        listeners.clear();
        handler.removeMessages(0);
        handler.removeMessages(1);
    }

    /**
     * 计算需要偏离多少
     */
    private float horizontalOffset(float size) {
        // 角度在90~130度之间随机
        float angle = random.nextFloat() * 40 + 90;
        // An angle of 90–130° gives a tangent at or below zero almost everywhere, so bubbles drift
        // left. Size 10 at 120° gives 10 / -1.732 ≈ -5.8 px per frame, and near 90° the drift is
        // about zero.
        double v = 1f * size / (1f * Math.tan(angle / 180 * Math.PI));
        return (float) v;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        paint.setAlpha(0xff);
        paint.setColor(Color.TRANSPARENT);
        canvas.drawRect(bounds, paint);
        // Only while running does onDraw advance the bubbles and request another frame, so their
        // motion follows the frame rate, not the handler.
        if (running) {
            drawBubbles(canvas);
            //循环刷新
            invalidate();
        }

    }

    private void drawBubbles(Canvas mCanvas) {

        for (BubbleParticle bubble : bubbles) {
            boolean remove = false;
            float setY = bubble.getY();
            float x = bubble.getX();
            float size = bubble.getSize();
            float horizontalOffset = bubble.getSpeedX();
            float width = bubble.getWidth();


            //超出画布上、左、右边界时删掉
            if (setY <= -width || x <= -width || x >= screenWidth) {
                remove = true;
            }
            //计算其下一次所在的位置
            x += horizontalOffset;
            // size is the upward step per frame, 8 to 11 px, and speedX is the sideways step.
            setY -= size;
            //计算气泡大小
            size = size < 1 ? 1 : size;

            if (remove) {
                bubbles.remove(bubble);

            } else {
                bubble.setX(x);
                bubble.setY(setY);
                bubble.setSize(size);
                paint.setAlpha(bubble.getAlpha());


                int overpaddingRight = 0;
                // A bubble that overhangs the right edge is pulled back inside: x 1900 and width
                // 60 on a 1920 screen overhang by 40, so it is drawn from 1860.
                if (x + width > screenWidth) {
                    overpaddingRight = (int) (x + width - screenWidth);
                }

                RectF bitmapRect = new RectF(x, setY, x + width, setY + width);
                bitmapRect.offset(-overpaddingRight, 0);
                mCanvas.drawBitmap(bubbleBitmap, null, bitmapRect, paint);


            }
        }

    }


    private void loadBitmap() {
        bubbleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bubble);
        bubbleBitmap.setHasAlpha(true);

        bitmapWidth = bubbleBitmap.getWidth();
        int bitmapHeight = bubbleBitmap.getHeight();
    }

    private void initPaint() {
        //创建画笔
        paint = new Paint();
        paint.setAlpha(0xff);
    }


    public void startBubbles() {
        setVisibility(VISIBLE);

        // Each start resets the budget, while bubbles still in flight from an earlier burst are
        // kept and keep moving.
        remainingBubbles = 24;
        running = true;
        invalidate();
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
        for (AnimationListener r : listeners) {
            r.onStart();
        }
    }

    public void stopBubbles() {
        // Cleanup runs only if a burst was running, but listeners get onEnd on every call.
        if (running) {
            running = false;
            handler.removeMessages(0);
            bubbles.clear();
            invalidate();
            setVisibility(GONE);
        }
        for (AnimationListener r : listeners) {
            r.onEnd();
        }
    }


    private void initView(Context context) {
        screenWidth = ScreenUtil.getScreenWidth(context);
        screenHeight = ScreenUtil.getScreenHeight(context);
        bounds = new RectF(0, 0, screenWidth, screenHeight);

        loadBitmap();

        initPaint();

        random = new Random();

        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (0 == msg.what) {
                    if (running) {
                        // No particles are made while the screen width is zero or the budget is
                        // spent. Ticks still run, so the empty-list check below can end the burst.
                        if (screenWidth > 0 && remainingBubbles > 0) {
                            //每次生成粒子数为 1-5个
                            int particles = 1 + random.nextInt(5);


                            remainingBubbles -= particles;
                            for (int i = 0; i < particles; i++) {

                                BubbleParticle createBubble = new BubbleParticle();

                                //气泡大小不要超出原图
                                float bitmapScale = 0.2F + random.nextFloat() / 2.0F;
                                int width = ((int) (bitmapScale * bitmapWidth));

                                createBubble.setWidth(width);
                                // Bubbles spawn in the right eighth, shifted left by their width.
                                // On a 1920×1080 screen with width 40, x is 1640 to 1880 and y is
                                // 1080 to 1560, below the visible bottom.
                                createBubble.setX(7.0F * screenWidth / 8.0F + random.nextFloat() * screenWidth / 8.0F - width);
                                createBubble.setY(screenHeight + random.nextFloat() * screenWidth / 4.0F);

                                float size = 8 + random.nextFloat() * 3;
                                createBubble.setSize(size);
                                //随机生成气泡的偏离距离
                                float horizontalOffset = horizontalOffset(size);
                                createBubble.setSpeedX(horizontalOffset);

                                // Odd indices are opaque, index 0 gets alpha 1–128, and other even
                                // indices get 1–255.
                                if (i % 2 == 1) {
                                    createBubble.setAlpha(0xff);
                                } else if (i == 0) {
                                    createBubble.setAlpha(random.nextInt(128) + 1);
                                } else {
                                    createBubble.setAlpha(random.nextInt(255) + 1);
                                }
                                bubbles.add(createBubble);
                            }

                        }
                        // Unless the screen width is zero, the list is empty only after the budget
                        // is spent and onDraw has removed every bubble, so this ends the burst.
                        if (bubbles.size() == 0) {
                            stopBubbles();
                        }
                        // 继续下一轮生成
                        handler.sendEmptyMessageDelayed(0, 50 * (1 + random.nextInt(2)));
                    }
                } else if (1 == msg.what) {
                    // 开始新的气泡
                    startBubbles();
                }
            }
        };
    }

    @Override
    public void start() {
        // Any pending restart is cancelled first. If a burst is running, spawning stops and a new
        // burst begins after 100 ms; otherwise it begins on the next handler turn.
        handler.removeMessages(1);
        if (running) {
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(1, 100);
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void addListener(AnimationListener animationListener) {
        listeners.add(animationListener);
    }

}
