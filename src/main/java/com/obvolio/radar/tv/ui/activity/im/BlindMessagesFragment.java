/*
 * Shows the recent contacts as a list, in its own layout and under its own title. It creates a
 * RecentContactPresenter2 and keeps a reference to it, so the single "Read All" choice offered in
 * startNewChat can call removeAllRecent on it. The list uses a ContextAdapter whose data observer
 * refreshes the empty view after each change. Tapping a contact opens a chat through ImUtil. The
 * presenter callbacks for loading, unread count, errors and title are accepted but ignored.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.chat.RecentContactPresenter;
import com.obvolio.radar.tv.chat.RecentContactPresenter2;
import com.obvolio.radar.tv.ui.adapter.ContextAdapter;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public class BlindMessagesFragment extends RecentContactFragment {

    /**
     * Set only in createPresenter and kept as the concrete type, because createPresenter returns
     * the base type and removeAllRecent is called on this field; it stays null until
     * createPresenter has run.
     */
    private RecentContactPresenter2 recentPresenter;
    private void collapseActionMenu() {
        recentPresenter.removeAllRecent();
    }

    @Override
    protected RecentContactPresenter createPresenter() {
        // The assignment and the return hand back the same instance, so the base class and this
        // field share one presenter.
        return recentPresenter = new RecentContactPresenter2(this);
    }

    @Override
    protected void initViews() {
        adapter = new ContextAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        // Each change callback overridden here calls updateEmptyView, so inserts, removals, moves
        // and full refreshes all re-evaluate the empty state.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateEmptyView();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                updateEmptyView();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                updateEmptyView();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                updateEmptyView();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                updateEmptyView();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                updateEmptyView();
            }
        });
        
        // Adds horizontal dividers between rows, using the two margin dimensions, the divider
        // colour and the height resource.
        recyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(getActivity()).marginResId(R.dimen.spacing_medium_bt, R.dimen.o_margin).colorResId(R.color.conm_div_color).sizeResId(R.dimen.divider_height).build());
    }

    @Override
    public void startNewChat() {
        // Shows a choice dialog with no title and one entry, so which is always 0 and is not
        // checked; choosing the entry runs collapseActionMenu, which calls removeAllRecent on the
        // presenter.
        DialogUtil.showChoiceDialogWithButton(getActivity(), null, new String[]{"Read All"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                collapseActionMenu();
            }
        }, null, null);
    }

    @Override
    protected void initNavigation(View view) {
        // Runs after super, so the title, right icon and visibility set below take precedence over
        // anything the base applied.
        super.initNavigation(view);
        navigationMiddleTv.setText(getString(R.string.blind_messages));
        navigationRightIv.setImageResource(R.drawable.icon_more);
        navigationLeftIv.setVisibility(View.GONE);
        navigation.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Uses attachToRoot false because the fragment returns the view and the fragment manager
        // attaches it.
        View v = inflater.inflate(R.layout.activity_conversation_blind, container, false);
        // Binds this fragment's annotated views against the inflated layout before the view is
        // returned.
        ButterKnife.bind(this, v);
        return v;
    }

    /**
     * Left empty because this subclass binds its views with ButterKnife in onCreateView.
     */
    @Override
    protected void bindViews(View view) {

    }

    @Override
    protected void openSession(RecentContact recent) {
        // Passes the session type as its integer value along with the contact id.
        ImUtil.openChat(getActivity(), recent.getContactId(), recent.getSessionType().getValue(), ImUtil.routeSettings);
    }

    @Override
    public void setRecentLoading(boolean visible) {

    }

    @Override
    public void updateUnreadIcon(int unread) {

    }

    @Override
    public void showRecentError(String msg) {

    }

    @Override
    public void showRecentTitle(String title) {

    }
}
