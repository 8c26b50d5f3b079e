package cn.fenranix.library.image.preview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.github.piasy.biv.view.BigImageView;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.textutil.ActivityUtils;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.util.ActivityUtil;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.FileUtil;
import com.obvolio.radar.tv.util.ImageUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;
import com.obvolio.radar.tv.util.rx.RxHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;

import rx.functions.Func1;

/**
 * 图片浏览
 */
public class ImagePagerAdapter extends PagerAdapter implements View.OnClickListener {

  /**
   * The list is held by reference, so getCount and getItemPosition see removals made by its owner.
   */
  private final List<String> urls;
  private View.OnClickListener clickListener;
  private boolean clickEnabled;
  Context context;

  public ImagePagerAdapter(Context context, List<String> datas) {
    this.context = context;
    this.urls = datas;

    float defaultSize =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 79, context.getResources().getDisplayMetrics());
  }

  @Override public void onClick(View v) {
    if (clickListener != null) {
      clickListener.onClick(v);
    }
  }

  /**
   * Read only in instantiateItem, so a change affects only pages created afterwards.
   */
  public void setClickEnabled(boolean enabled) {
    this.clickEnabled = enabled;
  }

  public void setClickListener(View.OnClickListener l) {
    this.clickListener = l;
  }

  @Override public int getCount() {
    Log.e("ImagePreview", "getCount: " + urls.size());
    return urls.size();

  }

  /**
   * A page whose URL is no longer in the list returns POSITION_NONE, so the pager destroys it. The
   * comparison uses the normalized URL stored in the holder by instantiateItem.
   */
  @Override public int getItemPosition(Object object) {
    ItemHolder holder = (ItemHolder) object;
    boolean flag = false;
    for (String url : urls) {
      if (TextUtils.equals(url, holder.url)) {
        flag = true;
      }
    }
    if (!flag) {
      return POSITION_NONE;
    }
    return super.getItemPosition(object);
  }

  /**
   * The page key is the ItemHolder, not the view.
   */
  @Override public boolean isViewFromObject(View view, Object obj) {
    return view != null && view == ((ItemHolder) obj).view;
  }

  @Override public Object instantiateItem(ViewGroup container, int position) {
    View view =
            LayoutInflater.from(container.getContext()).inflate(R.layout.__fragment_preview_item_pager, container, false);
    final BigImageView bigImageView = (BigImageView) view.findViewById(R.id.big_image_view);
    final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
    if (clickEnabled) {
      bigImageView.setOnClickListener(this);
    }

    String url = urls.get(position);

    LogUtil.log("debug_log", " --> 朋友圈预览头像地址 =" + url);
    if (url != null && url.contains("://") == false){
      if (url.startsWith("/")) {
        url = url.substring(1);
      }
      url = "file:///" + url;
    }else if (url==null){
      url = "";
    }

    String thumbUrl = "";
    // The thumbnail path inserts "/min" after every "uploads", so ".../uploads/a.jpg" becomes
    // ".../uploads/min/a.jpg". Otherwise the thumbnail URI is empty.
    if (url.contains("uploads")){
       thumbUrl = url.replace("uploads","uploads/min"); // 缩略图
    }

    Uri imageUrl = Uri.parse(url);

    LogUtil.log("debug_log","ImagePagerAdapter --> thumbUrl ="+thumbUrl+" --> imageUrl = "+url);
    bigImageView.showImage(Uri.parse(thumbUrl), imageUrl);
    bindSaveActions(bigImageView);

    bigImageView.setImageLoaderCallback(new com.github.piasy.biv.loader.ImageLoader.Callback() {
      @Override public void onCacheHit(int imageType, File image) {
      }

      @Override public void onCacheMiss(int imageType, File image) {
      }

      @Override public void onStart() {
      }

      @Override public void onProgress(int progress) {
      }

      @Override public void onFinish() {
        progressBar.setVisibility(View.GONE);
      }

      @Override public void onSuccess(File image) {
      }

      @Override public void onFail(Exception error) {
      }
    });

    // The page must be added to the container before its holder is returned.
    container.addView(view);

    ItemHolder holder = new ItemHolder();
    holder.view = view;
    holder.url = url;
    return holder;
  }

  private void bindSaveActions(final BigImageView bigImageView) {
    bigImageView.setOnLongClickListener(new SaveLongClickListener(this, bigImageView));
    bigImageView.setImageSaveCallback(new com.github.piasy.biv.view.ImageSaveCallback() {
      @Override public void onSuccess(String uri) {
      }

      @Override public void onFail(Throwable t) {
      }
    });
  }

  private void saveImageView(BigImageView imageView) {
    // Without storage write permission the save silently does nothing. No permission is requested
    // here.
    if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED) {
      return;
    }
    saveImage(String.valueOf(imageView.getCurrentImageFile()));   // 保存原图
  }

  @Override public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView(((ItemHolder) object).view);
  }

  /**
   * 保存图片
   */
  private void saveImage(final String url) {
    RxHelper.fromSupplier(new RxHelper.Supplier<File>() {
      @Override public File get() throws Exception {

        return Glide.with(context).load(url)
            .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
            .get();
      }
    }).map(new Func1<File, File>() {
      @Override public File call(File file) {
        String ext;
        try {
          // If the file type can't be read, the copy gets a png extension.
          ext = ImageUtil.getImageType(file).getValue();
        } catch (IOException e) {
          ext = "png";
        }
        // Saved under obvolio/image on external storage with a generated name.
        File dst = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/obvolio/image",
                ImageUtil.createImageFileName(ext));
        FileUtil.copyFile(file, dst);
        return dst;
      }
    }).compose(SchedulerTransformer.<File>create()).subscribe(new DefaultSubscriber<File>() {
      @Override public void onNext(File file) {
        ToastUtil2.showToast(context, context.getString(R.string.common_toast_saved));
        ActivityUtils.scanMediaFile(context, file.getAbsolutePath());
      }

      @Override public void onError(Throwable e) {
        super.onError(e);
      }
    });
  }

  private class ItemHolder {
    public View view;
    public String url;
  }

  private class SaveLongClickListener implements View.OnLongClickListener {
    final ImagePagerAdapter adapter;
    final BigImageView view;

    SaveLongClickListener(ImagePagerAdapter adapter, BigImageView view) {
      this.adapter = adapter;
      this.view = view;
    }

    @Override public boolean onLongClick(View v) {
      // The dialog appears only while the context is a live Activity. The long press is consumed
      // either way.
      if (adapter.context instanceof Activity && !ActivityUtil.isActivityDestroyed((Activity) adapter.context)) {
        DialogUtil.showChoiceDialogWithButton(adapter.context, null,
                new String[]{adapter.context.getString(R.string.common_button_save)},
                new SaveDialogClickListener(this),
                adapter.context.getString(ics.datepicker.R.string.common_button_cancel),
                new DialogInterface.OnClickListener() {
                  @Override public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                  }
                });
      }
      return true;
    }
  }

  private class SaveDialogClickListener implements DialogInterface.OnClickListener {
    private final SaveLongClickListener listener;

    SaveDialogClickListener(SaveLongClickListener listener) {
      this.listener = listener;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
      listener.adapter.saveImageView(listener.view);
      dialog.dismiss();
    }
  }
}
