package com.obvolio.radar.tv.ui.view.FrameWork.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.radar.tv.ui.view.FrameWork.bean.NavigationItem;

import java.util.List;

/** The main screen's bottom gallery: each card shows its item's current icon and red dot; a tap is reported with its position. */
public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View child, int position);
    }

    private final List<NavigationItem> items;
    private final Context context;
    private OnItemClickListener onItemClickListener;

    public NavigationAdapter(List<NavigationItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        FrameLayout card = new FrameLayout(context);
        card.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        ImageView icon = new ImageView(context);
        card.addView(icon, new FrameLayout.LayoutParams(size, size));
        View redDot = new View(context);
        GradientDrawable red = new GradientDrawable();
        red.setShape(GradientDrawable.OVAL);
        red.setColor(Color.RED);
        redDot.setBackground(red);
        card.addView(redDot, new FrameLayout.LayoutParams(size / 5, size / 5, Gravity.END | Gravity.TOP));
        return new ViewHolder(card, icon, redDot);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        NavigationItem item = items.get(position);
        holder.icon.setImageResource(item.getIcon());
        holder.redDot.setVisibility(item.isShowRedDot() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final View redDot;

        ViewHolder(View itemView, ImageView icon, View redDot) {
            super(itemView);
            this.icon = icon;
            this.redDot = redDot;
        }
    }
}
