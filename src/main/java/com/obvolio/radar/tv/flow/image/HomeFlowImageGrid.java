/*
 * Lays out one to nine image children in fixed row patterns, measures a matching height, and loads
 * thumbnails whenever more than one image is shown. onMeasure derives the height from the padded
 * width and the child count. onLayout then places the children row by row, using layoutTwoChildren
 * and layoutThreeChildren for rows of equal cells and the shared childIndexes array to say which
 * children fill each row. A single child is sized from the adapter's first ImageInfo.
 * setImageLoader wraps whatever loader it is given in FlowImageLoader, which checks the child
 * count on each load.
 */
package com.obvolio.radar.tv.flow.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.fenranix.library.image.ImageGrid;
import cn.fenranix.library.image.ImageGridAdapter;
import cn.fenranix.library.image.ImageInfo;
import cn.fenranix.library.image.ImageLoader;

public class HomeFlowImageGrid extends ImageGrid {

  /**
   * The wrapper built by setImageLoader, which is also the loader handed to the superclass.
   */
  private FlowImageLoader flowImageLoader;

  /**
   * Scratch list of child indexes for the row helpers, refilled before each call; the two-cell
   * helper reads only the first two slots, so a stale third slot has no effect there.
   */
  int[] childIndexes = new int[3];

  public HomeFlowImageGrid(Context context) {
    super(context);
  }

