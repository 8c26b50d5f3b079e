// Stand-in for the anbetter DanMu library (com.anbetter.danmuku), not served by any registry.
// A plain danmaku view: added items wait in a queue, each takes a free lane and scrolls from the
// right edge to the left; a tap on a touch-enabled item is passed to its listener.
package com.anbetter.danmuku;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.anbetter.danmuku.model.DanMuModel;
import com.anbetter.danmuku.view.IDanMuParent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DanMuView extends View implements IDanMuParent {

    private static final int LANES = 3;

    private final LinkedList<DanMuModel> waiting = new LinkedList<>();
    private final List<DanMuModel> showing = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long lastFrame;
    private boolean prepared;

    public DanMuView(Context context) {
        super(context);
    }

    public DanMuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts showing items; until then they only queue. */
    public void prepare() {
        prepared = true;
        lastFrame = 0;
        invalidate();
    }

    @Override
    public void add(DanMuModel danMuModel) {
        synchronized (waiting) {
            waiting.add(danMuModel);
        }
        postInvalidate();
    }

    @Override
    public void clear() {
        synchronized (waiting) {
            waiting.clear();
        }
        showing.clear();
        postInvalidate();
    }

    @Override
    public void release() {
        clear();
        prepared = false;
    }

    public int getShowingCount() {
        return showing.size();
    }

    public int getWaitingCount() {
        synchronized (waiting) {
            return waiting.size();
        }
    }

    private int laneHeight() {
        int h = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels / 4;
        return Math.max(1, h / LANES);
    }

    private int measure(DanMuModel m) {
        paint.setTextSize(m.nameTextSize > 0 ? m.nameTextSize : 30);
        float w = m.name != null ? paint.measureText(m.name) : 0;
        paint.setTextSize(m.textSize > 0 ? m.textSize : 30);
        w += m.text != null ? paint.measureText(m.text.toString()) : 0;
        return (int) w + m.marginLeft + m.avatarWidth + m.textMarginLeft + m.decorationSize
                + m.textBackgroundPaddingLeft + m.textBackgroundPaddingRight;
    }

    /** Moves the items by the time since the last frame and starts waiting ones on free lanes. */
    void step(long now) {
        float seconds = lastFrame == 0 ? 0 : (now - lastFrame) / 1000f;
        lastFrame = now;
        int viewWidth = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        boolean[] busy = new boolean[LANES];
        for (Iterator<DanMuModel> it = showing.iterator(); it.hasNext(); ) {
            DanMuModel m = it.next();
            m.x -= m.getSpeed() * 4 * seconds;
            if (m.x + m.width < 0) {
                it.remove();
            } else if (m.x + m.width > viewWidth) {
                busy[m.lane] = true;
            }
        }
        synchronized (waiting) {
            for (int lane = 0; lane < LANES && !waiting.isEmpty(); lane++) {
                if (!busy[lane]) {
                    DanMuModel m = waiting.poll();
                    m.lane = lane;
                    m.x = viewWidth;
                    m.width = measure(m);
                    showing.add(m);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!prepared) {
            return;
        }
        step(System.currentTimeMillis());
        int lh = laneHeight();
        for (DanMuModel m : showing) {
            float x = m.x + m.marginLeft;
            float baseline = m.lane * lh + lh * 0.7f;
            if (m.avatar != null) {
                canvas.drawBitmap(m.avatar, null, new RectF(x, m.lane * lh, x + m.avatarWidth,
                        m.lane * lh + m.avatarHeight), paint);
            }
            x += m.avatarWidth + m.textMarginLeft;
            if (m.textBackground != null) {
                m.textBackground.setBounds(new Rect((int) x, m.lane * lh, (int) (m.x + m.width), (m.lane + 1) * lh));
                m.textBackground.draw(canvas);
            }
            x += m.textBackgroundPaddingLeft;
            if (m.name != null) {
                paint.setTextSize(m.nameTextSize > 0 ? m.nameTextSize : 30);
                paint.setColor(m.nameColor);
                canvas.drawText(m.name, x, baseline, paint);
                x += paint.measureText(m.name);
            }
            if (m.text != null) {
                paint.setTextSize(m.textSize > 0 ? m.textSize : 30);
                paint.setColor(m.textColor);
                canvas.drawText(m.text.toString(), x, baseline, paint);
                x += paint.measureText(m.text.toString());
            }
            if (m.decoration != null) {
                canvas.drawBitmap(m.decoration, null, new RectF(x, m.lane * lh, x + m.decorationSize,
                        m.lane * lh + m.decorationSize), paint);
            }
        }
        boolean more;
        synchronized (waiting) {
            more = !showing.isEmpty() || !waiting.isEmpty();
        }
        if (more) {
            postInvalidateOnAnimation();
        } else {
            lastFrame = 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int lh = laneHeight();
            for (DanMuModel m : showing) {
                if (m.isTouchEnabled() && m.getOnTouchCallBackListener() != null
                        && event.getX() >= m.x && event.getX() <= m.x + m.width
                        && event.getY() >= m.lane * lh && event.getY() < (m.lane + 1) * lh) {
                    m.getOnTouchCallBackListener().callBack(m);
                    return true;
                }
            }
        }
        return event.getAction() == MotionEvent.ACTION_DOWN && !showing.isEmpty();
    }
}
