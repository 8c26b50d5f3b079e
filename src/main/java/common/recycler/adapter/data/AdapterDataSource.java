package common.recycler.adapter.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import common.recycler.adapter.RecyclerViewHolder;
import common.recycler.adapter.base.BaseRecyclerAdapter;
import common.recycler.adapter.base.ItemViewDelegate;

import java.util.ArrayList;
import java.util.List;

/** A recycler adapter whose rows are drawn by the first registered delegate that takes the item. */
public class AdapterDataSource<T> extends BaseRecyclerAdapter<T, RecyclerViewHolder> {
    private final List<ItemViewDelegate<T>> delegates = new ArrayList<>();

    public AdapterDataSource(Context context) {
        super(context);
    }

    public void register(ItemViewDelegate<T> delegate) {
        delegates.add(delegate);
    }

    public void setItemAdapter(ItemViewDelegate<T> delegate) {
        delegates.clear();
        delegates.add(delegate);
    }

    @Override
    public int getItemViewType(int position) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForItem(getItem(position), position)) {
                return i;
            }
        }
        throw new IllegalStateException("no delegate for item at " + position);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(delegates.get(viewType).getLayoutId(), parent, false);
        final RecyclerViewHolder holder = RecyclerViewHolder.create(context, view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return onItemLongClickListener != null
                        && onItemLongClickListener.onItemLongClick(v, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        delegates.get(holder.getItemViewType()).bindView(holder, getItem(position), position);
    }
}
