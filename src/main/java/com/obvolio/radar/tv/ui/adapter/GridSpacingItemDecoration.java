/*
 * Adds even gaps between the cells of a grid RecyclerView and paints them with one ColorDrawable.
 * getItemOffsets reserves the space and onDraw fills the same gaps. Both take the span count from
 * a grid or staggered layout manager and use the same last-row test. Instances come only from the
 * Builder, which turns dp values into pixels. The decoration assumes each item takes exactly one
 * span.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * When true, the last row also gets a bottom gap and a horizontal bar under it.
     */
    private boolean includeEdge;
    private int verticalSpacing;
    private int horizontalSpacing;
    private Drawable divider;

    private GridSpacingItemDecoration(int verticalSpacing, int horizontalSpacing, int color, boolean includeEdge) {
        this.verticalSpacing = verticalSpacing;
        this.includeEdge = includeEdge;
        this.horizontalSpacing = horizontalSpacing;
        // One drawable is reused for every bar and moved into place with setBounds before each
        // draw.
        divider = new ColorDrawable(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = getSpanCount(parent);
        int childCount = parent.getAdapter().getItemCount();
        int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

        // An item with no layout position gets no offsets.
        if (itemPosition < 0) {
            return;
        }

        // Assumes every item takes one span, so the column is simply the position modulo the span
        // count.
        int column = itemPosition % spanCount;

        int bottom;
        if (isLastRowOrColumn(parent, itemPosition, spanCount, childCount)) {
            bottom = includeEdge ? verticalSpacing : 0;
        } else {
            bottom = verticalSpacing;
        }
        // Splits horizontalSpacing so every cell gives up the same total width, while each pair of
        // neighbours adds up to one full gap. With 3 spans and 30px, column 0 gets left 0 and
        // right 20, column 1 gets 10 and 10, and column 2 gets 20 and 0. Each adjacent
        // right-plus-left then adds to 30.
        outRect.set(column * horizontalSpacing / spanCount, 0,
                horizontalSpacing - (column + 1) * horizontalSpacing / spanCount, bottom);
    }

    /**
     * Get column count
     *
     */
    private int getSpanCount(RecyclerView parent) {
        // Stays -1 for any other layout manager.
        int spanCount = -1;

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }

        return spanCount;
    }

    /**
     * For staggered grids the result depends on the orientation. VERTICAL uses the row check.
     * Otherwise an item ends a span group when (pos + 1) is a multiple of spanCount.
     */
    private boolean isLastRowOrColumn(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            return isInLastRow(pos, spanCount, childCount);

        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();


            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                return isInLastRow(pos, spanCount, childCount);
            } else {
                // A horizontal staggered grid treats an item as the end of its group when it is
                // the last one in each run of spanCount positions. For example, with 3 spans,
                // positions 2, 5 and 8 count as last.
                return (pos + 1) % spanCount == 0;
            }
        }

        return false;
    }

    /**
     * Works out the index where the last row begins and compares pos with it. With 7 items in 3
     * columns, 7 % 3 is 1, so the last row starts at 6. With 6 items it starts at 3, so positions
     * 3 to 5 count as last.
     */
    private boolean isInLastRow(int pos, int spanCount, int childCount) {
        int lines;
        if ((childCount % spanCount) == 0) {
            lines = childCount - spanCount;
            if (pos >= lines) {
                return true;
            }
        } else {
            lines = childCount - (childCount % spanCount);
            if (pos >= lines) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawHorizontalDividers(c, parent);
        drawVerticalDividers(c, parent);

    }

    private void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            int position = ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition();
            // Draws a bar under every child outside the last row, and under the last row too when
            // includeEdge is set. This matches the bottom offset from getItemOffsets.
            if (!isLastRowOrColumn(parent, position, getSpanCount(parent), parent.getAdapter().getItemCount()) || includeEdge) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // Margins are included so the bar covers the child's whole slot, not just the
                // view's bounds.
                final int left = child.getLeft() - params.leftMargin;
                final int right = child.getRight() + params.rightMargin;
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + verticalSpacing;
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    private void drawVerticalDividers(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            int adapterPosition = parent.getChildViewHolder(child).getAdapterPosition();
            // Cells in the last column get no bar on their right, which matches the zero right
            // offset given to column spanCount - 1. This test uses the adapter position, while the
            // offsets use the layout position.
            if ((adapterPosition + 1) % getSpanCount(parent) == 0) {

                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int top = child.getTop() - params.topMargin;
            // The height includes verticalSpacing, so the vertical bar also fills the corner where
            // it meets the horizontal bar below.
            final int bottom = child.getBottom() + params.bottomMargin + verticalSpacing;
            final int left = child.getRight() + params.rightMargin;
            // The last attached child gets a zero-width bar. Every other child gets a bar a full
            // horizontalSpacing wide.
            final int right = left + horizontalSpacing - ((i == childCount - 1) ? horizontalSpacing : 0);

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public static class Builder {

        private Resources resources;
        private boolean includeEdge;
        private int verticalSpacing;
        private int horizontalSpacing;
        private int dividerColor;

        public Builder(Context context) {
            resources = context.getResources();
            includeEdge = false;
            verticalSpacing = 0;
            horizontalSpacing = 0;
            dividerColor = 0;
        }

        /**
         * Takes dp and stores whole pixels. For example, 5dp at density 1.5 gives 7.5, which is
         * cut to 7.
         */
        public GridSpacingItemDecoration.Builder setVerticalSpacing(float verticalSpacing) {
            this.verticalSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, verticalSpacing, resources.getDisplayMetrics());
            return this;
        }

        public GridSpacingItemDecoration.Builder setHorizontalSpacing(float horizontalSpacing) {
            this.horizontalSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, horizontalSpacing, resources.getDisplayMetrics());
            return this;
        }

       /**
        * Any spacing left unset stays 0, which adds no offset and draws zero-size bars on that
        * axis.
        */
       public GridSpacingItemDecoration build(){
           return new GridSpacingItemDecoration(verticalSpacing,horizontalSpacing,dividerColor,includeEdge);
       }

    }


}
