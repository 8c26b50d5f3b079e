/*
 * Shows the likes screen by inflating its layout, with no data loading or listeners of its own.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.os.Bundle;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.activity.BaseActivity;

public class LikesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_likes);
    }
}
