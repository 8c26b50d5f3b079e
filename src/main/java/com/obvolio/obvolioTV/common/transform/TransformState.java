package com.obvolio.obvolioTV.common.transform;

import android.graphics.Matrix;

/**
 * Scale, rotation and translation of an overlay, read off a Matrix made of a scale, a rotation and a
 * translation (PasterImageLayout sizes and turns its content with them).
 */
public class TransformState {

    public float scaleX = 1;
    public float scaleY = 1;
    public float translateX;
    public float translateY;
    private float rotation;

    private final float[] values = new float[9];

    public void fromMatrix(Matrix matrix) {
        matrix.getValues(values);
        float a = values[Matrix.MSCALE_X];
        float b = values[Matrix.MSKEW_X];
        float c = values[Matrix.MSKEW_Y];
        float d = values[Matrix.MSCALE_Y];
        scaleX = (float) Math.hypot(a, c);
        // The determinant keeps a mirrored axis negative.
        scaleY = scaleX == 0 ? (float) Math.hypot(b, d) : (a * d - b * c) / scaleX;
        rotation = (float) Math.toDegrees(Math.atan2(c, a));
        translateX = values[Matrix.MTRANS_X];
        translateY = values[Matrix.MTRANS_Y];
    }

    /** Clockwise degrees, as View.setRotation takes them. */
    public float getRotation() {
        return rotation;
    }

    @Override
    public String toString() {
        return "TransformState{scaleX=" + scaleX + ", scaleY=" + scaleY + ", rotation=" + rotation
                + ", translateX=" + translateX + ", translateY=" + translateY + "}";
    }
}
