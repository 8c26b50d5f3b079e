/*
 * Screen for entering a group's name, description and one category before moving on to
 * LocalGroupCoverAndLocationActivity. The chosen category lives only in the selected flag of each
 * CategoryItem. onItemClick keeps at most one flag set, getCategory reads its tag, and
 * isInputValid requires a tag plus non-empty text, so the next button enables only when all three
 * are filled. A click on next checks the name and then starts the next screen with the three
 * values; this screen sends nothing to a server itself.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.api.filter.SensitiveWordFilter;
import com.obvolio.radar.tv.textutil.ActivityUtils;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseListAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.ClickableViewHolder;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.widget.ObservableScrollView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as TextWatcher for both text fields and as click listener for the category grid; both paths
 * end in the same enable check.
 */
public class CreateLocalGroupActivity extends BaseNavActivity implements TextWatcher, OnItemClickListener {


  EditText etGroupName;

  EditText etDesc;

  TextView tvNext;

  RecyclerView recyclerView;

  ObservableScrollView scrollView;

  /**
   * Holds the twelve categories built in onCreate; their selected flags are the only record of the
   * chosen category.
   */
  private CategoryAdapter categoryAdapter;

  private boolean isInputValid() {
    return !TextUtils.isEmpty(etGroupName.getText()) && !TextUtils.isEmpty(etDesc
        .getText()) && !TextUtils.isEmpty(getCategory());
  }

  /**
   * Returns the tag of the first item whose selected flag is set, or "" when none is. Because
   * onItemClick clears all the others, there is at most one such item. With Music chosen this
   * returns "Music", not the localized label.
   */
  public String getCategory() {
    for (int i = 0; i < categoryAdapter.getItemCount(); i++) {
      CategoryItem item = categoryAdapter.getItem(i);
      if (item.selected) {
        return item.tag;
      }
    }
    return "";
  }

  @Override
  public void onItemClick(View view, int position) {
    for (int i = 0; i < categoryAdapter.getItemCount(); i++) {
      CategoryItem item = categoryAdapter.getItem(i);
      if (i == position) {
        item.selected = !item.selected;
      } else {
        item.selected = false;
      }
    }
    // Rebinds every row, so the old selection mark disappears as the new one appears.
    categoryAdapter.notifyDataSetChanged();
    tvNext.setEnabled(isInputValid());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);
    setTitle2(getString(R.string.group_create_title));
    etGroupName.addTextChangedListener(this);
    etDesc.addTextChangedListener(this);

    // Four columns for twelve items gives three rows.
    recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
    List<CategoryItem> categoryItems = new ArrayList<>(12);
    // Each item pairs a tint colour and an icon with a localized label for display and a fixed
    // English tag, which is the value passed on as the category.
    categoryItems.add(new CategoryItem(Color.parseColor("#fada2c"), R.drawable
        .icon_food_shadow, getString(R
        .string.group_createLocal_cat01), "Food"));
    categoryItems.add(new CategoryItem(Color.parseColor("#f97344"), R.drawable
        .icon_games_shadow, getString(R
        .string.group_createLocal_cat02), "Games"));
    categoryItems.add(new CategoryItem(Color.parseColor("#1fd367"), R.drawable
        .icon_fitness_shadow, getString(R
        .string.group_createLocal_cat03), "Fitness"));
    categoryItems.add(new CategoryItem(Color.parseColor("#4dadf3"), R.drawable
        .icon_music_shadow, getString(R
        .string.group_createLocal_cat04), "Music"));
    categoryItems.add(new CategoryItem(Color.parseColor("#b881f6"), R.drawable
        .icon_nightlife_shadow, getString(R
        .string.group_createLocal_cat05), "Nightlife"));
    categoryItems.add(new CategoryItem(Color.parseColor("#db8bf5"), R.drawable
        .icon_pet_shadow, getString(R
        .string.group_createLocal_cat06), "Pets"));
    categoryItems.add(new CategoryItem(Color.parseColor("#f64e4e"), R.drawable
        .icon_date_shadow, getString(R
        .string.group_createLocal_cat07), "Dating"));
    categoryItems.add(new CategoryItem(Color.parseColor("#ffa42d"), R.drawable
        .icon_sports_shadow, getString(R
        .string.group_createLocal_cat08), "Sports"));
    categoryItems.add(new CategoryItem(Color.parseColor("#81bc5d"), R.drawable
        .icon_books_shadow, getString(R
        .string.group_createLocal_cat09), "Books"));
    categoryItems.add(new CategoryItem(Color.parseColor("#5d9af6"), R.drawable
        .icon_tvmovies_shadow, getString(R
        .string.group_createLocal_cat10), "TV/Movies"));
    categoryItems.add(new CategoryItem(Color.parseColor("#2fd3eb"), R.drawable
        .icon_travel_shadow, getString(R
        .string.group_createLocal_cat11), "Travel"));
    categoryItems.add(new CategoryItem(Color.parseColor("#f450a9"), R.drawable
        .icon_fashion_shadow, getString(R
        .string.group_createLocal_cat12), "Fashion"));

