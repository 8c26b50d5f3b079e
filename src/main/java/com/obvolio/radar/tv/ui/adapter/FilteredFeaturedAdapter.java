/*
 * Behaves as FeaturedAdapter, except that opening a hashtag whose text equals excludedName,
 * ignoring case, does nothing; every other hashtag goes to the parent's openHashTag.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.view.View;

import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;

import java.util.List;

public class FilteredFeaturedAdapter extends FeaturedAdapter {

    private String excludedName;

    public FilteredFeaturedAdapter(Context context,
                                   View headView,
                                   List<FeaturedItemInfo> featuredItems,
                                   FeaturedAdapter.OnFeaturedItemClickListener itemClickListener,
                                   String excludedName) {
        super(context, headView, featuredItems, itemClickListener);
        this.excludedName = excludedName;
    }

    @Override
    protected void openHashTag(String innerHashTag) {
        // excludedName must not be null, since equalsIgnoreCase is called on it; a null
        // innerHashTag fails the match and is passed on.
        if (!excludedName.equalsIgnoreCase(innerHashTag)) {
            super.openHashTag(innerHashTag);
        }
    }
}
