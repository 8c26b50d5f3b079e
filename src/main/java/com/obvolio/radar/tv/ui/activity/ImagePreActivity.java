/*
 * Shows one image full screen: callers build the intent with start(), which puts the address under
 * "url", and onCreate loads it with Glide using a black placeholder, no animation and full disk
 * caching. Tapping the image closes the screen.
 */
package com.obvolio.radar.tv.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.livestreaming.R;

public class ImagePreActivity extends BaseActivity {

    private ImageView imageView;

    public static Intent start(Context context, String imageUrl) {
        return new Intent(context, ImagePreActivity.class).putExtra("url", imageUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pre);
        imageView = findViewById(R.id.image_view);


        DrawableRequestBuilder load = Glide.with(this)
                .load(getIntent().getStringExtra("url"));
        load.dontAnimate();
        load.placeholder(R.color.black);
        load.diskCacheStrategy(DiskCacheStrategy.ALL);
        load.into(imageView);
        imageView.setOnClickListener(view -> finish());
    }
}
