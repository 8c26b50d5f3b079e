/*
 * Shows a mixed search result list where each SearchResultItem's type picks the row: type 1
 * inflates a label row, and any other type inflates a contact row with avatar, nickname and select
 * icon. The select icon appears only for uids that ContactManager reports as contacts. Its look
 * depends on the optional ContactItemFilter, which marks rows unselectable, and on the selectedIds
 * set, which callers edit through addSelectedId and removeSelectedId. Clicks on selectable contact
 * rows go to the OnPageChangeListener with the row position. The adapter never changes selectedIds
 * itself, so for an icon to change the set must be updated and the row rebound.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.m.search.SearchResultItem;
import com.obvolio.radar.tv.presenter.session.AccountManager;
import com.obvolio.radar.tv.presenter.im.contact.core.model.ContactItemConverter;
import com.obvolio.radar.tv.presenter.session.im.ContactManager;
import com.obvolio.radar.tv.present.uikit.contact.core.item.ContactItem2;
import com.obvolio.radar.tv.present.uikit.contact.core.item.ContactItemFilter;
import com.obvolio.radar.tv.service.bean.RoomSearchBean;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation;
import com.obvolio.radar.tv.util.StringUtility;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.HashSet;
import java.util.List;

public class ChatSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Uids of the chosen contacts, read in onBindViewHolder to pick the green checked icon;
     * getSelectedIds hands out this same set, so edits through that reference also affect later
     * binds.
     */
    private HashSet<String> selectedIds = new HashSet<>();
    /**
     * Receives the row position of clicks on selectable contact rows; while it is null, clicks do
     * nothing.
     */
    private OnPageChangeListener listener;

    /**
     * May be null, in which case getItemCount reports 0; the other methods index it directly, and
     * it is held by reference as passed in.
     */
    private List<SearchResultItem> items;

    private Context context;

    /**
     * Optional; when set, a uid for which filter.filter returns true makes that row unselectable.
     */
    private ContactItemFilter filter;

    public ChatSearchAdapter(Context context, List<SearchResultItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Builds a ContactItem2 only when the row has type 2 and AccountManager has UserInfo for the
     * bean's uid; a null or empty list, any other type, or an unknown user yields null. When the
     * list is non-empty, position must lie inside it, since items.get is called without a range
     * check.
     */
    public ContactItem2 createContactItem(int position) {
        if (items != null && items.size() > 0) {
            if (items.get(position).getType() == 2) {
                RoomSearchBean bean = items.get(position).getBean();
                UserInfo userInfo = AccountManager.getInstance().getUserInfo(bean.getUid());
                if(userInfo!=null){
                    return new ContactItem2(ContactItemConverter.convert(userInfo), 1);
                }
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item type is used unchanged as the view type, so onCreateViewHolder receives it
        // directly.
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // A null item is skipped, so the holder keeps whatever it showed before.
        SearchResultItem item = items.get(position);
        if (item != null) {
            if (viewHolder instanceof ChatLabelViewHolder) {
                ((ChatLabelViewHolder) viewHolder).label.setText(item.getLabel());
            }
            if (viewHolder instanceof ContactViewHolder) {
                RoomSearchBean bean = item.getBean();
                ContactViewHolder contactViewHolder = (ContactViewHolder) viewHolder;

                // The avatar URL passes through StringUtility.toSmallIcon before loading, and the
                // placeholder and rounded-corner transform are set on this builder before into()
                // starts the request.
                DrawableRequestBuilder builder = Glide
                        .with(context).load(StringUtility.toSmallIcon(bean.getUserImg()));

                builder
                        .placeholder(R.drawable.icon_user_round_default)
                        .transform(new RoundedCornersTransformation(context));

                builder.into(contactViewHolder.avatar);
                contactViewHolder.nickname.setText(bean.getUname());

                // True when isItemSelectable returns false. Such rows get the grey checked icon and
                // their clicks are ignored.
                boolean unselectable = !isItemSelectable(position);
                // Non-contacts get no icon at all, so filter and selection state only matter for
                // users ContactManager knows as contacts. For example, a contact uid in
                // selectedIds that the filter does not reject shows the green icon, while the same
                // uid rejected by the filter shows grey whatever selectedIds holds.
                if (ContactManager.getInstance().isContact(bean.getUid())) {
                    contactViewHolder.selectIcon.setVisibility(View.VISIBLE);
                    if (unselectable) {
                        contactViewHolder.selectIcon.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_grey);
                    } else { // 正常状态下，显示已选中/未选中状态
                        if (selectedIds.contains(bean.getUid())) {
                            contactViewHolder.selectIcon.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_green);
                        } else {
                            contactViewHolder.selectIcon.setBackgroundResource(R.drawable.nim_contact_checkbox_unchecked);
                        }
                    }
                } else {
                    contactViewHolder.selectIcon.setVisibility(View.GONE);
                }

                // A new listener is set on every bind and replaces the one from the row's previous
                // use; it uses the position and unselectable value of this bind.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener == null) {
                            return;
                        }
                        if (unselectable) {//如果点击的选项是不允许选中的，那么啥也不做
                            return;
                        } else {//否则选中或者不选中
                            listener.onPageChanged(position);
                        }
                    }
                });

            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Value 1 is the label type from getItemViewType; every other value, including 2, gets the
        // contact layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_new_chat_label_holder, parent, false);
            return new ChatLabelViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_new_chat_search, parent, false);
            return new ContactViewHolder(view);
        }
    }

    public void setListener(OnPageChangeListener listener) {
        this.listener = listener;
    }


    /**
     * Holds only the label TextView and sets no click handling.
     */
    public static class ChatLabelViewHolder extends RecyclerView.ViewHolder {

        private TextView label;

        public ChatLabelViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.new_chat_label);
        }
    }

    public static class ContactViewHolder extends RecyclerView.ViewHolder {

        protected ImageView avatar;

        protected ImageView selectIcon;

        protected TextView nickname;
        public ContactViewHolder(View itemView) {
            super(itemView);
            selectIcon = itemView.findViewById(R.id.imgSelect);
            avatar = itemView.findViewById(R.id.img_head);
            nickname = itemView.findViewById(R.id.tv_nickname);
        }
    }

    /**
     * 联系人是否可选
     */
    public boolean isItemSelectable(int position) {
        // Returns false only when a filter is set and filter.filter returns true for the row's
        // uid; rows with no bean, and all rows while no filter is set, count as selectable.
        // Example: with a filter returning true for "42", the row whose bean uid is "42" is
        // unselectable and, if it is a contact, shows the grey icon.
        RoomSearchBean bean = items.get(position).getBean();
        if(bean == null){
            return true;
        }
        if (filter != null && bean != null) {
            return !filter.filter(bean.getUid());
        } else {
            return true;
        }
    }


    /**
     * Takes effect on the next bind; rows already on screen keep their current icons.
     */
    public final void setFilter(ContactItemFilter filter) {
        this.filter = filter;
    }

    /**
     * The set ignores duplicates, and rows show the change only after they are rebound.
     */
    public final void addSelectedId(String account) {
        selectedIds.add(account);
    }

    /**
     * Returns the adapter's own set, not a copy.
     */
    public HashSet<String> getSelectedIds() {
        return selectedIds;
    }

    /**
     * Removing a uid that is not in the set does nothing.
     */
    public final void removeSelectedId(String account) {
        selectedIds.remove(account);
    }
}
