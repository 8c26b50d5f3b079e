/*
 * Shows the partner's exchange ledger as a paged list under a collapsing app bar whose title color
 * follows the collapse state. Index 0 of ledgerItems is always an empty PartnerLedgerInfo
 * placeholder, so real records start at index 1. LedgerPresenter loads page 1 in onCreate and each
 * later page when the list scrolls near its end. A loading flag blocks overlapping requests and is
 * cleared on a non-empty result or an error. onDestroy unsubscribes the presenter.
 */
package com.obvolio.radar.tv.ui.activity.partner;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.partner.PartnerLedgerBean;
import com.obvolio.radar.tv.appbar.CollapseTextColorListener;
import com.obvolio.radar.tv.mvp.LedgerPresenter;
import com.obvolio.radar.tv.mvp.PageCounter;
import com.obvolio.radar.tv.mvp.view.LedgerView;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.adapter.PartnerLedgerAdapter;
import com.obvolio.radar.tv.ui.view.loader.EndlessScrollListener;

import java.util.ArrayList;
import java.util.List;

public class PartnerLedgerActivity extends BaseActivity implements LedgerView {
    public static final String TAG = PartnerLedgerActivity.class.getSimpleName();

    private List<PartnerLedgerBean.PartnerLedgerInfo> ledgerItems = new ArrayList<>();
    private RecyclerView recyclerView;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private TextView titleText;
    private ProgressBar progressBar;
    private PartnerLedgerAdapter adapter;
    private LedgerPresenter presenter;
    /**
     * Holds the current and total page counts, refreshed from every response in showLedger.
     */
    private PageCounter paginator = new PageCounter(10);
    /**
     * True while a next-page request is pending, so repeated scroll callbacks don't request the
     * same page again.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner_ledger);
        appBarLayout = (AppBarLayout) findViewById(R.id.partner_ledger_app_bar_layout);
        collapsingToolbar  = (CollapsingToolbarLayout) findViewById(R.id.partner_ledger_collapsing_tool_bar_layout);
        titleText = (TextView) findViewById(R.id.partner_ledger_title);
        titleText.setText(getString(R.string.partner_ledger_title));
        progressBar = (ProgressBar) findViewById(R.id.partner_ledger_progress_bar);

        recyclerView = (RecyclerView) findViewById(R.id.partner_ledger_recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PartnerLedgerAdapter(this, ledgerItems);
        recyclerView.setAdapter(adapter);
        // 首项为汇总头部
        ledgerItems.add(new PartnerLedgerBean.PartnerLedgerInfo());
        // Totals start at zero until a non-empty response supplies totalBuck and totalCoin.
        adapter.updateTotals(0, 0);
        setupScrollAndAppBar(layoutManager);
        presenter = new LedgerPresenter(this, this);
        presenter.loadExchangeList(1);
    }

    private void setupScrollAndAppBar(LinearLayoutManager layoutManager) {
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                // More pages must exist, no request may be pending, and at least one real record
                // beyond the placeholder must be loaded. For example, once page 1 of 3 has
                // arrived, reaching the end requests the page nextPage() returns and shows the
                // progress bar.
                if (paginator.hasNextPage() && !loading && ledgerItems.size() > 1) {
                    presenter.loadExchangeList(paginator.nextPage());
                    loading = true;
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        // Switches the title text between the expanded and collapsed colors as the app bar offset
        // changes.
        appBarLayout.addOnOffsetChangedListener(new CollapseTextColorListener(collapsingToolbar, getResources().getColor(R.color.partner_action_bar_expand_text),
        getResources().getColor(R.color.partner_action_bar_collapse_text), titleText));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter's subscriptions when the screen is destroyed.
        presenter.unsubscribeAll();
    }

    @Override
    public void showLedger(PartnerLedgerBean ledgerBean) {
        progressBar.setVisibility(View.GONE);
        paginator.setTotalPages(ledgerBean.getTotalPage());
        paginator.setPage(ledgerBean.getPage());
        List<PartnerLedgerBean.PartnerLedgerInfo> ledgerItems = ledgerBean.getLedgerInfos();
        if (ledgerItems != null && ledgerItems.size() > 0) {
            // A first-page response replaces the list: old rows are dropped and a fresh
            // placeholder is put back at index 0 before the new records are added.
            if (paginator.isFirstPage()) {
                this.ledgerItems.clear();
                this.ledgerItems.add(new PartnerLedgerBean.PartnerLedgerInfo());
            }
            loading = false;
            this.ledgerItems.addAll(ledgerItems);
            // Totals are refreshed from every non-empty page.
            adapter.updateTotals(ledgerBean.getTotalBuck(), ledgerBean.getTotalCoin());
        }
    }

    @Override
    public void showLedgerError(Throwable e, String msg) {
        // Clearing the flag lets the next scroll to the end try the request again.
        progressBar.setVisibility(View.GONE);
        loading = false;
    }
}
