/*
 * Adapts Glide to the big-image viewer's ImageLoader interface. loadImage downloads a URI to a
 * local file and hands that file to the viewer's callback, prefetch starts the same download with
 * no callback, and displayImage loads straight into a plain ImageView. Every request goes through
 * one RequestManager tied to the context given to create.
 */
package me.nereo.multi_image_selector.preview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.piasy.biv.loader.ImageLoader;
import com.github.piasy.biv.metadata.ImageInfoExtractor;

import java.io.File;

public class GlideImageLoader implements ImageLoader {

	private RequestManager requestManager;

	private GlideImageLoader(Context context) {

		requestManager = Glide.with(context);
	}

	public static GlideImageLoader create(Context context) {
		return new GlideImageLoader(context);
	}

	@Override
	public void loadImage(int requestId, Uri uri, final Callback callback) {

		// downloadOnly resolves to the cached file rather than a decoded bitmap. On success the
		// callback hears onCacheHit, with the type read from the file, and then onSuccess with the
		// same file; a failure goes to onFail.
		requestManager.load(uri).downloadOnly(new SimpleTarget<File>() {

			@Override
			public void onResourceReady(File file, com.bumptech.glide.request.animation.GlideAnimation<? super File> transition) {

				callback.onCacheHit(ImageInfoExtractor.getImageType(file), file);
				callback.onSuccess(file);
			}

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {

				callback.onFail(e);
			}
		});
	}

	@Override
	public void prefetch(Uri uri) {
		// Integer.MIN_VALUE for both sizes is Glide's marker for the original size, so the file is
		// fetched unscaled.
		requestManager.load(uri).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
	}

	@Override
	public void cancel(int requestId) {
	}

	@Override
	public void cancelAll() {
	}

	public void displayImage(ImageView imageView, Uri uri) {
		requestManager.load(uri).into(imageView);
	}


}
