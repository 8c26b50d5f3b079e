/*
 * Shows partner help items in a vertical RecyclerView through PartnerHelpAdapter. The adapter is
 * given the helpItems list before loadHelpItems fills it, so the list must stay the same instance
 * the adapter holds.
 */
package com.obvolio.radar.tv.ui.activity.partner;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.PartnerHelpBean;
import com.obvolio.radar.tv.ui.adapter.PartnerHelpAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 合作伙伴 帮助 展示界面
 */
public class PartnerHelpActivity extends AppCompatActivity {

    private List<PartnerHelpBean> helpItems = new ArrayList<>();
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner_help);
        recyclerView = (RecyclerView) findViewById(R.id.partner_recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        PartnerHelpAdapter adapter = new PartnerHelpAdapter(this, helpItems);
        recyclerView.setAdapter(adapter);
        loadHelpItems();
    }

    /**
     * Adds ten PartnerHelpBean objects with no data set on them. The adapter must be notified
     * because the list changed after the adapter was attached.
     */
    private void loadHelpItems() {
        for (int i = 0; i < 10; i++) {
            PartnerHelpBean item = new PartnerHelpBean();
            helpItems.add(item);
        }

        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