    categoryAdapter = new CategoryAdapter(this, categoryItems);
    categoryAdapter.setOnItemClickListener(this);
    recyclerView.setAdapter(categoryAdapter);
    recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).sizeResId(R
        .dimen.activity_vertical_margin).build());
    // Any scroll while the keyboard is up hides it.
    scrollView.setScrollViewListener(new ObservableScrollView.ScrollListener() {
      @Override
      public void onScrollChanged2(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (ActivityUtils.isKeyboardShown(CreateLocalGroupActivity.this)) {
          ActivityUtils.hideKeyboard(CreateLocalGroupActivity.this);
        }
      }
    });
  }

  @Override
  protected int getContentLayoutId() {
    return R.layout.activity_create_local_group;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    tvNext.setEnabled(isInputValid());
  }

  @Override
  public void afterTextChanged(Editable s) {

  }


  /**
   * Called by the debounced click listener from the view binding. Names starting with "#" are
   * refused first, then the sensitive word filter runs. Only the name is checked; the description
   * and category pass through unchanged.
   */
  public void onViewClicked() {
    String groupName = etGroupName.getText().toString();
    if (groupName.startsWith("#")) {
      ToastUtil2.showToast(CreateLocalGroupActivity.this, getString(R.string.group_createLocal_nameToast));
      return;
    }
    String invalidWord = SensitiveWordFilter.detectDefaultMatch(this, groupName);
    if (!TextUtils.isEmpty(invalidWord)) {
      ToastUtil2.showToast(this, getString(R.string.group_nameInvalid_alert));
      return;
    }
    // This activity is not finished here, so it stays in the back stack under the next screen.
    Intent intent = LocalGroupCoverAndLocationActivity.newIntent(CreateLocalGroupActivity
        .this, groupName, etDesc.getText().toString(), getCategory());
    startActivity(intent);
  }

  /**
   * Holder for one category. tintColor is a packed ARGB int from Color.parseColor, and selected is
   * the mutable state read by the adapter and by getCategory.
   */
  public static class CategoryItem {
    public int tintColor;
    public int iconRes;
    public String label;
    public String tag;
    public boolean selected;

    public CategoryItem(int tintColor, int iconRes, String label, String tag) {
      this.tintColor = tintColor;
      this.iconRes = iconRes;
      this.label = label;
      this.tag = tag;
    }
  }

  public static class CategoryAdapter extends BaseListAdapter<CategoryItem, ClickableViewHolder> {
    public CategoryAdapter(Context context, List<CategoryItem> data) {
      super(context, data);
    }

    @Override
    public void onBindViewHolder(ClickableViewHolder holder, int position) {
      CategoryItem categoryItem = getItem(position);
      AppCompatImageView imageView = holder.itemView.findViewById(R.id.iv_image);
      imageView.setSupportBackgroundTintList(ColorStateList.valueOf(categoryItem.tintColor));
      imageView.setImageResource(categoryItem.iconRes);
      TextView tvText = holder.itemView.findViewById(R.id.tv_text);
      tvText.setText(categoryItem.label);
      // Both branches set the selection mark, the text's selected state and the bold flag, because
      // a recycled holder keeps whatever the previous row left behind.
      if (categoryItem.selected) {
        holder.itemView.findViewById(R.id.iv_select).setVisibility(View.VISIBLE);
        tvText.setSelected(true);
        tvText.getPaint().setFakeBoldText(true);
      } else {
        holder.itemView.findViewById(R.id.iv_select).setVisibility(View.GONE);
        tvText.setSelected(false);
        tvText.getPaint().setFakeBoldText(false);
      }
    }

    @Override
    public ClickableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // The holder is given the click listeners held by the base adapter. onCreate sets the item
      // click listener before attaching the adapter, so each row reports taps to onItemClick.
      return new ClickableViewHolder(inflater.inflate(R.layout.item_category, parent, false),
          onItemClickListener, onItemLongClickListener);
    }
  }
}
