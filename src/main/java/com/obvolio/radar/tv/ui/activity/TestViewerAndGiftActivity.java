/*
 * Test screen that hosts a MeFragment2 in a container and toggles the fragment's panel on each tap
 * of the root view. panelVisible tracks which way the next tap goes; it starts false, so the first
 * tap calls showPanel and the second calls hidePanel. The fragment and container are captured once
 * in onCreate and reused by the click listener.
 */
package com.obvolio.radar.tv.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.fragment.contribution.MeFragment2;

public class TestViewerAndGiftActivity extends AppCompatActivity {

    private boolean panelVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.
            activity_test_viewer_and_gift);
        MeFragment2 fragment = new MeFragment2();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is added and committed before the click listener exists, so every tap acts
        // on this one fragment instance.
        transaction.add(R.id.me_home_container, fragment);
        transaction.commit();
        final View container = findViewById(R.id.me_home_container);
        View root = findViewById(R.id.root);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (panelVisible) {
                    fragment.hidePanel(container);
                    panelVisible = false;
                } else {
                    fragment.showPanel(container);
                    panelVisible = true;
                }
            }
        });
        initViews();
    }

    private void initViews() {
    }
}
