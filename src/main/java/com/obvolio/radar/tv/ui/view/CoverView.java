/*
 * Rounds the corners of a FrameLayout and everything drawn inside it by painting over the finished
 * content with a CLEAR-mode paint. initAttributes reads the radii from styleable attributes. draw
 * lets the normal drawing run, then builds, for each corner, a path bounded by the quarter arc and
 * the corner's two edges, and clears it. The view draws into a hardware layer, so the cleared
 * pixels become transparent within that layer. The background overrides turn a fully opaque color
 * background into one with alpha 0xFE.
 */
package com.obvolio.radar.tv.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.obvolio.radar.tv.R;

public class CoverView extends FrameLayout {
    public CoverView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public CoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CoverView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB || isInEditMode()) {
            //这里设置了硬件加速
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CoverView);
        // coverRadius sets a default for all four corners, and the per-corner radii override single
        // corners; an absent value keeps that default.
        bottomRightRadius = topRightRadius = bottomLeftRadius = topLeftRadius = typedArray.getDimensionPixelSize(R.styleable.CoverView_coverRadius, 0);
        topLeftRadius = typedArray.getDimensionPixelSize(R.styleable.CoverView_coverTopLeftRadius, topLeftRadius); //左上角 角度
        topRightRadius = typedArray.getDimensionPixelSize(R.styleable.CoverView_coverTopRightRadius, topRightRadius);
        bottomLeftRadius = typedArray.getDimensionPixelSize(R.styleable.CoverView_coverBottomLeftRadius, bottomLeftRadius);
        bottomRightRadius = typedArray.getDimensionPixelSize(R.styleable.CoverView_coverBottomRightRadius, bottomRightRadius);

        typedArray.recycle();

        clipPaint = new Paint(Paint.ANTI_ALIAS_FLAG); //实现矩形和对应区域圆角矩形的交集
        clipPaint.setColor(Color.TRANSPARENT);

        clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR)); //设置图形重叠时的处理方式，CLEAR为关键

        Paint debugPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        this.setWillNotDraw(false); //让 ViewGroup 执行自身的绘制
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        // Computed before drawing. With all four radii at 0 the view draws as a plain FrameLayout
        // and no paths are built.
        boolean isHasRadius = !(topLeftRadius == 0 && bottomLeftRadius == 0 && topRightRadius == 0 && bottomRightRadius == 0);
        super.draw(canvas);

        if (isHasRadius) {
            // Paired with restoreToCount below, so the canvas leaves the corner painting in the
            // state it entered it.
            int count = canvas.save();

            //各自半径不得超过本身能承受的最大宽度
            float width = getWidth();

            float defaultMaxRadius = Math.max(getWidth() / 2f, getHeight() / 2f);

            // A radius is used as is only when the width exceeds twice its value; otherwise it is
            // replaced by a quarter of the larger side. Example: width 100, height 60 and radius
            // 60 give 100 > 120 false, so the radius becomes max(50, 30) / 2 = 25. A radius of 40
            // gives 100 > 80 true, so 40 stays. Height is not compared.
            float tempTopLeftRadius = width > topLeftRadius * 2 ? topLeftRadius : defaultMaxRadius / 2;
            float tempTopRightRadius = width > topRightRadius * 2 ? topRightRadius : defaultMaxRadius / 2;
            float tempBottomLeftRadius = width > bottomLeftRadius * 2 ? bottomLeftRadius : defaultMaxRadius / 2;
            float tempBottomRightRadius = width > bottomRightRadius * 2 ? bottomRightRadius : defaultMaxRadius / 2;

            // The paths and rect are fields that are reset and reused on every draw, so no objects
            // are allocated per frame.
            topLeftPath.reset();
            topLeftPath.moveTo(0, tempTopLeftRadius); //移动画笔到左侧圆角起点
            rect.set(0, 0, tempTopLeftRadius * 2, tempTopLeftRadius * 2); //设置画笔移动区域为矩形
            // The quarter circle runs from 180 to 270 degrees and ends at (r, 0). The lines then
            // go to the corner (0, 0) and back, closing the sliver between the arc and the corner
            // that the CLEAR paint erases.
            topLeftPath.arcTo(rect, 180, 90, false);
            topLeftPath.lineTo(0, 0);
            topLeftPath.lineTo(0, tempTopLeftRadius);
            canvas.drawPath(topLeftPath, clipPaint); //裁剪左上角多余的直角

            // The other corners repeat this pattern with their own start angle: 270 for top right,
            // 0 for bottom right and 90 for bottom left. Each arc is drawn in a box of side 2r
            // touching its corner.
            topRightPath.reset();
            topRightPath.moveTo(getWidth() - tempTopRightRadius, 0);
            rect.set(getWidth() - tempTopRightRadius * 2, 0, getWidth(), tempTopRightRadius * 2);
            topRightPath.arcTo(rect, 270, 90, false);
            topRightPath.lineTo(getWidth(), 0);
            topRightPath.lineTo(getWidth() - tempTopRightRadius, 0);
            canvas.drawPath(topRightPath, clipPaint);

            bottomRightPath.reset();
            bottomRightPath.moveTo(getWidth(), getHeight() - tempBottomRightRadius);
            rect.set(getWidth() - tempBottomRightRadius * 2, getHeight() - tempBottomRightRadius * 2, getWidth(), getHeight());
            bottomRightPath.arcTo(rect, 0, 90, false);
            bottomRightPath.lineTo(getWidth(), getHeight());
            bottomRightPath.lineTo(getWidth(), getHeight() - tempBottomRightRadius);
            canvas.drawPath(bottomRightPath, clipPaint);

            bottomLeftPath.reset();
            bottomLeftPath.moveTo(tempBottomLeftRadius, getHeight());
            rect.set(0, getHeight() - tempBottomLeftRadius * 2, tempBottomLeftRadius * 2, getHeight());
            bottomLeftPath.arcTo(rect, 90, 90, false);
            bottomLeftPath.lineTo(0, getHeight());
            bottomLeftPath.lineTo(tempBottomLeftRadius, getHeight());
            canvas.drawPath(bottomLeftPath, clipPaint);

            canvas.restoreToCount(count);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
    }


    @Override //不透明的纯色背景改为新的 ColorDrawable
    public void setBackground(Drawable background) {
        // Only a ColorDrawable with alpha 255 is changed. The passed drawable's alpha is set to
        // 0xFE, and a new ColorDrawable is then built from the color read after that change.
        if (background instanceof ColorDrawable && ((ColorDrawable) background).getAlpha() == 255) {
            background.setAlpha(0xFE);
            background = new ColorDrawable(((ColorDrawable) background).getColor());
        }
        super.setBackground(background);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setBackgroundDrawable(Drawable background) {
        // Same change as in setBackground, but applied only below JELLY_BEAN; on later versions
        // the drawable passes through unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN && background instanceof ColorDrawable && ((ColorDrawable) background).getAlpha() == 255) {
            background.setAlpha(0xFE);
            background = new ColorDrawable(((ColorDrawable) background).getColor());
        }
        super.setBackgroundDrawable(background);
    }

    private Rect zeroRect = new Rect();
    private RectF rect = new RectF();

    private int topLeftRadius;
    private int topRightRadius;
    private int bottomRightRadius;
    private int bottomLeftRadius;

    Path topLeftPath = new Path();
    Path topRightPath = new Path();
    Path bottomLeftPath = new Path();
    Path bottomRightPath = new Path();

    private Paint clipPaint;
}
