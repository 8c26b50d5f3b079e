/*
 * Configures Glide at startup: it moves the per-view request tag to a dedicated id and routes
 * GlideUrl loads through an OkHttp client.
 */
package com.obvolio.radar.tv.ui.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.api.network.OkHttpProvider;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ObvoLioGlideModule implements com.bumptech.glide.module.GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // With a dedicated tag id, Glide no longer occupies the view's plain setTag slot, which
        // stays free for app code.
        com.bumptech.glide.request.target.ViewTarget.setTagId(R.id.glide_view_tag_id);
    }

    @Override
    public void registerComponents(Context context, Glide registry) {
        // Derived from the shared client, which keeps its other settings, with 15 s read and write
        // timeouts and a 20 s connect timeout for image requests.
        OkHttpClient client = OkHttpProvider.getClient().newBuilder()
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .build();
        registry.register(com.bumptech.glide.load.model.GlideUrl.class, InputStream.class,
                new com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader.Factory(client));
    }
}
