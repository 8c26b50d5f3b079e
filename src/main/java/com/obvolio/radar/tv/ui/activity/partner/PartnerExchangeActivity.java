/*
 * Shows the activity_partnet_exchange layout and nothing more; it has no fields, listeners or
 * logic of its own.
 */
package com.obvolio.radar.tv.ui.activity.partner;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obvolio.livestreaming.R;

/**
 * desc: 合作伙伴 兑换
 */
public class PartnerExchangeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partnet_exchange);
    }
}
