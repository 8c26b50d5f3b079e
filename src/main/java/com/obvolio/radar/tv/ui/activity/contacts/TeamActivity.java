/*
 * Lists the user's teams of the type passed in the "EXTRA_DATA_ITEM_TYPES" extra and opens a team
 * chat when a row is tapped. initView builds the adapter from a ContactDataProvider filtered by
 * that type and a one-section index, loads it and registers a TeamManager listener that reloads
 * the list; onDestroy removes that listener. A tap looks up the row in the adapter's ContactList
 * and opens the default chat for its team ID.
 */
package com.obvolio.radar.tv.ui.activity.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.im.ItemTypes;
import com.obvolio.radar.tv.presenter.session.im.TeamManager;
import com.obvolio.radar.tv.presenter.im.contact.core.model.ContactList;
import com.obvolio.radar.tv.presenter.im.contact.core.model.ContactItemData;
import com.obvolio.radar.tv.presenter.im.contact.core.model.ContactProvider;
import com.obvolio.radar.tv.present.uikit.contact.core.item.BaseContactItem;
import com.obvolio.radar.tv.present.uikit.contact.core.item.ContactItem2;
import com.obvolio.radar.tv.present.uikit.contact.core.provider.ContactDataProvider;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.ui.adapter.OnPageChangeListener;
import com.obvolio.radar.tv.ui.adapter.RecentContactAdapter;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

/**
 * 群列表界面。 该页面提供的功能有：
 * 查看已有群
 * <p/>
 */
public class TeamActivity extends BaseNavActivity {

    /**
     * view
     */
    private RecyclerView recyclerView;
    /**
     * Built in initView; the team listener and the tap handler both read it, and the listener is
     * registered only after it exists.
     */
    private RecentContactAdapter adapter;

    /**
     * Taken from the launch intent; it chooses both the title and the filter that
     * ContactDataProvider applies.
     */
    private int itemTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle2(getString(R.string.group_chat));
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener that initView added, matching observeTeams(true).
        observeTeams(false);
    }


    /**
     * Both branches pass the same teamListener field instance, so the unregister call matches the
     * earlier registration.
     */
    private void observeTeams(boolean register) {
        //监听群资料变更
        if (register) {
            TeamManager.getInstance().registerTeamListener(teamListener);
        } else {
            TeamManager.getInstance().unregisterTeamListener(teamListener);
        }
    }

    /**
     * A removed team or any change to the list reloads the whole adapter.
     */
    TeamManager.TeamListener teamListener = new TeamManager.TeamListener() {
        @Override
        public void onTeamRemoved(Team t) {
            adapter.refresh(true);
        }

        @Override
        public void onTeamsUpdated(List<Team> teams) {
            adapter.refresh(true);
        }
    };

    /**
     * 初始化列表View
     */
    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.advanced_team_recycler_view);
        // Tells RecyclerView its own size does not change with adapter content, so updates need no
        // new layout pass of the list itself.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        //设置分割线
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .marginResId(R.dimen.spacing_medium_bt, R.dimen.o_margin).colorResId(R.color.conm_div_color).sizeResId(R.dimen.divider_height).build());

        // 131074 表示高级群
        itemTypes = getIntent().getIntExtra("EXTRA_DATA_ITEM_TYPES", ItemTypes.TEAMS.ADVANCED_TEAM);
        // Any value other than ADVANCED_TEAM gets the normal-team title.
        setTitle(itemTypes == ItemTypes.TEAMS.ADVANCED_TEAM ? R.string.advanced_team : R.string.normal_team);
        // Puts every team row into one "?" section instead of alphabetical indexes.
        ContactProvider section = new UnknownIndexSection();
        ContactDataProvider userFilter = new ContactDataProvider(itemTypes);
        adapter = new RecentContactAdapter(this, section, userFilter);
        // Loads the data before the adapter is attached, so the first layout already has it.
        adapter.refresh(true);
        recyclerView.setAdapter(adapter);
        //群资料监听
        observeTeams(true);
        // Installs the row tap handler on this.adapter.
        setItemClickListener(this.adapter);
    }

    /**
     * The item type stored here is read back in initView, which falls back to ADVANCED_TEAM when
     * the extra is absent.
     */
    public static final void start(Context context, int itemType) {
        Intent intent = new Intent();
        intent.setClass(context, TeamActivity.class);
        intent.putExtra("EXTRA_DATA_ITEM_TYPES", itemType);
        context.startActivity(intent);
    }

    /**
     * Section provider with one index entry, "?"; team items map to it and all other item types
     * get no section.
     */
    private static class UnknownIndexSection extends ContactProvider {

        UnknownIndexSection() {
            addIndex("?", 0, "");
        }

        @Override
        public String getSectionName(BaseContactItem item) {
            // Any non-team item returns null and so belongs to no section.
            if (item.getItemType() != ContactItemData.TYPE_TEAM) {
                return null;
            }
            return "?";
        }
    }

    /**
     * *************************** 页面点击事件 ***********************************
     */

    protected void setItemClickListener(RecentContactAdapter adapter) {
        this.adapter.setItemListener(new OnPageChangeListener() {
            @Override
            public void onPageChanged(int position) {
                // The list can be null before data loads; then, or when the row or its ID is
                // missing, the tap does nothing.
                ContactList contactList = TeamActivity.this.adapter.getContactList();
                ContactItem2 contactItem = null;
                String tId = "";
                if (contactList != null) {
                    // The cast relies on every row in this list being a ContactItem2.
                    contactItem = (ContactItem2) contactList.getItem(position);
                    if (contactItem != null)
                        tId = contactItem.getContact().getContactId();
                    if (!TextUtils.isEmpty(tId)) {
                        ImUtil.openChatDefault(TeamActivity.this, tId, SessionTypeEnum.Team.getValue());
                    }
                }

            }
        });
    }


    @Override
    protected int getContentLayoutId() {
        // Layout that BaseNavActivity inflates below its navigation bar.
        return R.layout.activity_team_list;
    }

}
