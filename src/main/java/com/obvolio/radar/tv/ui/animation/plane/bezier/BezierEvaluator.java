/*
 * Computes points on a cubic Bezier curve for a property animation, blending the animator's start
 * and end points with two control points fixed at construction. Every call fills and returns the
 * same PointF, so a caller that keeps a point must copy it before the next frame.
 */
package com.obvolio.radar.tv.ui.animation.plane.bezier;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 三阶贝塞尔曲线估值器
 */
public class BezierEvaluator implements TypeEvaluator<PointF> {

    private PointF control1;
    private PointF control2;
    private PointF result;

    public BezierEvaluator(PointF control1, PointF control2) {
        this.control1 = control1;
        this.control2 = control2;
        result = new PointF();
    }

    @Override
    public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
        // The four weights are (1-t)^3, 3(1-t)^2 t, 3(1-t) t^2 and t^3. At fraction 0.5 they are
        // 0.125, 0.375, 0.375 and 0.125.
        float oneMinusFraction = 1 - fraction;
        PointF point = result;
        point.x = oneMinusFraction * oneMinusFraction * oneMinusFraction * startValue.x
                + 3 * oneMinusFraction * oneMinusFraction * fraction * control1.x
                + 3 * oneMinusFraction * fraction * fraction * control2.x
                + fraction * fraction * fraction * endValue.x;

        point.y = oneMinusFraction * oneMinusFraction * oneMinusFraction * startValue.y
                + 3 * oneMinusFraction * oneMinusFraction * fraction * control1.y
                + 3 * oneMinusFraction * fraction * fraction * control2.y
                + fraction * fraction * fraction * endValue.y;
        return point;
    }
}
