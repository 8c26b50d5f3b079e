/*
 * Shows a list of emotions as swipeable pages, each a 7-column grid of 20 emotions followed by a
 * delete key. onViewCreated reads the list from the arguments set by newInstance, works out how
 * many pages are needed and hands both to an EmotionPagerAdapter. Each page the pager builds gets
 * its own EmotionGridAdapter over the whole list, told which page it is. Taps are not handled here
 * but posted to SubscriptionHub, as "on_emotion_click" with the Emotion or
 * "on_emotion_delete_click" with null, for whatever subscribes.
 */
package com.obvolio.radar.tv.ui.fragment.im;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.Emotion;
import com.obvolio.radar.tv.ui.fragment.BaseFragment;
import com.obvolio.radar.tv.ui.view.RatioRelativeLayout;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseListAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.ClickableViewHolder;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class EmotionItemFragment extends BaseFragment {

    /**
     * Filled by ButterKnife.bind in onCreateView through EmotionItemFragment_ViewBinding, so it
     * can only be used from onViewCreated on.
     */
    ViewPager viewPager;

    /**
     * The list is stored as a Serializable under "obj"; onViewCreated reads it back with the same
     * key.
     */
    public static EmotionItemFragment newInstance(ArrayList<Emotion> emotions) {
        EmotionItemFragment fragment = new EmotionItemFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("obj", emotions);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emotion_item, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        ArrayList<Emotion> emotions = (ArrayList<Emotion>) bundle.getSerializable("obj");
        // Page count is the list size divided by 20, rounded up: 45 emotions give 2 full pages
        // with 5 left over, so 3 pages, while an empty list gives 0 pages.
        int count = emotions.size() / 20;
        int mod = emotions.size() % 20;
        if (mod > 0) {
            count += 1;
        }

        EmotionPagerAdapter adapter = new EmotionPagerAdapter(count, emotions);
        viewPager.setAdapter(adapter);
    }

    /**
     * Holds the full emotion list, not a slice, and picks each cell's emotion from it by page
     * offset.
     */
    private static class EmotionGridAdapter extends BaseListAdapter<Emotion, EmotionViewHolder> {

        // page index
        private int pageIndex;

        public EmotionGridAdapter(Context context, List<Emotion> list, int pageIndexParam) {
            super(context, list);
            pageIndex = pageIndexParam;
        }

        @Override
        public EmotionViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
            // The root of item_emotion must be a RatioRelativeLayout or this cast throws.
            RatioRelativeLayout view = (RatioRelativeLayout) inflater.inflate(R.layout.item_emotion, parent, false);
            return new EmotionViewHolder(view, onItemClickListener, onItemLongClickListener);
        }

        @Override
        public void onBindViewHolder(EmotionViewHolder holder, int position) {
            // Each page holds 20 emotions; the 21st cell is the delete key.
            int items = 20;
            // Position 20, the last of the 21 cells from getItemCount, is the delete key on every
            // page.
            if (position == items) {
                holder.emotionImage.setImageResource(R.drawable.compose_emotion_delete);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SubscriptionHub.getInstance().post("on_emotion_delete_click", null);
                    }
                });
            } else {
                // Maps a cell into the full list: page 2, cell 4 gives 2 * 20 + 4 = 44.
                int index = pageIndex * items + position;
                if (index < getItems().size()) {
                    final Emotion emotion = getItem(index);

                    holder.emotionImage.setImageResource(emotion.drawableId);
                    holder.emotionImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SubscriptionHub.getInstance().post("on_emotion_click", emotion);
                            LogUtil.log("", "emotion click key " + emotion.key);
                        }
                    });
                } else {
                    // Cells past the end of the list occur only on the last page when the size is
                    // not a multiple of 20, and are hidden with GONE.
                    holder.emotionImage.setImageResource(R.drawable.emoji_0x1f3e0);
                    holder.itemView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Fixed at 21 on every page, 20 emotion cells plus the delete key, which fill three
            // rows of 7.
            return 21;
        }
    }

    /**
     * Emotion grid item view holder
     */
    public static class EmotionViewHolder extends ClickableViewHolder {

        /**
         * Bound from R.id.iv_emotion in the constructor; onBindViewHolder sets its image and click
         * listener.
         */
        private ImageView emotionImage;

        public EmotionViewHolder(View itemView, OnItemClickListener l, OnItemLongClickListener longClickListener) {
            super(itemView, l, longClickListener);
            emotionImage = (ImageView) itemView.findViewById(R.id.iv_emotion);
        }
    }

    /**
     * Emotion pager adapter
     */
    private class EmotionPagerAdapter extends PagerAdapter {

        /**
         * The rounded-up count from onViewCreated, returned unchanged by getCount.
         */
        private int pageCount;
        ArrayList<Emotion> emotions;

        EmotionPagerAdapter(int pageCountParam, ArrayList<Emotion> emotionsTmp) {
            pageCount = pageCountParam;
            emotions = emotionsTmp;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the page view itself as its key.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key is the view added in instantiateItem, so removing it undoes that add.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Delegates to PagerAdapter's default, which reports every page as unchanged, so pages
            // are not rebuilt on notifyDataSetChanged.
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Calls the fragment's getActivity and getContext, so this adapter needs the enclosing
            // fragment instance.
            View view = getActivity().getLayoutInflater().inflate(R.layout.view_emotion_item, container, false);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            // Seven columns turn the 21 cells into three rows.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7));

            com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder builder = new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(getActivity());
            builder.colorResId(ics.datepicker.R.color.transparent).sizeResId(R.dimen.spacing_emotion).visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                @Override
                public boolean shouldHideDivider(int position, RecyclerView parent) {
                    // Positions 14 and up form the third row of a 7-column grid, so only the first
                    // two rows get a divider below them, spacing the rows without a gap under the
                    // last.
                    return position >= 2 * 7;
                }
            });
            recyclerView.addItemDecoration(builder.build());
            // The page position becomes the grid's pageIndex for offsetting into the list.
            recyclerView.setAdapter(new EmotionGridAdapter(container.getContext(), emotions, position));
            container.addView(view);
            return view;
        }
    }
}
