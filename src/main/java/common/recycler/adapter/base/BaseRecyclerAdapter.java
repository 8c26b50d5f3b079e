package common.recycler.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import common.recycler.adapter.ItemClickListener;
import common.recycler.adapter.ItemLongClickListener;

import java.util.ArrayList;
import java.util.List;

/** A recycler adapter over a list of items, with click listeners that its rows hand clicks to. */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected final Context context;
    protected final LayoutInflater inflater;
    protected List<T> items = new ArrayList<>();
    protected ItemClickListener onItemClickListener;
    protected ItemClickListener itemClickListener;
    protected ItemLongClickListener onItemLongClickListener;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public BaseRecyclerAdapter(Context context, List<T> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items == null ? new ArrayList<T>() : items;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public List<T> getItems() {
        return items;
    }

    /** Shows these items (none when null). */
    public void setItems(List<T> newItems) {
        items = newItems == null ? new ArrayList<T>() : new ArrayList<>(newItems);
        notifyDataSetChanged();
    }

    public void setData(List<T> newItems) {
        setItems(newItems);
    }

    public void appendItems(List<T> more) {
        int start = items.size();
        items.addAll(more);
        notifyItemRangeInserted(start, more.size());
    }

    public void addItem(T item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void removeItem(T item) {
        int position = items.indexOf(item);
        if (position >= 0) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        onItemClickListener = listener;
        itemClickListener = listener;
    }

    public void setItemClickListener(ItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(ItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }
}
