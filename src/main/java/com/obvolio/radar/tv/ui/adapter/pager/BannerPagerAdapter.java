/*
 * Pages banner images in a ViewPager, one page per URL in the list given to setImageUrls. Page
 * views are recycled through a pool of PageHolder objects. instantiateItem takes a holder from the
 * pool or inflates a new one, attaches it and starts a Glide load with the configured placeholder
 * and transformation. destroyItem detaches the page, clears its image and returns it to the pool.
 * getItemPosition matches each page's URL against the current list, so after the list changes the
 * pager can keep, move or drop pages.
 */
package com.obvolio.radar.tv.ui.adapter.pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.util.Pools;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.livestreaming.R;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    private final Context context;
    private LayoutInflater inflater;
    private List<String> imageUrls;

    private Drawable placeholderDrawable;
    private int placeholderResId;

    private OnBannerClickListener listener;
    private com.bumptech.glide.load.Transformation<Bitmap> transformation;

    /**
     * Holds at most six released holders; acquire returns null when it is empty, which leads to
     * inflation in instantiateItem.
     */
    private Pools.SimplePool<PageHolder> viewPool = new Pools.SimplePool<PageHolder>(6);

    public BannerPagerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public Object getItem(int position) {
        return null;
    }

    public void setPlaceholderResId(int placeholderResId) {
        this.placeholderResId = placeholderResId;
    }

    private String getImageUrl(int position) {
        // Wraps the position by the list size; position 7 with 3 URLs gives index 1.
        return imageUrls.get(position % imageUrls.size());
    }

    public void setImageUrls(List<String> imageUrlList) {
        imageUrls = imageUrlList;
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    public interface OnBannerClickListener {
        void onBannerClick(Object object, int position);
    }

    @Override
    public int getCount() {
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object is the PageHolder returned by instantiateItem, so a view belongs to it
        // when it is that holder's inflated page.
        return view == ((PageHolder) object).view;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returns the URL's current index, so a page whose URL moved is repositioned. Returns
        // POSITION_NONE when the URL is gone or the list is null, so the pager destroys that page.
        // With duplicate URLs, the first index wins.
        if (imageUrls != null) {
            PageHolder pageHolder = (PageHolder) object;
            final int count = imageUrls.size();
            for (int i = 0; i < count; i++) {
                String imageUrl = imageUrls.get(i);
                if (TextUtils.equals(pageHolder.imageUrl, imageUrl)) {
                    return i;
                }
            }
        }
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PageHolder pageHolder = viewPool.acquire();
        if (pageHolder == null) {
            pageHolder = new PageHolder();
            pageHolder.view = inflater.inflate(
                    R.layout.item_me_portrait_pager, container, false);
            pageHolder.imageView = (ImageView) pageHolder.view.findViewById(R.id.iv_item);
        }
        // Stored so getItemPosition can later match this page to the list.
        pageHolder.imageUrl = getImageUrl(position);
        final Object item = getItem(position);
        // The click listener captures the current item and position. It is replaced each time a
        // pooled holder is reused, so it never reports a stale page.
        final int pos = position;
        pageHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBannerClick(item, pos);
                }
            }
        });

        // The pager needs the page attached to the container before instantiateItem returns its
        // key.
        container.addView(pageHolder.view);

        com.bumptech.glide.DrawableRequestBuilder urlRequest = Glide.with(context)
                .load(imageUrls.get(position));
        // ALL caches both the source and the transformed image on disk.
        urlRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
        // A resource id takes precedence, with 0 meaning unset; only then is the drawable tried.
        if (placeholderResId != 0) {
            urlRequest.placeholder(placeholderResId);
        } else if (placeholderDrawable != null) {
            urlRequest.placeholder(placeholderDrawable);
        }
        if (transformation != null) {
            // bitmapTransform applies this transformation in place of Glide's default bitmap
            // transformations.
            urlRequest.bitmapTransform(transformation);
        }
        urlRequest.into(pageHolder.imageView);
        return pageHolder;
    }

    public void setTransformation(com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        this.transformation = transformation;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        PageHolder pageHolder = (PageHolder) object;
        container.removeView(pageHolder.view);
        // The view is detached first and then its image cleared, so a pooled holder is never
        // attached and holds no bitmap while it waits.
        pageHolder.imageView.setImageDrawable(null);

        viewPool.release(pageHolder);
    }

    private class PageHolder {
        public View view;
        public ImageView imageView;
        public String imageUrl;
    }

}
