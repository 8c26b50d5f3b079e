package com.obvolio.radar.tv.present.uikit.contact_selector.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.present.uikit.contact.core.item.ContactIdFilter;
import com.obvolio.radar.tv.presenter.session.im.UserInfoCache;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks friends of the current account. The accounts picked go back under "RESULT_DATA"; the ones
 * the option disables are shown checked and can't be changed.
 */
public class ContactSelectActivity extends BaseNavActivity {

    /** What the picker allows. */
    public static class Option implements Serializable {
        public String title;
        public boolean multi = true;
        public int maxSelectNum = Integer.MAX_VALUE;
        public String maxSelectedTip;
        public boolean allowSelectEmpty;
        public ArrayList<String> alreadySelectedAccounts;
        public ContactIdFilter itemDisableFilter;
    }

    private Option option;
    private final List<String> accounts = new ArrayList<>();
    private ListView listView;

    private static Intent createIntent(Activity activity, Option option, int type) {
        return new Intent(activity, ContactSelectActivity.class)
                .putExtra("EXTRA_DATA", option)
                .putExtra("search_type", type);
    }

    public static void startForResult(Activity activity, Option option, int requestCode, int type) {
        activity.startActivityForResult(createIntent(activity, option, type), requestCode);
    }

    public static void startForResult(Fragment fragment, Option option, int requestCode, int type) {
        fragment.startActivityForResult(createIntent(fragment.getActivity(), option, type), requestCode);
    }

    public static void start(Activity activity, Option option, int requestCode, int type) {
        startForResult(activity, option, requestCode, type);
    }

    public static void startSelect(Activity activity, Option option, int requestCode, int type) {
        startForResult(activity, option, requestCode, type);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_contact_select;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        option = (Option) getIntent().getSerializableExtra("EXTRA_DATA");
        if (option == null) {
            option = new Option();
        }
        setTitle2(option.title);
        setRightText2(getString(R.string.contact_select_confirm));

        accounts.addAll(NIMClient.getService(FriendService.class).getFriendAccounts());
        List<String> names = new ArrayList<>();
        for (String account : accounts) {
            names.add(UserInfoCache.getInstance().getUserDisplayName(account));
        }
        listView = (ListView) findViewById(R.id.lv_contacts);
        listView.setChoiceMode(option.multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < accounts.size(); i++) {
            if (isDisabled(accounts.get(i))) {
                listView.setItemChecked(i, true);
            }
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (isDisabled(accounts.get(position))) {
                listView.setItemChecked(position, true);
            } else if (listView.isItemChecked(position) && picked().size() > option.maxSelectNum) {
                listView.setItemChecked(position, false);
                Toast.makeText(this, option.maxSelectedTip, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private boolean isDisabled(String account) {
        return option.itemDisableFilter != null && option.itemDisableFilter.filter(account);
    }

    /** The accounts checked by the user (not the disabled ones). */
    private ArrayList<String> picked() {
        ArrayList<String> selected = new ArrayList<>();
        for (int i = 0; i < accounts.size(); i++) {
            if (listView.isItemChecked(i) && !isDisabled(accounts.get(i))) {
                selected.add(accounts.get(i));
            }
        }
        return selected;
    }

    @Override
    public void onRightClick() {
        ArrayList<String> selected = picked();
        if (selected.isEmpty() && !option.allowSelectEmpty) {
            return;
        }
        confirmSelection(selected);
    }

    public void confirmSelection(ArrayList<String> selected) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("RESULT_DATA", selected));
        finish();
    }
}
