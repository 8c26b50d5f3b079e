package me.nereo.multi_image_selector.preview;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.j;
import com.bumptech.glide.l;
import com.bumptech.glide.s.j.g_2;
import com.github.piasy.biv.c.a_2;

import java.io.File;

public class GlideImageLoader implements a_2 {

	private l requestManager;

	private GlideImageLoader(Context context) {

		requestManager = j.b(context);
	}

	public static GlideImageLoader create(Context context) {
		return new GlideImageLoader(context);
	}

	@Override
	public void a(Uri uri, final a_3 callback) {

		requestManager.a(uri).b(new g_2<File>() {

			@Override
			public void a(File file, com.bumptech.glide.s.i.c_2<? super File> transition) {

				callback.a(file);
			}
		});
	}

	@Override
	public void a(ImageView imageView, Uri uri) {
		requestManager.a(uri).a(imageView);
	}


}
