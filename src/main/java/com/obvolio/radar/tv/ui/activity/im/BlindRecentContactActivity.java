/*
 * Hosts BlindMessagesFragment in the fl_content container with the navigation view hidden, so the
 * fragment fills the screen.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;

public class BlindRecentContactActivity extends BaseNavActivity {

    @Override protected int getContentLayoutId() {
        return 0;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The navigation view from BaseNavActivity is hidden, so only the fragment's own UI shows.
        navigationView.setVisibility(View.GONE);

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Using replace means fl_content holds at most one fragment from this transaction, even
        // when onCreate runs again after recreation.
        transaction.replace(R.id.fl_content, new BlindMessagesFragment());
        transaction.commit();
    }




}
