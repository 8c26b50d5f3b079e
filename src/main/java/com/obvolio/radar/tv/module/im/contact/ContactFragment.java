package com.obvolio.radar.tv.module.im.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obvolio.radar.tv.module.im.common.fragment.ContactItem2;
import com.obvolio.radar.tv.module.im.contact.core.adapter.ContactListAdapter;
import com.obvolio.radar.tv.module.im.contact.core.viewholder.BaseContactAdapter;
import com.obvolio.radar.tv.present.uikit.contact.core.item.BaseContactItem;
import com.obvolio.radar.tv.presenter.session.im.ContactManager;
import com.obvolio.radar.tv.presenter.session.im.UserInfoCache;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The contacts list: the host's rows (from its ContactListener) above the current account's
 * friends by name; a friend opens the chat with them.
 */
public class ContactFragment extends ContactItem2 {
    static final int TYPE_FRIEND = 1;

    private ContactListener contactListener;
    private final ContactListAdapter adapter = new ContactListAdapter();

    /** A friend of the current account. */
    public static class FriendItem extends BaseContactItem {
        final String account;

        FriendItem(String account) {
            this.account = account;
        }

        @Override
        public String getDisplayName() {
            return UserInfoCache.getInstance().getUserDisplayName(account);
        }

        @Override
        public int getItemType() {
            return TYPE_FRIEND;
        }
    }

    public static class FriendViewHolder extends BaseContactAdapter<FriendItem> {
        private TextView nameView;

        @Override
        public View inflate(LayoutInflater inflater) {
            nameView = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, null);
            return nameView;
        }

        @Override
        public void bind(ContactListAdapter entry, int position, FriendItem data) {
            nameView.setText(data.getDisplayName());
        }
    }

    private final ContactManager.ContactListener friendsListener = new ContactManager.ContactListener() {
        @Override
        public void onFriendsAdded(List<String> accounts) {
            reload();
        }

        @Override
        public void onFriendsDeleted(List<String> accounts) {
            reload();
        }
    };

    public void setContactListener(ContactListener listener) {
        this.contactListener = listener;
        reload();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        adapter.addViewHolder(TYPE_FRIEND, FriendViewHolder.class);
        // The host's row kinds are known before the list asks how many kinds there are.
        reload();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            BaseContactItem item = adapter.getItem(position);
            if (item instanceof FriendItem) {
                ImUtil.openChatDefault(getActivity(), ((FriendItem) item).account, SessionTypeEnum.P2P.getValue());
            } else if (contactListener != null) {
                contactListener.onItemClick(view, item);
            }
        });
        ContactManager.getInstance().registerListener(friendsListener, true);
        return listView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ContactManager.getInstance().registerListener(friendsListener, false);
    }

    private void reload() {
        List<BaseContactItem> items = new ArrayList<>();
        if (contactListener != null) {
            for (BaseContactItem item : contactListener.provideItems()) {
                adapter.addViewHolder(item.getItemType(), contactListener.getViewHolderClass());
                items.add(item);
            }
        }
        List<FriendItem> friends = new ArrayList<>();
        for (String account : NIMClient.getService(FriendService.class).getFriendAccounts()) {
            friends.add(new FriendItem(account));
        }
        Collections.sort(friends, new Comparator<FriendItem>() {
            @Override
            public int compare(FriendItem a, FriendItem b) {
                return a.getDisplayName().compareToIgnoreCase(b.getDisplayName());
            }
        });
        items.addAll(friends);
        adapter.setItems(items);
    }
}
