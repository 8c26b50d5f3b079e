/*
 * Holds a list of image descriptions and a list of decoded bitmaps for one view, and builds a
 * Glide-backed image loader when constructed. Both setImageResource overloads clear the bitmaps
 * and then replace the image list: one takes a list as given, the other wraps each url string in a
 * new ImageInfo. The loader asks Glide for an ImageInfo as a Bitmap with full disk caching and
 * hands the result to a SimpleTarget callback rather than into a view. Drawing is left entirely to
 * ImageView.
 */
package com.obvolio.radar.tv.flow.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.fenranix.library.image.ImageInfo;
import cn.fenranix.library.image.ImageLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.List;

public class CompositeImageView extends ImageView {
    /**
     * Replaced wholesale by either setter; it can end up as the caller's own list or as null, so
     * code reading it must not assume a non-null, privately owned list.
     */
    private List<ImageInfo> images = new ArrayList<>();
    /**
     * Emptied on every setImageResource call so bitmaps never outlive the image list they came
     * from.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();
    private ImageLoader imageLoader;


    /**
     * Chains to the three-argument constructor with defStyle 0, so XML inflation also reaches
     * initImageLoader.
     */
    public CompositeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initImageLoader() {
        // Each load builds a fresh Glide request from the ImageInfo itself, so Glide must be able
        // to resolve that type as a model.
        imageLoader = new ImageLoader() {
            @Override
            public void load(final Context context, ImageView imageView, final ImageInfo imageInfo) {
                com.bumptech.glide.BitmapRequestBuilder request = Glide.with(context).load(imageInfo).asBitmap();
                // ALL keeps both the source data and the decoded result on disk, so repeat loads
                // of the same ImageInfo can skip the network.
                request.diskCacheStrategy(DiskCacheStrategy.ALL);
                request.into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {

                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // Failures fall through to SimpleTarget's own handling; nothing extra is
                        // recorded here.
                        super.onLoadFailed(e, errorDrawable);
                    }
                });
            }
        };
    }

    private void reset() {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setImageResource(List<ImageInfo> images) {
        reset();
        this.bitmaps.clear();
        // The list reference is stored, not copied, so later changes the caller makes to it show
        // up here.
        this.images = images;
    }

    public void setImageResource(String[] imageUrls) {
        reset();
        this.bitmaps.clear();
        // A null array sets images to null rather than to an empty list.
        if (imageUrls == null) {
            this.images = null;
            return;
        }
        // One ImageInfo per url, in array order, with the url stored as thumbnailUrl; for example
        // {"a", "b"} gives two entries whose thumbnailUrl fields are "a" and "b".
        this.images = new ArrayList<>(imageUrls.length);
        for (int i = 0; i < imageUrls.length; i++) {
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.thumbnailUrl = imageUrls[i];
            images.add(imageInfo);
        }
    }

    /**
     * initImageLoader runs only after super has finished, so the loader exists before any setter
     * can be called on a constructed view.
     */
    public CompositeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initImageLoader();
    }
}
