package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.fangxu.library.DimenUtil;
import com.fangxu.library.footer.BaseFooterDrawer;
import com.fangxu.library.footer.IconRotateController;

/**
 * Fills footerRegion with footerColor and draws an optional icon rotated by rotator. Builder
 * sizes pass through DimenUtil.dp2px with the context before use.
 */
public class BadgeDrawable extends BaseFooterDrawer {
    private float width;
    private float height;
    private float threshold;
    private float offsetX;

    private Paint paint;
    private Drawable icon;
    private IconRotateController rotator;

    /**
     * Defaults are width 40, height 15, offsetX 8 and threshold 100. rotationSpeed has no setter,
     * so it is always 100.
     */
    public static class Builder {
        private float width = 40;
        private float height = 15;
        private float offsetX = 8;
        private float threshold = 100;

        private int rotationSpeed = 100;

        private Drawable icon;
        private final int color;
        private final Context context;

        public Builder(Context context, int color) {
            this.color = color;
            this.context = context;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder setOffsetX(float offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        public Builder setWidth(float width) {
            this.width = width;
            return this;
        }

        public Builder setThreshold(float threshold) {
            this.threshold = threshold;
            return this;
        }

        public BadgeDrawable build() {
            return new BadgeDrawable(this);
        }

        public Builder setHeight(float height) {
            this.height = height;
            return this;
        }
    }


    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(footerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawRect(footerRegion, paint);
    }

    /**
     * footerRegion must exist before any drawing, since drawBackground and drawIcon both read it.
     */
    private BadgeDrawable(Builder builder) {
        footerRegion = new RectF();
        footerColor = builder.color;
        width = DimenUtil.dp2px(builder.context, builder.width);
        height = DimenUtil.dp2px(builder.context, builder.height);

        offsetX = DimenUtil.dp2px(builder.context, builder.offsetX);
        icon = builder.icon;
        threshold = DimenUtil.dp2px(builder.context,builder.threshold);
        rotator = new IconRotateController(threshold, builder.rotationSpeed);
        // Must run after footerColor is set, because the paint takes its color from it.
        initPaint();
    }

    @Override
    public void drawFooter(Canvas canvas, float width, float height, float radius, float percent) {
        super.drawFooter(canvas, width, height, radius, percent);
        drawBackground(canvas);
        drawIcon(canvas);
    }


    private void drawIcon(Canvas canvas) {
        // Without an icon, rotator.calculateRotateDegree is not called either.
        if (icon == null) {
            return;
        }

        rotator.calculateRotateDegree(dragState, footerRegion.right - footerRegion.left);

        // Horizontally, the icon sits offsetX from footerRegion.left. Vertically, it is centred on
        // footerRegion's height measured from y=0, not from footerRegion.top. For example, a height of 60 and an icon 15 tall give
        // top = 30 - 7 = 23.
        int left = (int) footerRegion.left + (int) offsetX;
        int right = left + (int) width;
        int top = (int) ((footerRegion.bottom - footerRegion.top) / 2) - (int) (height / 2);
        int bottom =top + (int)height;

        canvas.save();
        // Rotates about the icon's own centre, so it spins in place.
        canvas.rotate(rotator.getRotateDegree(), left + width / 2, top + height / 2);
        icon.setBounds(left, top, right, bottom);
        icon.draw(canvas);
        canvas.restore();
    }

    @Override
    public void updateDragState(int status) {
        super.updateDragState(status);
        // Only status 12 calls rotator.reset(); every other status just reaches super.
        if (status == 12)
            rotator.reset();
    }

    @Override
    public boolean shouldTriggerEvent(float percent) {
        // The comparison is strict, so a percent equal to threshold returns false.
        return percent > threshold;
    }
}
