/*
 * An abstract RecyclerView adapter base that holds the item list, the context, a LayoutInflater
 * and the click listeners that subclasses hand to their view holders. Subclasses still supply view
 * creation and binding. The list is kept by reference and none of the mutators notifies
 * RecyclerView, so callers must send the matching notify call after changing items.
 */
package com.obvolio.radar.tv.ui.view.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 *  列表通用Adapter
 *
 */
public abstract class BaseListAdapter<E, VH extends ClickableViewHolder> extends RecyclerView.Adapter<VH> implements
        DataProvider<E> {

    protected OnItemClickListener onItemClickListener;
    protected OnItemLongClickListener onItemLongClickListener;
    protected Context context;
    protected LayoutInflater inflater;
    private List<E> items;

    /**
     * Starts with a null list, which getItemCount reports as zero items until setItems or addItems
     * supplies one.
     */
    public BaseListAdapter(Context context) {
        this(context, null);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Throws NullPointerException while the list is null and IndexOutOfBoundsException for a
     * position outside 0 to size-1.
     */
    public E getItem(int position) {
        return items.get(position);
    }
    
    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public BaseListAdapter(Context context, List<E> items) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setItems(List<E> items) {
        this.items = items;
    }

    public List<E> getItems() {
        return items;
    }

    /**
     * Removes only the first element equal to item. It does nothing when the list is null.
     */
    public void removeItem(E item) {
        if (items != null) {
            items.remove(item);
        }

    }

    /**
     * With no list yet, the added list itself becomes the backing list. Otherwise the new items
     * are inserted at start, which must lie between 0 and the current size.
     */
    public void addItems(int start, List<E> added) {
        if (items == null) {
            items = added;
        } else {
            items.addAll(start, added);
        }
    }
}
