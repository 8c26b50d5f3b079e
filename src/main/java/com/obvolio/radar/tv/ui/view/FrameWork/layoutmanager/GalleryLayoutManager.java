package com.obvolio.radar.tv.ui.view.FrameWork.layoutmanager;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A gallery of cards in one row (or column): the list snaps so that one card sits in the centre,
 * that card is the selected one, and every card is handed to the PageTransformer with its
 * distance from the centre in card widths (0 in the centre, -1 / 1 its neighbours).
 */
public class GalleryLayoutManager extends LinearLayoutManager {

    public interface PageTransformer {
        void transformItem(GalleryLayoutManager galleryLayoutManager, View view, float itemPositionToCenterDiff);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(RecyclerView recyclerView, View item, int position);
    }

    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private PageTransformer itemTransformer;
    private OnItemSelectedListener onItemSelectedListener;
    private RecyclerView recyclerView;
    private int selectedPosition = RecyclerView.NO_POSITION;
    /** The card attach() centred, told to the listener once it is laid out. */
    private int initialPosition = RecyclerView.NO_POSITION;

    public GalleryLayoutManager(int orientation) {
        super(null, orientation, false);
    }

    public void setItemTransformer(PageTransformer itemTransformer) {
        this.itemTransformer = itemTransformer;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /** Takes over the list and shows the card at position in the centre. */
    public void attach(RecyclerView recyclerView, int position) {
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(this);
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View centre = snapHelper.findSnapView(GalleryLayoutManager.this);
                    if (centre != null) {
                        select(centre, getPosition(centre));
                    }
                }
            }
        });
        selectedPosition = position;
        initialPosition = position;
        scrollToPosition(position);
        recyclerView.post(() -> {
            View item = findViewByPosition(position);
            if (item != null) {
                int[] distance = snapHelper.calculateDistanceToFinalSnap(this, item);
                if (distance != null) {
                    recyclerView.scrollBy(distance[0], distance[1]);
                }
            }
        });
    }

    public int getCurrentSelectedPosition() {
        return selectedPosition;
    }

    private void select(View item, int position) {
        if (position == selectedPosition) {
            return;
        }
        selectedPosition = position;
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(recyclerView, item, position);
        }
    }

    private void transformChildren() {
        if (itemTransformer == null) {
            return;
        }
        boolean horizontal = getOrientation() == HORIZONTAL;
        float centre = (horizontal ? getWidth() : getHeight()) / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int size = horizontal ? child.getWidth() : child.getHeight();
            if (size == 0) {
                continue;
            }
            float childCentre = horizontal ? (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f
                    : (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f;
            itemTransformer.transformItem(this, child, (childCentre - centre) / size);
        }
    }

    /** Room before the first card and after the last (all cards are one size), so that either can sit in the centre. */
    private int centringPadding(boolean horizontal) {
        View card = getChildCount() == 0 || (getOrientation() == HORIZONTAL) != horizontal ? null : getChildAt(0);
        return card == null ? 0 : horizontal ? (getWidth() - getDecoratedMeasuredWidth(card)) / 2
                : (getHeight() - getDecoratedMeasuredHeight(card)) / 2;
    }

    @Override
    public int getPaddingLeft() {
        return super.getPaddingLeft() + centringPadding(true);
    }

    @Override
    public int getPaddingRight() {
        return super.getPaddingRight() + centringPadding(true);
    }

    @Override
    public int getPaddingTop() {
        return super.getPaddingTop() + centringPadding(false);
    }

    @Override
    public int getPaddingBottom() {
        return super.getPaddingBottom() + centringPadding(false);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        transformChildren();
        View initial = initialPosition == RecyclerView.NO_POSITION ? null : findViewByPosition(initialPosition);
        if (initial != null && onItemSelectedListener != null) {
            int position = initialPosition;
            initialPosition = RecyclerView.NO_POSITION;
            recyclerView.post(() -> onItemSelectedListener.onItemSelected(recyclerView, initial, position));
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        transformChildren();
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        transformChildren();
        return scrolled;
    }
}
