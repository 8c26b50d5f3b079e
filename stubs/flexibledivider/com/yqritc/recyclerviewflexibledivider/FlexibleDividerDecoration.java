// Stand-in for recyclerview-flexibledivider (com.yqritc), which no registry serves: the members the app calls.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider under each row of a list, its colour, thickness, margins and visibility given per
 * position by providers (or fixed values); the last row gets none unless asked.
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    public interface VisibilityProvider {
        boolean shouldHideDivider(int position, RecyclerView parent);
    }

    public interface ColorProvider {
        int dividerColor(int position, RecyclerView parent);
    }

    public interface SizeProvider {
        int dividerSize(int position, RecyclerView parent);
    }

    protected final ColorProvider colorProvider;
    protected final SizeProvider sizeProvider;
    protected final VisibilityProvider visibilityProvider;
    protected final boolean showLastDivider;
    private final Paint paint = new Paint();

    protected FlexibleDividerDecoration(Builder<?> builder) {
        colorProvider = builder.colorProvider;
        sizeProvider = builder.sizeProvider;
        visibilityProvider = builder.visibilityProvider;
        showLastDivider = builder.showLastDivider;
    }

    private boolean hidden(int position, RecyclerView parent) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (position == RecyclerView.NO_POSITION || adapter == null) {
            return true;
        }
        if (!showLastDivider && position == adapter.getItemCount() - 1) {
            return true;
        }
        return visibilityProvider.shouldHideDivider(position, parent);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (!hidden(position, parent)) {
            outRect.set(0, 0, 0, sizeProvider.dividerSize(position, parent));
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (hidden(position, parent)) {
                continue;
            }
            paint.setColor(colorProvider.dividerColor(position, parent));
            canvas.drawRect(dividerBounds(position, parent, child, sizeProvider.dividerSize(position, parent)), paint);
        }
    }

    protected abstract Rect dividerBounds(int position, RecyclerView parent, View child, int size);

    @SuppressWarnings("unchecked")
    public static class Builder<T extends Builder<T>> {
        protected final Context context;
        protected final Resources resources;
        private ColorProvider colorProvider = (position, parent) -> 0xFFDDDDDD;
        private SizeProvider sizeProvider = (position, parent) -> 2;
        private VisibilityProvider visibilityProvider = (position, parent) -> false;
        private boolean showLastDivider;

        public Builder(Context context) {
            this.context = context;
            this.resources = context.getResources();
        }

        public T color(final int color) {
            return colorProvider((position, parent) -> color);
        }

        public T colorResId(int colorId) {
            return color(ContextCompat.getColor(context, colorId));
        }

        public T colorProvider(ColorProvider provider) {
            colorProvider = provider;
            return (T) this;
        }

        public T size(final int size) {
            return sizeProvider((position, parent) -> size);
        }

        public T sizeResId(int sizeId) {
            return size(resources.getDimensionPixelSize(sizeId));
        }

        public T sizeProvider(SizeProvider provider) {
            sizeProvider = provider;
            return (T) this;
        }

        public T visibilityProvider(VisibilityProvider provider) {
            visibilityProvider = provider;
            return (T) this;
        }

        public T showLastDivider() {
            showLastDivider = true;
            return (T) this;
        }
    }
}
