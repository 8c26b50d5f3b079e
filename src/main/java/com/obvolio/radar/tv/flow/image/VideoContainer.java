/*
 * Shows a square cover image with a play icon centered on top of it. The cover's side is the
 * offered width, less three 10dp gaps, divided by four. onFinishInflate binds the first two
 * children, which must be ImageViews, and converts the gap to pixels; onMeasure and onLayout both
 * rely on these fields being set.
 */
package com.obvolio.radar.tv.flow.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvolio.radar.tv.util.DensityUtils;

public class VideoContainer extends FrameLayout {

  private ImageView coverImage;
  private ImageView playIcon;
  private int spacingPx;

  public VideoContainer(Context context) {
    super(context);
  }

  public VideoContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public VideoContainer(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    coverImage = (ImageView) getChildAt(0);
    playIcon = (ImageView) getChildAt(1);
    // Every onMeasure reads spacingPx, so it has to be set before the first measure pass.
    spacingPx = DensityUtils.dpToPx(getContext(), 10.0F);
  }

  @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    // The cover is pinned to the top-left at the size FrameLayout gave it, and the icon is
    // centered using that size.
    coverImage.layout(0, 0, coverImage.getWidth(), coverImage.getHeight());
    // center the play icon over the cover
    l = (coverImage.getWidth() - playIcon.getWidth()) /2;
    t = (coverImage.getHeight() - playIcon.getHeight()) /2;
    r = (coverImage.getWidth() + playIcon.getWidth()) /2;
    b = (coverImage.getHeight() + playIcon.getHeight()) /2;
    playIcon.layout(l, t, r, b);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int w = MeasureSpec.getSize(widthMeasureSpec);
    // Example: 1000 px offered with spacingPx 30 gives a 227 px square cover, an icon of at most
    // 113 px, and a view 1000 wide and 227 tall.
    w = (w - spacingPx * 3) / 4;
    int imageSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
    coverImage.measure(imageSpec, imageSpec);
    int iw = w / 2;
    imageSpec = MeasureSpec.makeMeasureSpec(iw, MeasureSpec.AT_MOST);
    playIcon.measure( imageSpec, imageSpec);
    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), w);
  }
}
