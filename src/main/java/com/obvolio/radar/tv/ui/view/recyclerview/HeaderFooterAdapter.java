/*
 * Wraps another adapter and presents one position space: headers first, then the wrapped items,
 * then footers. Each header or footer is stored with its view and a view type equal to that view's
 * hashCode. onCreateViewHolder matches a type against the headers, then the footers, and only then
 * asks the wrapped adapter. An observer registered on the wrapped adapter re-announces its changes
 * with positions shifted by the header count. Because getItemCount and binding dereference the
 * wrapped adapter unguarded, one must be set before the RecyclerView uses this adapter.
 */
package com.obvolio.radar.tv.ui.view.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;

public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Ordered top to bottom; header i sits at outer position i.
     */
    private ArrayList<HeaderFooterInfo> headers = new ArrayList<>();

    private ArrayList<HeaderFooterInfo> footers = new ArrayList<>();
    private RecyclerView.Adapter wrappedAdapter;
    /**
     * Translates wrapped positions into outer ones. For example, with 2 headers, an insert of 4
     * items at wrapped position 3 is announced at outer position 5.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            HeaderFooterAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            HeaderFooterAdapter.this.notifyItemRangeChanged(positionStart + getHeaderCount(),
                    itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            HeaderFooterAdapter.this.notifyItemRangeInserted(positionStart + getHeaderCount(),
                    itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            // Example: with 2 headers, a move from 1 to 4 of 1 item becomes a change starting at 3
            // with count 3+1=4, covering outer positions 3 to 6.
            int headerCount = getHeaderCount();
            // A move is announced as a range change covering the shifted from and to positions,
            // not as a move.
            HeaderFooterAdapter.this.notifyItemRangeChanged(headerCount + Math.min(fromPosition, toPosition),
                    Math.abs(toPosition - fromPosition) + itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            HeaderFooterAdapter.this.notifyItemRangeRemoved(positionStart + getHeaderCount(),
                    itemCount);
        }
    };

    /**
     * The old adapter's rows are announced as removed before its observer is detached. The new
     * adapter is then observed and its rows are announced as inserted after the headers. The
     * adapter must not be null.
     */
    public void setWrappedAdapter(RecyclerView.Adapter adapter) {
        if (wrappedAdapter != null) {
            notifyItemRangeRemoved(getHeaderCount(), wrappedAdapter.getItemCount());
            wrappedAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        wrappedAdapter = adapter;
        wrappedAdapter.registerAdapterDataObserver(dataObserver);
        notifyItemRangeInserted(getHeaderCount(), wrappedAdapter.getItemCount());
    }

    /**
     * The view's hashCode becomes its view type, and each add triggers a full refresh.
     */
    public void addHeader(View header) {
        if (header == null) {
            throw new RuntimeException("header is null");
        }
        final HeaderFooterInfo info = new HeaderFooterInfo();
        info.view = header;
        info.viewType = header.hashCode();
        LogUtil.d(HeaderFooterAdapter.class.getSimpleName(),
                "Head view type " + info.viewType);
        headers.add(info);
        notifyDataSetChanged();
    }

    /**
     * Leaves the wrapped adapter null, so setWrappedAdapter must be called before this adapter is
     * counted or bound.
     */
    public HeaderFooterAdapter() {
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    public HeaderFooterAdapter(RecyclerView.Adapter adapter) {
        setWrappedAdapter(adapter);
    }

    /**
     * Matches by reference; a view that is not a footer leaves the list and the display unchanged.
     */
    public void removeFooter(View footer) {
        int pos = findViewIndex(footers, footer);
        if (pos >= 0) {
            footers.remove(pos);
            notifyDataSetChanged();
        }
    }

    public void removeHeader(View header) {
        int pos = findViewIndex(headers, header);
        if (pos >= 0) {
            headers.remove(pos);
            notifyDataSetChanged();
        }
    }

    /**
     * position must be between 0 and the header count, as ArrayList.add requires.
     */
    public void addHeaderAt(int position, View header) {
        if (header == null) {
            throw new RuntimeException("header is null");
        }
        final HeaderFooterInfo info = new HeaderFooterInfo();
        info.view = header;
        info.viewType = header.hashCode();
        LogUtil.d(HeaderFooterAdapter.class.getSimpleName(),
                "Head view type " + info.viewType);
        headers.add(position, info);
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return headers.size();
    }

    /**
     * True only for position 0; later headers return false.
     */
    public boolean isHeaderPosition(int position) {
        return getHeaderCount() > 0 && position == 0;
    }

    public boolean containsHeader(View header) {
        for (HeaderFooterInfo info : headers) {
            if (info.view == header) {
                return true;
            }
        }
        return false;
    }

    public void addFooter(View footer) {
        if (footer == null) {
            throw new RuntimeException("footer is null");
        }
        final HeaderFooterInfo info = new HeaderFooterInfo();
        info.view = footer;
        info.viewType = footer.hashCode();
        LogUtil.d(HeaderFooterAdapter.class.getSimpleName(),
                "Footer view type " + info.viewType);
        footers.add(info);
        notifyDataSetChanged();
    }

    public int getFooterCount() {
        return footers.size();
    }

    /**
     * True only for the very last position, not for every footer row.
     */
    public boolean isFooterPosition(int position) {
        int itemCount = getItemCount();
        return getFooterCount() > 0 && position == itemCount - 1;
    }

    @Override
    public int getItemCount() {
        // Example: 2 headers, 1 footer and 10 wrapped items give 13 rows.
        return getHeaderCount() + getFooterCount() + wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        final int contentCount = wrappedAdapter.getItemCount();
        final int headerCount = getHeaderCount();
        if (position < headerCount) {
            return headers.get(position).viewType;
        }
        // position between [headerCount,headerCount+contentCount)
        if (headerCount <= position && position < headerCount + contentCount) {
            return wrappedAdapter.getItemViewType(position - headerCount);
        }
        // Example: with 2 headers and 10 items, position 12 maps to footer index 12-10-2=0.
        int footerPosition = position - contentCount - headerCount;
        return footers.get(footerPosition).viewType;
    }

    private static int findTypeIndex(ArrayList<HeaderFooterInfo> collection, int type) {
        for (int i = 0; i < collection.size(); i++) {
            HeaderFooterInfo info = collection.get(i);
            if (info.viewType == type) {
                return i;
            }
        }
        return -1;
    }

    private static int findViewIndex(ArrayList<HeaderFooterInfo> collection, View view) {
        for (int i = 0; i < collection.size(); i++) {
            HeaderFooterInfo info = collection.get(i);
            if (info.view == view) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The span lookup is installed only if a GridLayoutManager is already set when the adapter
        // attaches, and it replaces any existing lookup.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    boolean isFullSpan = isHeaderPosition(position) || isFooterPosition(position);
                    // Rows for which isHeaderPosition or isFooterPosition is true span every
                    // column; all other rows take one span.
                    return isFullSpan ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int headerCount = getHeaderCount();
        // Header and footer rows are never bound, since their views are fixed. For a staggered
        // grid they are marked full span here instead.
        if (position >= headerCount && position < wrappedAdapter.getItemCount() + headerCount) {
            wrappedAdapter.onBindViewHolder(holder, position - headerCount);
        } else {
            // This is where we need to fix the full span for header and footer
            final ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams sflp = (StaggeredGridLayoutManager.LayoutParams) lp;
                sflp.setFullSpan(true);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogUtil.d(HeaderFooterAdapter.class.getSimpleName(), "onCreateViewHolder view type " + viewType);
        final int headerCount = getHeaderCount();
        final int footerCount = getFooterCount();
        // Headers are checked before footers, and both before the wrapped adapter. A wrapped view
        // type equal to a stored hashCode is therefore served by that header or footer view.
        int headerTypeIndex = findTypeIndex(headers, viewType);
        int footerTypeIndex = findTypeIndex(footers, viewType);
        if (headerTypeIndex >= 0 && headerTypeIndex < headerCount) {
            return new FixedViewHolder(headers.get(headerTypeIndex).view);
        } else if (footerTypeIndex >= 0 && footerTypeIndex < footerCount) {
            return new FixedViewHolder(footers.get(footerTypeIndex).view);
        }
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }


    /**
     * Minimal holder for header and footer views. It needs no binding because the stored view
     * instance itself is its item view.
     */
    public static class FixedViewHolder extends RecyclerView.ViewHolder {

        public FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Pairs a header or footer view with the view type derived from its hashCode.
     */
    private static class HeaderFooterInfo {
        private View view;
        private int viewType;
    }
}
