/*
 * Search screen for IM contacts and teams. Each edit of the search box shows or hides the clear
 * button and passes the full text to a ContactSearcher, which was given this activity as its
 * IMSearchView. Results arrive in showSearchResults, which toggles the no-result panel and refills
 * the adapter. Tapping a contact or team row opens a chat with it, and subclasses can replace that
 * through onItemClick and reach the adapter directly. Dividers between rows are styled per
 * position by looking at the row below.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.im.ContactItem;
import com.obvolio.radar.tv.bean.im.IMSearchItem;
import com.obvolio.radar.tv.bean.im.LabelItem;
import com.obvolio.radar.tv.bean.im.MsgItem;
import com.obvolio.radar.tv.bean.im.TeamItem;
import com.obvolio.radar.tv.textutil.ActivityUtils;
import com.obvolio.radar.tv.chat.ContactSearcher;
import com.obvolio.radar.tv.friend.view.IMSearchView;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.adapter.IMSearchAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.util.ScreenUtil;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;

import java.util.List;

public class IMSearchActivity extends BaseActivity implements TextWatcher, IMSearchView, OnItemClickListener {
    ImageView searchBack;
    EditText searchEditText;
    ImageView searchClear;
    LinearLayout liveSearch;
    RecyclerView recyclerView;
    LinearLayout llSearch;
    LinearLayout llNoResult;
    /**
     * Protected so subclasses can look up the tapped item by position.
     */
    protected IMSearchAdapter adapter;
    private ContactSearcher presenter;

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onItemClick(View v, int position) {
        IMSearchItem item = adapter.getItem(position);
        if (item instanceof ContactItem) {
            // Contacts open a one-to-one chat keyed by account, and teams open a team chat keyed
            // by team id, both with ImUtil.routeDetail.
            ImUtil.openChat(IMSearchActivity.this, ((ContactItem) item).getNimUserInfo().getAccount(),
                    SessionTypeEnum.P2P.getValue(), ImUtil.routeDetail);
        } else if (item instanceof TeamItem) {
            ImUtil.openChat(IMSearchActivity.this, ((TeamItem) item).getTeam().getId(),
                    SessionTypeEnum.Team.getValue(), ImUtil.routeDetail);
        } else if (item instanceof MsgItem) {

        }
    }

    @Override
    public void showSearchResults(List<IMSearchItem> items) {
        // The no-result panel shows when items is null, or when the list is empty while the box
        // holds text. An empty list for an empty query keeps it hidden, so a cleared box shows no
        // error.
        if(items == null || (items.size() == 0 && !TextUtils.isEmpty(searchEditText.getText()))){
            llNoResult.setVisibility(View.VISIBLE);
        }else{
            llNoResult.setVisibility(View.GONE);
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
            case R.id.search_back:
                ActivityUtils.hideKeyboard(this);
                // Hides the keyboard before going back; the cancel text and the back arrow behave
                // the same.
                onBackPressed();
                break;
            case R.id.search_clear:
                // Clearing the text fires onTextChanged, which hides this button and runs a search
                // for the empty string.
                searchEditText.setText("");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_search);
        ButterKnife.bind(this);
        // Gives llSearch the transition name transit_view so a shared-element transition with that
        // name can animate it.
        ViewCompat.setTransitionName(llSearch, "transit_view");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new IMSearchAdapter(this);
        // The adapter is created before the divider providers below, which read its items whenever
        // dividers are drawn.
        recyclerView.setAdapter(adapter);
        // A divider followed by a label row differs in margin, color and size
        com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder builder = new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this);
        builder.marginProvider(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.MarginProvider() {
            @Override
            public int dividerLeftMargin(int i, RecyclerView recyclerView) {
                // Each provider looks at the row after divider position i; past the last row, next
                // stays null and the thin default applies. For rows [label, contact, contact,
                // label, team], the divider at 2 gets zero margins, the bold color and 14dp
                // height, while the one at 1 gets 14dp margins, the normal color and 0.4dp.
                IMSearchItem next = null;
                if (i + 1 < adapter.getItems().size()) {
                    next = adapter.getItem(i + 1);
                }
                if (next instanceof LabelItem) {
                    return 0;
                }
                return ScreenUtil.dip2px(getApplicationContext(), 14f);
            }

            @Override
            public int dividerRightMargin(int i, RecyclerView recyclerView) {
                IMSearchItem next = null;
                if (i + 1 < adapter.getItems().size()) {
                    next = adapter.getItem(i + 1);
                }
                if (next instanceof LabelItem) {
                    return 0;
                }
                return ScreenUtil.dip2px(getApplicationContext(), 14f);
            }
        });
        builder.colorProvider(new FlexibleDividerDecoration.ColorProvider() {
            @Override
            public int dividerColor(int i, RecyclerView recyclerView) {
                IMSearchItem next = null;
                if (i + 1 < adapter.getItems().size()) {
                    next = adapter.getItem(i + 1);
                }
                if (next instanceof LabelItem) {
                    return getResources().getColor(R.color.search_bold_div_color);
                }
                return getResources().getColor(R.color.conm_div_color);
            }
        });
        builder.sizeProvider(new FlexibleDividerDecoration.SizeProvider() {
            @Override
            public int dividerSize(int i, RecyclerView recyclerView) {
                IMSearchItem next = null;
                if (i + 1 < adapter.getItems().size()) {
                    next = adapter.getItem(i + 1);
                }
                if (next instanceof LabelItem) {
                    return ScreenUtil.dip2px(getApplicationContext(), 14f);
                }
                return ScreenUtil.dip2px(getApplicationContext(), 0.4f);
            }
        });
        recyclerView.addItemDecoration(builder.build());

        adapter.setOnItemClickListener(this);
        searchEditText.addTextChangedListener(this);

        // onTextChanged calls presenter, so it has to be set here in onCreate, before the user can
        // type.
        presenter = new ContactSearcher(this);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        searchClear.setVisibility(TextUtils.isEmpty(charSequence) ? View.GONE : View.VISIBLE);
        // Searches on every change with the whole current text, not only the changed span.
        presenter.search(charSequence.toString());
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