  public HomeFlowImageGrid(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public HomeFlowImageGrid(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public HomeFlowImageGrid(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    super(context, attrs, defStyle, defStyleRes);
  }

  /**
   * Splits r-l into three equal cells with spacing between them, and integer division leaves
   * any remainder at the right edge. Example: r-l=320 and spacing 10 give width 100 and cells
   * 0-100, 110-210, 220-320. All three cells share t and b.
   */
  private void layoutThreeChildren(int l, int t, int r, int b, int[] childIndex) {
    int width = (int) (((r - l) - spacing * 2) / 3);
    View child1 = getChildAt(childIndex[0]);
    int p = l + width;
    child1.layout(l, t, p, b);

    View child2 = getChildAt(childIndex[1]);
    p += spacing;
    int s = p + width;
    child2.layout(p, t, s, b);

    View child3 = getChildAt(childIndex[2]);
    s += spacing;
    child3.layout(s, t, s + width, b);
  }

  /**
   * Splits r-l into two equal cells with spacing between them, and truncation leaves any remainder
   * at the right edge. Example: r-l=310 and spacing 10 give width 150, with cells l..l+150 and
   * l+160..l+310, both spanning t to b.
   */
  private void layoutTwoChildren(int l, int t, int r, int b, int[] childIndex) {
    int width = (int)((r - l - spacing)/2);
    View child1 = getChildAt(childIndex[0]);
    int p = l + width ;
    child1.layout(l, t, p, b);


    View child2 = getChildAt(childIndex[1]);
    p += spacing;
    child2.layout(p, t, p + width, b);
  }

  /**
   * Places children by count: 2 is one row of two, 3 is two cells over one full-width cell, 4 is
   * two rows of two, 5 is two over three, 6 is two rows of three, 7 is three then two then two, 8
   * is three, two, three, and 9 is three rows of three. Each row is as tall as its cell width, so
   * cells in rows of two or three are square. Counts above nine match no branch, so no child is
   * positioned.
   */
  @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int childCount = getChildCount();
    // Returning here keeps the single-child branch from calling getChildAt(0) when there are no
    // children.
    if (childCount == 0) {
      return;
    }
    int containerWidth = getWidth();
    int containerHeight = getHeight();
    // The incoming l, t, r, b are replaced by padded coordinates because child positions are
    // relative to this view. By default the lone child fills the padded area, and it keeps that
    // area when the adapter has no images.
    if (childCount == 1) {
      View child1 = getChildAt(0);
      l = getPaddingLeft();
      t = getPaddingTop();
      r = containerWidth - getPaddingRight();
      b = containerHeight - getPaddingBottom();
      ImageGridAdapter adapter = getAdapter();
      if (adapter != null && adapter.getImages() != null && !adapter.getImages().isEmpty()) {
        int childWidth = containerWidth - getPaddingLeft() - getPaddingRight();
        int childHeight = containerHeight - getPaddingTop() - getPaddingBottom();

        ImageInfo imageInfo = adapter.getImages().get(0);
        // Example: a padded width of 300 gives d=100, so an 80x60 image counts as small and lands
        // 110 right of the left padding, vertically centered; a 0x0 size gets a centered 100x100
        // box instead.
        int d = childWidth / 3;
        // small images are centered at their own size (or a third of the width if unknown)
        if(imageInfo.imageWidth <= d && imageInfo.imageHeight <= d) {
          // A size of zero or less on either side drops to the else branch and its d-by-d square.
          if(imageInfo.imageWidth > 0 && imageInfo.imageHeight >0) {
            l = getPaddingLeft() + (childWidth - imageInfo.imageWidth) / 2;
            t = getPaddingTop() + (childHeight - imageInfo.imageHeight) /2;
            b = t + imageInfo.imageHeight;
            r = l + imageInfo.imageWidth;
          } else {
            l = getPaddingLeft() + (childWidth - d) / 2;
            r = l + d;
            t = getPaddingTop() + (childHeight - d) /2;
            b = t + d;
          }
        } else {
          // Both branches give the child the whole padded area, so a landscape image's shape comes
          // only from the height onMeasure chose.
          if(imageInfo.imageHeight >= imageInfo.imageWidth) {
            l = getPaddingLeft();
            r = containerWidth - getPaddingRight();
            t = getPaddingTop();
            b = containerHeight - getPaddingBottom();
          } else {
            l = getPaddingLeft();
            r = containerWidth - getPaddingRight();
            t = getPaddingTop();
            b = containerHeight - getPaddingBottom();
          }

        }
      }
      child1.layout(l, t, r, b);
    } else if (childCount == 2) {
      l = getPaddingLeft();
      t = getPaddingTop();
      r = containerWidth - getPaddingRight();
      // The row is as tall as a two-cell width, so both cells are square; a padded width of 310
      // with spacing 10 gives a row 150 tall.
      b = (int) (t + (r - l - spacing) / 2);
      childIndexes[0] = 0;
      childIndexes[1] = 1;
      layoutTwoChildren(l, t, r, b, childIndexes);
    } else if (childCount == 3) {
      l = getPaddingLeft();
      t = getPaddingTop();
      r = containerWidth - getPaddingRight();
      b = (int) (t + (r - l - spacing) / 2);
      childIndexes[0] = 0;
      childIndexes[1] = 1;
      layoutTwoChildren(l, t, r, b, childIndexes);
      View child3 = getChildAt(2);
      // The third child starts one spacing below the first row and spans the full padded width,
      // with the same height as that row.
      t = (int) (b + spacing);
      b = (int) (t + (r - l - spacing) / 2);
      child3.layout(l, t, r, b);
    } else if (childCount == 4) {
      l = getPaddingLeft();
      t = getPaddingTop();
      r = containerWidth - getPaddingRight();
      b = t + (int) ((r - l - spacing) / 2);
      childIndexes[0] = 0;
      childIndexes[1] = 1;
      layoutTwoChildren(l, t, r, b, childIndexes);
      t = (int) (b + spacing);
      b = t + (int) ((r - l - spacing) / 2);
      childIndexes[0] = 2;
      childIndexes[1] = 3;
      layoutTwoChildren(l, t, r, b, childIndexes);
    } else if (childCount == 5) {
      l = getPaddingLeft();
      t = getPaddingTop();
      r = containerWidth - getPaddingRight();
      b = t + (int) ((r - l - spacing) / 2);
      childIndexes[0] = 0;
      childIndexes[1] = 1;
      layoutTwoChildren(l, t, r, b, childIndexes);
      t = (int) (b + spacing);
      // The second row uses the three-cell width as its height, so it is shorter than the first: a
      // padded width of 320 with spacing 10 gives 155 and then 100.
      b = t + (int) ((r - l - spacing * 2) / 3);
      childIndexes[0] = 2;
      childIndexes[1] = 3;
      childIndexes[2] = 4;
      layoutThreeChildren(l, t, r, b, childIndexes);
    } else if (childCount == 6) {
      l = getPaddingLeft();
      t = getPaddingTop();
      r = containerWidth - getPaddingRight();
      // One height serves both rows, each as tall as a three-cell width.
      int height = (int) ((r - l - spacing * 2) / 3);
      b = t + height;
      childIndexes[0] = 0;
      childIndexes[1] = 1;
      childIndexes[2] = 2;
      layoutThreeChildren(l, t, r, b, childIndexes);
      t = (int) (b + spacing);
      b = t + height;
      childIndexes[0] = 3;
      childIndexes[1] = 4;
      childIndexes[2] = 5;
      layoutThreeChildren(l, t, r, b, childIndexes);
    } else if (childCount == 7) {
      l = getPaddingLeft();
      t = getPaddingTop();
      r = containerWidth - getPaddingRight();
      b = t + (int) ((r - l - spacing * 2) / 3);
      childIndexes[0] = 0;
      childIndexes[1] = 1;
      childIndexes[2] = 2;
      layoutThreeChildren(l, t, r, b, childIndexes);
      t = (int) (b + spacing);
      b = t + (int) ((r - l - spacing) / 2);
      childIndexes[0] = 3;
      childIndexes[1] = 4;
      layoutTwoChildren(l, t, r, b, childIndexes);
      t = (int) (b + spacing);
      b = t + (int) ((r - l - spacing) / 2);
      childIndexes[0] = 5;
      childIndexes[1] = 6;
      layoutTwoChildren(l, t, r, b, childIndexes);
    } else if (childCount == 8) {
      l = getPaddingLeft();
      t = getPaddingTop();
      r = containerWidth - getPaddingRight();
      b = t + (int) ((r - l - spacing * 2) / 3);
      childIndexes[0] = 0;
      childIndexes[1] = 1;
      childIndexes[2] = 2;
      layoutThreeChildren(l, t, r, b, childIndexes);
      t = (int) (b + spacing);
      b = t + (int) ((r - l - spacing) / 2);
      childIndexes[0] = 3;
      childIndexes[1] = 4;
      layoutTwoChildren(l, t, r, b, childIndexes);
      t = (int) (b + spacing);
      b = t + (int) ((r - l - spacing * 2) / 3);
      childIndexes[0] = 5;
      childIndexes[1] = 6;
      childIndexes[2] = 7;
      layoutThreeChildren(l, t, r, b, childIndexes);
    } else if (childCount == 9) {
      l = getPaddingLeft();
      t = getPaddingTop();
      r = containerWidth - getPaddingRight();
      // Three rows of square cells; the third row starts two heights plus two spacings below the
      // top padding.
      int height = (int) ((r - l - spacing * 2) / 3);
      b = t + height;
      childIndexes[0] = 0;
      childIndexes[1] = 1;
      childIndexes[2] = 2;
      layoutThreeChildren(l, t, r, b, childIndexes);
      t = (int) (b + spacing);
      b = t + height;
      childIndexes[0] = 3;
      childIndexes[1] = 4;
      childIndexes[2] = 5;
      layoutThreeChildren(l, t, r, b, childIndexes);
      t = (int)(b + spacing);
      b = t + height;
      childIndexes[0] = 6;
      childIndexes[1] = 7;
      childIndexes[2] = 8;
      layoutThreeChildren(l, t, r, b, childIndexes);
    }
  }

  /**
   * Width is taken from the spec as given and the height is computed from it, so the grid's height
   * follows its width whatever the height spec says. h is the padded width. Counts of zero or
   * above nine give a height of 0.
   */
  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int h = widthSize - getPaddingLeft() - getPaddingRight();
    int childCount = getChildCount();
    int height = 0;
    if (childCount == 0) {
      height = 0;
    }
    if (childCount == 1) {
      ImageGridAdapter adapter = getAdapter();
      if(adapter == null || adapter.getImages() == null) {
        height = h + getPaddingTop() + getPaddingBottom();
      } else if (!adapter.getImages().isEmpty()) {
        ImageInfo imageInfo = adapter.getImages().get(0);
        // This is the same small-image threshold as in onLayout, a third of the padded width.
        // Example: h=300 and a 600x300 image give 300*300/600=150, while a 300x600 image or a
        // small one takes h plus the vertical padding.
        int ratio = h / 3;
        if(imageInfo.imageWidth <= ratio && imageInfo.imageHeight <= ratio) {
          height = h + getPaddingTop() + getPaddingBottom();
        } else if( imageInfo.imageHeight < imageInfo.imageWidth){
          height = h * imageInfo.imageHeight / imageInfo.imageWidth;
        } else {
          height = h + getPaddingTop() + getPaddingBottom();
        }

      }
    } else if (childCount == 2) {
      height = (int) (getPaddingTop() + getPaddingBottom() + (h - getPaddingLeft() - getPaddingRight() - spacing) / 2);
    } else if (childCount >= 3 && childCount <= 4) {
      height = h + getPaddingTop() + getPaddingBottom();
    } else if (childCount == 5) {
      height = (int) (getPaddingTop() + getPaddingBottom() + (h - getPaddingLeft() - getPaddingRight() - spacing) / 2 + spacing + (h - getPaddingLeft() - getPaddingRight() - spacing * 2) / 3);
    } else if (childCount == 6) {
      height = (int) (getPaddingTop() + getPaddingBottom() + (h - getPaddingLeft() - getPaddingRight() - spacing * 2) / 3 * 2 + spacing);
    } else if (childCount == 7) {
      height = (int) (getPaddingTop() + getPaddingBottom() + (h - getPaddingLeft() - getPaddingRight() - spacing * 2) / 3 + spacing + (h - getPaddingLeft() - getPaddingRight()));
    } else if (childCount == 8) {
      height = (int) (getPaddingTop() + getPaddingBottom() + (h - getPaddingLeft() - getPaddingRight() - spacing * 2) / 3 * 2 + (h - getPaddingLeft() - getPaddingRight() - spacing) / 2+ spacing * 2);
    } else if (childCount == 9) {
      height = h + getPaddingTop() + getPaddingBottom();
    }
    setMeasuredDimension(widthSize, height);
  }

