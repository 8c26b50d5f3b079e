/*
 * Lists message conversations, one row per Message, and takes each row's title and icon from two
 * static tables keyed by the message's type string. ConversationViewHolder hands the base
 * adapter's click and long-click listeners to ClickableViewHolder. Each bind fills the name,
 * content, icon, time and unread marker from the item at that position.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.im.Message;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseListAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.ClickableViewHolder;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;
import com.obvolio.radar.tv.util.ThemeColors;
import com.obvolio.radar.tv.util.TimeUtils;

import java.util.HashMap;

public class ConversationAdapter extends BaseListAdapter<Message, ConversationAdapter.ConversationViewHolder> {
    /**
     * Both tables use the keys "1" to "3". For a type outside them the title lookup gives null
     * text, and the icon lookup throws a NullPointerException when its result is unboxed for
     * setImageResource.
     */
    public static HashMap<String, Integer> iconResByType = new HashMap<>(3);
    public static HashMap<String, String> titleByType = new HashMap<>(3);

    static {
        iconResByType.put("1", R.drawable.icon_co_ls);
        iconResByType.put("2", R.drawable.icon_co_account);// My Account
        iconResByType.put("3", R.drawable.icon_withdrawal);// Activity
        titleByType.put("1", "System Message");
        titleByType.put("2", "My Account");// My Account
        titleByType.put("3", "Activity");// Activity
    }

    public ConversationAdapter(Context context) {
        super(context);
    }

    @Override
    public ConversationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConversationViewHolder(inflater.inflate(R.layout.item_conversation,
                parent, false), onItemClickListener, onItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(ConversationViewHolder holder, int position) {
        final Message msg = getItem(position);
        holder.nameText.setText(titleByType.get(msg.getType()));
        holder.messageText.setText(msg.getContent());
        holder.iconImage.setImageResource(iconResByType.get(msg.getType()));
        // send_time is a string of seconds, which is parsed and scaled to milliseconds, so "120"
        // becomes 120000. A non-numeric string throws NumberFormatException.
        holder.timeText.setText(TimeUtils.formatChatTime(Long.parseLong(msg.getSend_time()) * 1000));

        // Only a read_time of exactly "0" shows the unread dot, and any other value, null
        // included, hides it. Setting the dot in both branches resets recycled rows.
        if ("0".equals(msg.getRead_time())) {
            holder.unreadHint.setVisibility(View.VISIBLE);
        } else {
            holder.unreadHint.setVisibility(View.GONE);
        }
    }

    public static class ConversationViewHolder extends ClickableViewHolder {
        TextView nameText;
        TextView messageText;
        TextView timeText;
        View unreadHint;
        ImageView iconImage;

        public ConversationViewHolder(View itemView, OnItemClickListener onItemClickListener, OnItemLongClickListener onItemLongClickListener) {
            super(itemView, onItemClickListener, onItemLongClickListener);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            messageText = (TextView) itemView.findViewById(R.id.tv_message);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            iconImage = (ImageView) itemView.findViewById(R.id.iv_icon);
            unreadHint = itemView.findViewById(R.id.view_unread_hint);
            // The theme background is applied once, when the holder is created, not on each bind.
            unreadHint.setBackgroundResource(ThemeColors.getUnreadHintBackground());
        }
    }
}
