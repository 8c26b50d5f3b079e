/*
 * An ImageView that paints a white strip with a grey dashed line along its vertical centre. It
 * then erases a half-circle notch at the middle of the left and right edges. The notch radius is
 * half the height between the top and bottom padding, and everything is recomputed on every draw.
 * The view runs on a software layer so the CLEAR transfer mode really erases pixels.
 */
package com.obvolio.radar.tv.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class LevelUpLine extends ImageView  {
    private Rect clipBounds = new Rect();
    private Paint linePaint = new Paint();
    private Paint clearPaint = new Paint();
    private Path linePath = new Path();
    private int radius;
    private int contentHeight;
    private int paddingTop,paddingBottom;
    /**
     * Pixels per dp, so the stroke and dash lengths scale with screen density.
     */
    private float strokeScale;

    public LevelUpLine(Context context) {
        this(context,null);
    }

    public LevelUpLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LevelUpLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public LevelUpLine(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    private void initPaints() {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
            // 因为要用到PorterDuff.Mode.CLEAR所以需要关闭硬件加速
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // 设置虚线画笔
        linePaint.setColor(Color.parseColor("#EFEFEF"));
        linePaint.setStyle(Paint.Style.STROKE);

        strokeScale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getContext().getResources().getDisplayMetrics());
        linePaint.setStrokeWidth(2*strokeScale); // 线的宽度
        // Dashes are 5dp on and 5dp off, starting 2dp into the pattern; at a density of 2 that is
        // 10px dashes and 10px gaps.
        linePaint.setPathEffect(new DashPathEffect(new float[]{5*strokeScale,5*strokeScale},2*strokeScale)); // 虚线的间隔和偏移
        linePaint.setStyle(Paint.Style.STROKE); // 线的风格
        linePaint.setAntiAlias(true); // 抗锯齿

        // 设置画笔为透明色
        clearPaint.setColor(Color.parseColor("#FFFFFFFF"));
        // Under CLEAR the paint's colour is irrelevant: anything this paint draws becomes fully
        // transparent.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setAntiAlias(true); // 抗锯齿
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        canvas.getClipBounds(clipBounds); // 获取重绘区域

        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();
        // Example: a height of 40 with 5px top and bottom padding gives contentHeight 30 and
        // radius 15, so the line and notch centres sit at y = 20.
        contentHeight = getHeight() - paddingTop - paddingBottom;
        radius = contentHeight / 2;

        final int width = getWidth();

        linePath.reset();
        // The line starts and ends radius + 5dp in from each edge, so the dashes stop short of the
        // notches.
        linePath.moveTo(radius+5*strokeScale,radius+paddingTop);
        linePath.lineTo(width - radius*1-5*strokeScale,radius+paddingTop);

        // 保存当前画布状态
        canvas.save();

        // 1.先用透明色绘制填充重绘区域
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // 2.再用不透明颜色绘制出来想要的形状
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(linePath,linePaint);
        // The circles are centred on the left and right edges, so only their inner halves fall
        // inside the view, cutting semicircles of the given radius.
        canvas.drawCircle(0,radius+paddingTop,radius,clearPaint);
        canvas.drawCircle(width,radius+paddingTop,radius,clearPaint);

        // 3.恢复到之前画布状态
        canvas.restore();
    }
}
