package cn.fenranix.library.image.preview;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;

/**
 * 图片查看器
 */
public class ImagePagerActivity extends AppCompatActivity implements View.OnClickListener, ImagePagerCallback {
  private FrameLayout headLayout;
  private ImageView leftIcon;
  private ImageView rightIcon;
  private TextView centerText;
  private ArrayList<String> photos;
  private ImagePagerFragment pagerFragment;
  private boolean singleTapReturn;

  private boolean showDelete;
  private boolean photosModified = false;

  @Override
  public void onPageSelected(int pointer, int total) {
    // The pager position is zero-based and the title is one-based, so position 0 of 5 reads as 1
    // of 5.
    updateTitle(pointer + 1, total);
  }

  @Override public void finish() {
    super.finish();
    // Every finish plays the exit animation, including the one after the last photo is deleted.
    overridePendingTransition(0, R.anim.image_pre_out);
  }

  /**
   * The remaining list is returned under "photos" only after a deletion. Otherwise the result is
   * canceled.
   */
  @Override public void onBackPressed() {
    if (photosModified) {
      Intent intent = new Intent();
      intent.putStringArrayListExtra("photos", photos);
      setResult(RESULT_OK, intent);
    } else {
      setResult(RESULT_CANCELED);
    }
    finish();
  }

  @Override public void onClick(View v) {
    if (v.getId() == R.id.icon_left) {
      onBackPressed();
    } else if (v.getId() == R.id.icon_right) {
      deleteCurrentItem();
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    // The enter transition is set before super.onCreate.
    overridePendingTransition(R.anim.image_pre_in, 0);
    super.onCreate(savedInstanceState);

    showDelete = getIntent().getBooleanExtra("show_delete", false);
    // 不显示删除按钮时全屏显示
    if (!showDelete) {
      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
    setContentView(R.layout.activity_preview_image);
    int pagerPosition = getIntent().getIntExtra("current_item", 0);

    // The "photos" extra is required, because its size is read below for the title.
    photos = getIntent().getStringArrayListExtra("photos");
    if (savedInstanceState != null) {
      photos = savedInstanceState.getStringArrayList("photos");
      pagerPosition = savedInstanceState.getInt("current_item", pagerPosition);
      photosModified = savedInstanceState.getBoolean("photos_modified", false);
    }
    showDelete = getIntent().getBooleanExtra("show_delete", false);
    singleTapReturn = getIntent().getBooleanExtra("single_tap_return", true);

    headLayout = (FrameLayout) findViewById(R.id.head_layout);
    leftIcon = (ImageView) findViewById(R.id.icon_left);
    rightIcon = (ImageView) findViewById(R.id.icon_right);
    centerText = (TextView) findViewById(R.id.text_center);

    leftIcon.setOnClickListener(this);
    rightIcon.setOnClickListener(this);

    if (showDelete) {
      headLayout.setVisibility(View.VISIBLE);
    } else {
      headLayout.setVisibility(View.GONE);
    }
    updateTitle(pagerPosition + 1, photos.size());
    // Both branches build a new fragment from the current list and position under the same tag.
    if (savedInstanceState == null) {
      pagerFragment = ImagePagerFragment.newInstance(photos, pagerPosition, singleTapReturn);
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.add(R.id.fragment_container, pagerFragment, "ImagePagerFragment");
      transaction.commit();
    } else {
      pagerFragment = ImagePagerFragment.newInstance(photos, pagerPosition, singleTapReturn);
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.replace(R.id.fragment_container, pagerFragment, "ImagePagerFragment");
      transaction.commit();
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putStringArrayList("photos", photos);
    outState.putInt("current_item", pagerFragment.getCurrentItem());
    outState.putBoolean("photos_modified", photosModified);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      onBackPressed();
      return true;
    } else if (id == R.id.delete) {
      deleteCurrentItem();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  private void deleteCurrentItem() {
    // -1 means there is no current page. Nothing is removed, but the title is still refreshed.
    int index = pagerFragment.getCurrentIndex();
    try {
      if (index != -1) {
        photos.remove(index);
        photosModified = true;
      }
      updateTitle(pagerFragment.getCurrentItem() + 1, photos.size());
    } catch (Exception e) {
      LogUtil.logError("debug_log", "ImagePagerActivity,deleteCurrentItem: ", e);
    }
    // Deleting the last photo closes the viewer and returns the empty list as RESULT_OK.
    if (photos.isEmpty()) {
      onBackPressed();
    }
  }

  private void updateTitle(int oneBasedIndex, int size) {
    centerText.setText(getString(R.string.flow_pic_count_title, oneBasedIndex, size));
  }
}
