package com.obvolio.radar.tv.module.im.contact.core.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvolio.radar.tv.module.im.contact.core.viewholder.BaseContactAdapter;
import com.obvolio.radar.tv.present.uikit.contact.core.item.BaseContactItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows of a contact list; each kind of row (item type) is drawn by its own view holder class.
 */
public class ContactListAdapter extends BaseAdapter {
    private final List<BaseContactItem> items = new ArrayList<>();
    private final Map<Integer, Class<? extends BaseContactAdapter<? extends BaseContactItem>>> holders = new HashMap<>();
    private final List<Integer> types = new ArrayList<>();

    public void addViewHolder(int itemType, Class<? extends BaseContactAdapter<? extends BaseContactItem>> holder) {
        holders.put(itemType, holder);
        if (!types.contains(itemType)) {
            types.add(itemType);
        }
    }

    public void setItems(List<BaseContactItem> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BaseContactItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(1, types.size());
    }

    @Override
    public int getItemViewType(int position) {
        return Math.max(0, types.indexOf(items.get(position).getItemType()));
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseContactAdapter<BaseContactItem> holder;
        if (convertView == null) {
            try {
                holder = (BaseContactAdapter<BaseContactItem>) holders.get(items.get(position).getItemType())
                        .getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            convertView = holder.makeView(parent.getContext());
            convertView.setTag(holder);
        } else {
            holder = (BaseContactAdapter<BaseContactItem>) convertView.getTag();
        }
        holder.bind(this, position, items.get(position));
        return convertView;
    }
}
