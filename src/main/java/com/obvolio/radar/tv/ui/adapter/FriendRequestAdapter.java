/*
 * Lists friend requests grouped per account in FriendMessageWrap items and binds each row from the
 * wrap's first SystemMessage. Display name and avatar come from UserInfoCache; the message text,
 * time and status come from that message. The selectable flag, set through setSelectable, shows or
 * hides a per-row checkbox. Tapping the checkbox flips the wrap's isCheck, mirrors it in the
 * checkbox's selected state and reports the click through the item click listener. Rows whose
 * request is ignored or passed show a status label instead of the time and disable the checkbox.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.FriendMessageWrap;
import com.obvolio.radar.tv.presenter.session.im.UserInfoCache;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseListAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.ClickableViewHolder;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;
import com.obvolio.radar.tv.util.ChatImageTransforms;
import com.obvolio.radar.tv.util.TimeUtils;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

public class FriendRequestAdapter extends BaseListAdapter<FriendMessageWrap, FriendRequestAdapter.FriendRequestViewHolder> {
    /**
     * Shared by every row and read in bind, so a change shows only after a rebind, which
     * setSelectable triggers.
     */
    private boolean selectable;

    public FriendRequestAdapter(Context context) {
        super(context);
    }

    public boolean getSelectable() {
        return selectable;
    }

    @Override
    public void onBindViewHolder(FriendRequestViewHolder holder, int position) {
        FriendMessageWrap wrap = getItem(position);
        holder.bind(context, wrap);
    }

    @Override
    public FriendRequestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_friend_request, parent, false);
        return new FriendRequestViewHolder(view, onItemClickListener, onItemLongClickListener);
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        // Rebinds every row so each checkbox's visibility follows the new flag.
        notifyDataSetChanged();
    }

    /**
     * Non-static so that bind can read the adapter's selectable field.
     */
    public class FriendRequestViewHolder extends ClickableViewHolder {

        ImageView icon;
        TextView name;
        TextView message;
        TextView time;
        ImageView unread;
        ImageView mute;
        TextView status;
        ImageView checkBox;



        public FriendRequestViewHolder(View itemView, OnItemClickListener onItemClickListener,
                                       OnItemLongClickListener onItemLongClickListener) {
            super(itemView, onItemClickListener, onItemLongClickListener);
            icon = itemView.findViewById(R.id.iv_icon);
            name = itemView.findViewById(R.id.tv_name);
            message = itemView.findViewById(R.id.tv_message);
            time = itemView.findViewById(R.id.tv_time);
            unread = itemView.findViewById(R.id.iv_unread);
            mute = itemView.findViewById(R.id.iv_mute);
            status = itemView.findViewById(R.id.tv_status);

            checkBox = itemView.findViewById(R.id.iv_check);
            // The tag holds the wrap set in bind, so the click updates whichever item the row
            // currently shows. The new state is taken from the view before it flips: an unselected
            // box sets isCheck true and then becomes selected. onItemClickListener is called
            // without a null check, so it must be set before rows are created.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FriendMessageWrap wrap = (FriendMessageWrap) v.getTag();
                    wrap.isCheck = !v.isSelected();
                    checkBox.setSelected(!v.isSelected());
                    onItemClickListener.onItemClick(v, getLayoutPosition());
                }
            });
            // The mute icon is hidden once here, and bind never shows it.
            mute.setVisibility(View.GONE);
        }

        public void bind(Context context, FriendMessageWrap wrap) {
            name.setText(UserInfoCache.getInstance().getDisplayName(wrap.account));
            // The wrap must hold at least one system message; only the first one drives the row.
            SystemMessage sm = wrap.systemMessages.get(0);
            message.setText(sm.getContent());
            time.setText(TimeUtils.formatChatTime(sm.getTime()));
            unread.setVisibility(wrap.unreadCount > 0 ? View.VISIBLE : View.GONE);
            status.setText(getStatusText(sm));
            checkBox.setVisibility(selectable ? View.VISIBLE : View.GONE);
            // Links the checkbox to this wrap for the click handler above.
            checkBox.setTag(wrap);
            String url = UserInfoCache.getInstance().getAvatarUrl(wrap.account);
            DrawableRequestBuilder builder = Glide
                    .with(context).load(url);
            builder.placeholder(R.drawable.message_user_avatar_default);
            builder.transform(ChatImageTransforms.getInstance(context)
                    .getCircleTransforms());
            // SOURCE keeps only the original download in the disk cache, not the
            // circle-transformed result.
            builder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            builder.into(icon);
            // Selection is restored from the model on every bind, so a recycled row does not keep
            // the checked state of its previous item.
            checkBox.setSelected(wrap.isCheck);
            // Ignored and passed requests are already handled, so the status text ("Ignored" or
            // "Added") replaces the time and the checkbox is disabled. Init and all other statuses
            // show the time and keep the checkbox enabled. Every branch sets both visibilities, so
            // a recycled row never carries over the previous item's layout.
            if (sm.getStatus() == SystemMessageStatus.ignored) {
                time.setVisibility(View.GONE);
                status.setVisibility(View.VISIBLE);
                checkBox.setEnabled(false);
            } else if (sm.getStatus() == SystemMessageStatus.passed) {
                time.setVisibility(View.GONE);
                status.setVisibility(View.VISIBLE);
                checkBox.setEnabled(false);
            } else if(sm.getStatus() == SystemMessageStatus.init){
                time.setVisibility(View.VISIBLE);
                status.setVisibility(View.GONE);
                checkBox.setEnabled(true);
            }else {
                time.setVisibility(View.VISIBLE);
                status.setVisibility(View.GONE);
                checkBox.setEnabled(true);
            }
        }

        //ignore pass
        private String getStatusText(SystemMessage sm) {
            if (sm.getStatus() == SystemMessageStatus.ignored) {
                return "Ignored";
            } else if (sm.getStatus() == SystemMessageStatus.passed) {
                return "Added";
            }
            return "";
        }
    }

}
