/*
 * Computes a cubic Bézier point for a PointF property animation. The animator supplies the start
 * and end points and the fraction t, the two control points are fixed at construction, and each
 * call returns a new PointF.
 */
package com.obvolio.radar.tv.ui.view.light;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator<PointF> {

    public BezierEvaluator(PointF pointF1, PointF pointF2) {
        this.pointF1 = pointF1;
        this.pointF2 = pointF2;
    }

    private PointF pointF1;
    private PointF pointF2;

    @Override
    public PointF evaluate(float t, PointF startValue, PointF endValue) {

        //等式 B(t) = P0 * ( 1- t) ^ 3 + 3 * p1 * t * (1- t) ^ 2 + 3 * p2 * t ^ 2 * (1 - t) + p3 * t ^ 3

        float timeLeft = 1.0f - t;
        //计算过程
        PointF point = new PointF();//结果
        // At t = 0 the result is startValue and at t = 1 it is endValue; at t = 0.5 the four
        // points are weighted 0.125, 0.375, 0.375 and 0.125.
        point.x = timeLeft * timeLeft * timeLeft * (startValue.x)
                + 3 * timeLeft * timeLeft * t * (pointF1.x)
                + 3 * timeLeft * t * t * (pointF2.x)
                + t * t * t * (endValue.x);

        point.y = timeLeft * timeLeft * timeLeft * (startValue.y)
                + 3 * timeLeft * timeLeft * t * (pointF1.y)
                + 3 * timeLeft * t * t * (pointF2.y)
                + t * t * t * (endValue.y);
        return point;
    }
}
