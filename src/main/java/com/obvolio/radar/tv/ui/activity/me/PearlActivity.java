/*
 * Shows the activity_pearl layout and adds no behavior of its own to the base activity.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.os.Bundle;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.activity.BaseActivity;

public class PearlActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pearl);
    }


}
