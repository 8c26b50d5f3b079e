/*
 * Lets the user pick a chat target and hands it back to the calling screen as an activity result.
 * Filtered recent contacts come from a presenter and fill a list below a header row with
 * connections, group chat and search entries. Each header entry opens another picker for a result,
 * and onActivityResult passes on what it returns. A tapped row is returned after a send dialog.
 * Single picks come back as "session_id" plus "session_type" with RESULT_OK. Multi-picks from
 * connections come back as "session_ids" with result code 1000.
 */
package com.obvolio.radar.tv.ui.activity.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.adapter.RecentContactItem;
import com.obvolio.radar.tv.bean.RecentContactWrap;
import com.obvolio.radar.tv.chat.FilteredRecentPresenter;
import com.obvolio.radar.tv.friend.view.RecentContactView;
import com.obvolio.radar.tv.presenter.nim.team.TeamUtils;
import com.obvolio.radar.tv.present.uikit.contact_selector.activity.RepostContactSelectActivity;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.im.IMContactSelectSearchActivity;
import com.obvolio.radar.tv.ui.activity.im.SelectTeamActivity;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.ui.view.recyclerview.HeaderFooterAdapter;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import common.recycler.adapter.ItemClickListener;
import common.recycler.adapter.data.AdapterDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view, as the click listener for the three header entries, and as the
 * click listener for contact rows.
 */
public class RecentContactSelectActivity extends BaseActivity implements RecentContactView, View.OnClickListener, ItemClickListener {
    /**
     * Package-private so the generated ButterKnife binding can assign it; it stays null until
     * ButterKnife.bind runs in onCreate.
     */
    RecyclerView recyclerViewInit;

    /**
     * Created in onCreate with the "chat_type" extra; it pushes lists into showRecentContacts.
     */
    private FilteredRecentPresenter presenter;
    /**
     * Puts the header view in front of the contact rows, so list positions are shifted by its
     * header count relative to adapter indexes.
     */
    private HeaderFooterAdapter headerAdapter;
    private AdapterDataSource<RecentContactWrap> adapter;

    /**
     * The int goes under "chat_type" and the string under "type"; both extras are later forwarded
     * to the group and search pickers.
     */
    public static Intent newIntent(Context context, int type, String typeStr) {
        return new Intent(context, RecentContactSelectActivity.class).putExtra("type", typeStr).putExtra("chat_type", type);
    }

    @Override
    public void showRecentContacts(List<RecentContactWrap> recentContacts) {
        // Replaces the whole data set and redraws every row, not just the changed ones.
        adapter.setData(recentContacts);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are forwarded; a cancelled picker leaves this screen open so the
        // user can choose again.
        if (resultCode == Activity.RESULT_OK) {
            // Request 1001 comes from the group chat picker, so the returned ID is tagged as a
            // team session.
            if (requestCode == 1001) {
                String accountId = data.getStringExtra("session_id");
                Intent intent = new Intent();
                intent.putExtra("session_id", accountId);
                intent.putExtra("session_type", SessionTypeEnum.Team.getValue());
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else if (requestCode == 1000) {
                String accountId = data.getStringExtra("session_id");
                Intent intent = new Intent();
                intent.putExtra("session_id", accountId);
                intent.putExtra("session_type", SessionTypeEnum.P2P.getValue());
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else if (requestCode == 1002) {
                // Request 1002 comes from the connections picker. Its picked accounts are returned
                // under "session_ids" with result code 1000 instead of RESULT_OK, and an empty
                // list keeps this screen open.
                ArrayList<String> accounts = data.getStringArrayListExtra("RESULT_DATA");
                if (accounts.size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("session_ids", accounts);
                    setResult(1000, intent);
                    finish();
                }
            } else if (requestCode == 1004) {
                // Request 1004 comes from the search screen, and its pick is returned as a team
                // session.
                String accountId = data.getStringExtra("session_id");
                Intent intent = new Intent();
                intent.putExtra("session_id", accountId);
                intent.putExtra("session_type", SessionTypeEnum.Team.getValue());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The header views share this listener, so the clicked view's ID decides which picker to
        // open.
        int i = v.getId();
        if (i == R.id.ll_search) {
            Intent intent = new Intent(RecentContactSelectActivity.this, IMContactSelectSearchActivity.class);
            intent.putExtra("type", getIntent().getStringExtra("type"));
            // Shared-element transition from the tapped search bar under the name "transit_view";
            // the result arrives as request 1004.
            ActivityCompat.startActivityForResult(this,
                    intent,
                    1004, ActivityOptionsCompat.makeSceneTransitionAnimation(this, v, "transit_view").toBundle());
        } else if (i == R.id.ll_group_chat) {
            // Uses the same default of 1 for "chat_type" as onCreate does, so both see the same
            // value when the extra is missing.
            Intent intent = SelectTeamActivity.createIntent(RecentContactSelectActivity.this, getIntent().getIntExtra("chat_type", 1), getIntent().getStringExtra("type"));
            startActivityForResult(intent, 1001);
        } else if (i == R.id.ll_connects) {
            // The picker's result arrives as request code 1002 and is handled in onActivityResult.
            RepostContactSelectActivity.start(this, TeamUtils.createSelectOption(null, 100, "Connections"), 1002, 2);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_contact_select);
        // Has to follow setContentView, because the binding looks up recycler_view_init in the
        // inflated layout.
        ButterKnife.bind(this);
        ((NavigationView) findViewById(R.id.navigation)).setTitle("Select");
        recyclerViewInit.setLayoutManager(new LinearLayoutManager(this));


        // Inflated against the RecyclerView for its layout params but not attached, because the
        // header adapter adds it itself.
        View viewHeadContact = getLayoutInflater().inflate(R.layout.view_head_select_recent_contact, recyclerViewInit, false);
        viewHeadContact.findViewById(R.id.ll_connects).setOnClickListener(this);
        viewHeadContact.findViewById(R.id.ll_group_chat).setOnClickListener(this);
        viewHeadContact.findViewById(R.id.ll_search).setOnClickListener(this);

        headerAdapter = new HeaderFooterAdapter();
        adapter = new AdapterDataSource<>(RecentContactSelectActivity.this);
        // Registers the row type that renders RecentContactWrap items.
        adapter.register(new RecentContactItem(null));
        adapter.setOnItemClickListener(this);

        // The header must be added before the wrapped adapter is set, so it sits at position 0
        // ahead of all contacts.
        headerAdapter.addHeader(viewHeadContact);
        headerAdapter.setWrappedAdapter(adapter);
        recyclerViewInit.setAdapter(headerAdapter);

        recyclerViewInit.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .marginResId(R.dimen.spacing_medium, R.dimen.o_margin).colorResId(R.color.conm_div_color).sizeResId(R.dimen.divider_height).build());
        int chatType = getIntent().getIntExtra("chat_type", 1);
        presenter = new FilteredRecentPresenter(this, chatType);
        // Starts the subscriptions that deliver filtered contacts to showRecentContacts; it runs
        // last so that adapter is already built.
        presenter.initSubscriptions();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Converts the list position to a data index. With one header, tapping position 3 reads
        // adapter item 2.
        final RecentContact contact = adapter.getItem(position - headerAdapter.getHeaderCount()).recentContact;
        // The result is set and the screen closed only when the dialog calls this listener;
        // otherwise the user stays on the list.
        ImUtil.showSendDialog(this, contact.getContactId(), contact.getSessionType(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.putExtra("session_id", contact.getContactId());
                intent.putExtra("session_type", contact.getSessionType().getValue());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

    }
}
