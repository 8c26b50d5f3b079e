/*
 * Lists recent group contacts in a RecyclerView, loading the data asynchronously. refresh starts a
 * LoadContactsTask that runs a ContactLoader in the background; the loader reports lists through
 * onData, and each list is swapped in on the main thread via setContactList, which redraws the
 * list. Each row shows the contact id and a default group icon at first, then TeamAvatarCache
 * fills in the team name and avatar if the row still shows that contact. Clicks on a row are
 * forwarded to the OnPageChangeListener with the adapter position.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.present.uikit.contact.core.item.ContactItem2;
import com.obvolio.radar.tv.present.uikit.contact.core.item.ContactItemFilter;
import com.obvolio.radar.tv.presenter.im.contact.core.model.ContactItemData;
import com.obvolio.radar.tv.presenter.im.contact.core.model.ContactList;
import com.obvolio.radar.tv.presenter.im.contact.core.model.ContactLoader;
import com.obvolio.radar.tv.presenter.im.contact.core.model.ContactProvider;
import com.obvolio.radar.tv.presenter.im.contact.core.model.ContactQuery;
import com.obvolio.radar.tv.presenter.im.contact.core.filter.ContactFilterTask;
import com.obvolio.radar.tv.presenter.im.contact.core.filter.ContactResult;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.im.TeamAvatarCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecentContactAdapter extends RecyclerView.Adapter<RecentContactAdapter.RecentContactViewHolder> {


    private Context context;
    private ContactItemFilter contactFilter;
    private ContactList contactList; // 全量数据
    private ContactProvider contactProvider;
    private ContactResult contactListener;
    /**
     * Tasks still running; each removes itself in onPostExecute or onCancelled, so the list only
     * holds unfinished loads and can be used to cancel them.
     */
    private final List<LoadContactsTask> loadTasks = new ArrayList<>();
    private OnPageChangeListener itemListener;

    @Override
    public int getItemCount() {
        return contactList != null ? contactList.getCount() : 0;
    }

    /**
     * True when no list has been loaded yet or the loaded list is empty; refresh(false) only
     * reloads in that case.
     */
    public boolean hasMore() {
        return contactList != null ? contactList.isEmpty() : true;
    }

    public RecentContactAdapter(Context context, ContactProvider provider, ContactResult listener) {
        this.context = context;
        this.contactProvider = provider;
        this.contactListener = listener;
    }


    @Override
    public RecentContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_recent_contact, parent, false);

        // The holder gets the adapter so that its click handler can reach itemListener.
        return new RecentContactViewHolder(itemView, this);
    }

    public static class RecentContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener    {
        /**
         * A weak reference, so a holder that outlives the adapter does not keep it alive; onClick
         * returns early if the adapter is gone.
         */
        private WeakReference<RecentContactAdapter> adapterRef ;
        private ImageView avatarView;
        private TextView nameText;
        private TextView messageText;
        private TextView timeText;

        public RecentContactViewHolder(View itemView, RecentContactAdapter adapter) {
            super(itemView);
            adapterRef = new WeakReference<>(adapter);
            avatarView = itemView.findViewById(R.id.iv_icon);
            nameText = itemView.findViewById(R.id.tv_name);
            messageText = itemView.findViewById(R.id.tv_message);
            timeText = itemView.findViewById(R.id.tv_time);
            // Message and time texts are hidden for every row; only the icon and the name are
            // shown.
            messageText.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            RecentContactAdapter adapter = adapterRef.get();
            int position = getAdapterPosition();
            // NO_POSITION means the holder is no longer bound to a row, for example during
            // removal, so there is no valid position to report.
            if (adapter == null || position == RecyclerView.NO_POSITION) {
                return;
            }
            OnPageChangeListener otherListener = adapter.itemListener;
            // Only clicks on the whole item view are reported; other views routed here are
            // ignored.
            if (otherListener != null && v == itemView) {
                otherListener.onPageChanged(position);
                return;
            }
        }
    }


    public void setItemListener(OnPageChangeListener itemListener){
        this.itemListener=itemListener;
    }

    @Override
    public void onBindViewHolder(RecentContactViewHolder holder, int position) {
        // Items are cast to ContactItem2 so that their ContactItemData can be read.
        ContactItem2 contactItem = (ContactItem2) contactList.getItem(position);
        if (contactItem != null) {
            ContactItemData data = contactItem.getContactData();
            // Both views are tagged with the contact id so that the asynchronous avatar callback
            // can check whether this holder still shows the same contact.
            holder.nameText.setTag(data.getContactId());
            holder.avatarView.setTag(data.getContactId());
            // The id is shown as a placeholder name until the avatar cache supplies the team name.
            holder.nameText.setText(data.getContactId());
            holder.avatarView.setImageResource(R.drawable.icon_group_chat_default);
            // The callback may arrive after the holder has been recycled for another row.
            TeamAvatarCache.getInstance().loadTeamAvatar(data.getContactId(), new TeamAvatarCache.AvatarLoadCallback() {
                @Override
                public void onAvatarLoaded(String tid, String teamName, Bitmap teamAvatarBitmap) {
                    // Comparing the id with the name tag drops results for a contact the holder no
                    // longer shows, so a late avatar cannot overwrite another team's row.
                    if (tid.equals(holder.nameText.getTag())) {
                        holder.nameText.setText(teamName);
                        holder.avatarView.setImageBitmap(teamAvatarBitmap);
                    }
                }
            });
        }
    }

    public ContactList getContactList() {
        return contactList;
    }

    public final boolean refresh(boolean forceRefresh) {
        if (forceRefresh || hasMore()) {
            // refresh never cancels earlier tasks, so concurrent loads may overlap; whichever task
            // publishes last sets the list shown.
            loadData(null, false);
            return true;
        }

        return false;
    }

    private void loadData(ContactFilterTask filterTask, boolean cancelPreviousTask) {
        if (cancelPreviousTask) {
            for (LoadContactsTask task : loadTasks) {
                task.cancel(true); // 如果该任务没有开始过滤将取消，已完成过滤将不受影响
            }
        }

        // The task constructor registers itself as the loader's listener, so results come back
        // through onData.
        LoadContactsTask task = new LoadContactsTask(
                new ContactLoader(filterTask, contactListener, contactFilter));
        task.execute();
        // The task is tracked after execute so that a later loadData with cancelPreviousTask can
        // cancel it.
        this.loadTasks.add(task);
    }

    private void setContactList(ContactList contactList) {
        this.contactList = contactList;

        applyUnreadCounts(contactList.getUnreadCounts());

        // A full redraw is done on every emission, because the whole list object is replaced
        // rather than changed item by item.
        notifyDataSetChanged();
    }

    private void removeTask(LoadContactsTask task) {

        loadTasks.remove(task);
    }

    private void applyUnreadCounts(Map<String, Integer> uiInfos) {

    }


    /**
     * onData runs on the background thread. publishProgress hands each list to onProgressUpdate
     * on the main thread, where the adapter data is swapped. Every emission replaces the previous
     * list.
     */
    private class LoadContactsTask extends AsyncTask<Void, Object, Void> implements ContactLoader.ContactLoadListener {
        final ContactLoader loader;

        public LoadContactsTask(ContactLoader loader) {
            loader.setLoadListener(this);
            this.loader = loader;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... nothing) {
            // The query is built from the provider passed to the constructor; the loader runs on
            // the background thread and reports each result through onData.
            loader.load(new ContactQuery(contactProvider));
            return null;
        }

        @Override
        protected void onCancelled() {
            // AsyncTask calls onCancelled and onPostExecute on the main thread, so loadTasks is
            // only changed from there and from loadData.
            removeTask(this);
            LogUtil.debug("debug_log", "TeamAdapter --> onCancelled() ");
        }

        @Override
        protected void onProgressUpdate(Object... value) {
            LogUtil.debug("debug_log", "TeamAdapter --> onProgressUpdate() ");
            ContactList all = (ContactList) value[0];
            boolean forceRefresh = (Boolean) value[1];
            // Runs on the main thread, where changing the adapter data and notifying the
            // RecyclerView is allowed.
            setContactList(all);
        }

        @Override
        protected void onPostExecute(Void nothing) {
            LogUtil.debug("debug_log", "TeamAdapter --> onPostExecute() ");
            removeTask(this);
        }

        @Override
        public boolean shouldCancel(ContactLoader loader) {
            // Lets the loader check between steps whether this task was cancelled by loadData.
            return isCancelled();
        }

        @Override
        public void onData(ContactLoader loader, ContactList all,
                            boolean forceRefresh) {
            LogUtil.debug("debug_log", "TeamAdapter --> onData() ");
            publishProgress(all, forceRefresh);
        }
    }
}
