package com.obvolio.radar.tv.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The app's own layout is inflated from the resources that the build makes, and the adapter finds its view. */
@RunWith(RobolectricTestRunner.class)
public class HashTagAdapterTest {

    @Test
    public void rowShowsTheStoredTag() {
        Context context = RuntimeEnvironment.getApplication();
        HashTagAdapter adapter = new HashTagAdapter(context);
        adapter.setItems(Arrays.asList("#music", "#travel"));
        HashTagAdapter.HashTagViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals("#travel", holder.tagText.getText().toString());
    }
}