  /**
   * The given loader is wrapped rather than passed on, so every load goes through FlowImageLoader,
   * which chooses between thumbnail and full image by child count.
   */
  @Override public void setImageLoader(ImageLoader imageLoader) {
    flowImageLoader = new FlowImageLoader(imageLoader);
    super.setImageLoader(flowImageLoader);
  }

  /**
   * position is ignored and every child collapses to an empty rectangle at the origin until
   * onLayout places them again.
   */
  @Override protected void resetSingleChild(int position) {
    int childCount = getChildCount();
    //将可见的区域清空，等待重新layout
    for(int i = 0; i< childCount; i++) {
      View child = getChildAt(i);
      child.layout(0, 0, 0, 0);
    }

  }

  /**
   * Decorates another loader and reads the child count at each load call, so the choice follows
   * the grid's current contents.
   */
  private class FlowImageLoader implements ImageLoader {
    private ImageLoader delegate;

    public FlowImageLoader(ImageLoader delegate) {
      this.delegate = delegate;
    }

    @Override public void load(Context context, ImageView imageView, ImageInfo imageInfo) {
      boolean onlyOneImage = getChildCount() == 1;
      if (onlyOneImage) {
        delegate.load(context, imageView, imageInfo);
      } else {
        // with several images, load the thumbnail as the main image
        ImageInfo smallImage = new ImageInfo();
        // A new ImageInfo is changed instead of imageInfo, so the caller's object keeps both of
        // its URLs.
        smallImage.copy(imageInfo);
        smallImage.bigImageUrl = imageInfo.thumbnailUrl;
        smallImage.thumbnailUrl = "";
        delegate.load(context, imageView, smallImage);
      }
    }
  }
}
