/*
 * Draws a horizontal diamond as two filled triangles that share a vertical middle edge. The left
 * triangle runs from the middle of the left bound to that edge, and the right triangle mirrors it
 * from the right bound. Together they span the full bounds width and are wedgeHeight tall. A
 * single anti-aliased paint, coloured by the constructor, fills both halves.
 */
package com.obvolio.radar.tv.ui.animation.firework;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * 三角形
 */
public class WedgeDrawable extends Drawable {

  /**
   * Returned as-is by the intrinsic size getters; both stay 0 until their setters run.
   */
  private int intrinsicWidth;
  private int intrinsicHeight;
  private int alpha;
  private Rect bounds = new Rect();
  private PointF startPoint = new PointF();
  private PointF upperPoint = new PointF();
  private PointF lowerPoint = new PointF();

  /**
   * Distance in pixels between the upper and lower points of the shared edge. It is not clamped,
   * so a value above the bounds height draws outside the bounds.
   */
  private int wedgeHeight;
  private Path path = new Path();

  private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public WedgeDrawable(int color) {
    paint.setColor(color);
  }

  public void setIntrinsicHeight(int intrinsicHeight) {
    this.intrinsicHeight = intrinsicHeight;
  }

  public void setIntrinsicWidth(int intrinsicWidth) {
    this.intrinsicWidth = intrinsicWidth;
  }

  public void setWedgeHeight(int wedgeHeight) {
    this.wedgeHeight = wedgeHeight;
  }

  @Override
  public void draw(Canvas canvas) {
    // Replaces the preallocated Rect with the drawable's own bounds. Example: bounds (0,0,100,40)
    // and wedgeHeight 20 give a left tip at (0,20), edge points at (50,10) and (50,30), and a
    // right tip at (100,20).
    bounds = getBounds();
    path.reset();
    //0 left
    startPoint.x = bounds.left;
    startPoint.y = bounds.top + (bounds.bottom - bounds.top) / 2.0f;

    //1 upper
    upperPoint.x = bounds.left + (bounds.right - bounds.left) / 2.0f;
    upperPoint.y =
        bounds.top + (bounds.bottom - bounds.top - wedgeHeight) / 2.0f;

    //2 lower
    lowerPoint.x = bounds.left + (bounds.right - bounds.left) / 2.0f;
    lowerPoint.y =
        bounds.top + (bounds.bottom - bounds.top + wedgeHeight) / 2.0f;

    path.moveTo(startPoint.x, startPoint.y);
    path.lineTo(upperPoint.x, upperPoint.y);
    path.lineTo(lowerPoint.x, lowerPoint.y);
    path.close();

    canvas.drawPath(path, paint);

    // Reset again so the second draw contains only the right triangle. Only the tip moves to the
    // right edge; the edge points are recomputed to the same values.
    path.reset();
    //0 right
    startPoint.x = bounds.right;
    startPoint.y = bounds.top + (bounds.bottom - bounds.top) / 2.0f;

    //1 upper
    upperPoint.x = bounds.left + (bounds.right - bounds.left) / 2.0f;
    upperPoint.y =
        bounds.top + (bounds.bottom - bounds.top - wedgeHeight) / 2.0f;

    //2 lower
    lowerPoint.x = bounds.left + (bounds.right - bounds.left) / 2.0f;
    lowerPoint.y =
        bounds.top + (bounds.bottom - bounds.top + wedgeHeight) / 2.0f;

    path.moveTo(startPoint.x, startPoint.y);
    path.lineTo(upperPoint.x, upperPoint.y);
    path.lineTo(lowerPoint.x, lowerPoint.y);
    path.close();

    canvas.drawPath(path, paint);
  }

  @Override
  public void setAlpha(int alpha) {
    // The paint draws with it; getOpacity reads the stored value.
    this.alpha = alpha;
    paint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    paint.setColorFilter(colorFilter);
  }

  @Override
  public int getOpacity() {
    // From API 21 the paint exposes its filter, and any filter makes the result translucent
    // whatever the alpha.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      if (paint.getColorFilter() != null) {
        return PixelFormat.TRANSLUCENT;
      }
    }

    // Only 255 counts as opaque and only 0 as transparent; every other alpha is translucent.
    switch (alpha) {
      case 0xff:
        return PixelFormat.OPAQUE;
      case 0x00:
        return PixelFormat.TRANSPARENT;
    }
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public int getIntrinsicHeight() {
    return intrinsicHeight;
  }

  @Override
  public int getIntrinsicWidth() {
    return intrinsicWidth;
  }
}
