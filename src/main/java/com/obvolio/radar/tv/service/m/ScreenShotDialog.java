/*
 * Modal dialog that previews a screenshot file at 80% of the screen and passes its path to a
 * listener when the share button is tapped. setImagePath2 stores the path and, after a 100 ms
 * delay, loads the file into the image view with Glide. If the load fails, a message goes to the
 * handler, which calls setImagePath2 again with the stored path. Loading therefore repeats until
 * it succeeds or the dialog detaches and pending messages are removed. Cancel and outside-touch
 * dismissal are off, so only the close button dismisses it.
 */
package com.obvolio.radar.tv.service.m;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.util.ActivityUtil;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.File;

public class ScreenShotDialog extends Dialog {
   private ImageView closeButton;
   private ImageView contentView;
   private TextView shareButton;
   private ShareListener shareListener;
   /**
    * Last path given to setImagePath2; both the share callback and the retry handler read it.
    */
   private String imagePath;
   private Context context;
   // Retries loading the image when the previous attempt failed
   private Handler handler = new Handler() {
      public void handleMessage(Message msg) {
         super.handleMessage(msg);
         ScreenShotDialog.this.setImagePath2(ScreenShotDialog.this.imagePath);
      }


   };

   public ScreenShotDialog(Context context) {
      super(context, R.style.dialog);
      this.initViews();
      // The context is assigned after initViews, so initViews cannot use this field and calls
      // getContext() instead.
      this.context = context;
   }

   @Override
   public void onAttachedToWindow() {
      super.onAttachedToWindow();
   }

   @Override
   public void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      // Removes queued retry messages, so a failing load stops retrying once the dialog leaves the
      // window.
      this.handler.removeCallbacksAndMessages(null);
   }

   private void initViews() {
      // With both flags off, the back key and touches outside leave the dialog open.
      this.setCancelable(false);
      this.setCanceledOnTouchOutside(false);
      DisplayMetrics dm = new DisplayMetrics();
      WindowManager windowManager = this.getWindow().getWindowManager();
      Display display = windowManager.getDefaultDisplay();
      display.getMetrics(dm);
      View view = LayoutInflater.from(this.getContext()).inflate(R.layout.layout_screen_shot_show, null);
      this.setContentView(view);
      // Sizes the content to 80% of each display dimension, with the int cast truncating. For
      // example, a 1920 by 1080 display gives 1536 by 864 pixels.
      android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams((int)(0.8D * dm.widthPixels), (int)(0.8D * dm.heightPixels));
      view.setLayoutParams(params);
      this.closeButton = (ImageView)view.findViewById(R.id.screen_shot_close);
      this.contentView = (ImageView)view.findViewById(R.id.screen_shot_content_iv);
      this.shareButton = (TextView)view.findViewById(R.id.screen_shot_btn);
      this.closeButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            ScreenShotDialog.this.dismiss();
         }
      });
      this.shareButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            ScreenShotDialog.this.onShareClicked();
         }
      });
   }

   private void onShareClicked() {
      // Without a listener the tap does nothing. With one, the listener receives the stored path,
      // which is null if setImagePath2 was never called.
      if(this.shareListener != null) {
         this.shareListener.onShare(this.imagePath);
      }

   }

   public void setShareListener(ShareListener shareListener) {
      this.shareListener = shareListener;
   }

   public void setImagePath2(final String path) {
      LogUtil.d("debug", "ScreenShotDialog --> setImagePath()  screenShotPath = " + path);
      this.imagePath = path;
      // The load is deferred 100 ms on the image view's queue. The captured argument, not the
      // field, is what gets loaded.
      this.contentView.postDelayed(new Runnable() {
         public void run() {
            File file = new File(path);
            LogUtil.d("debug", "ScreenShotDialog -->  file.length() = " + file.length());
            Uri uri = Uri.fromFile(file);
            // Skips the load when ActivityUtil reports the context destroyed, so no retry is
            // scheduled in that case either.
            if(!ActivityUtil.isDestroyed(ScreenShotDialog.this.context)) {
               com.bumptech.glide.DrawableTypeRequest<Uri> requestBuilder = Glide.with(ScreenShotDialog.this.getContext()).load(uri);
               requestBuilder.listener(new com.bumptech.glide.request.RequestListener<Uri, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                  public boolean onException(Exception e, Uri model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                     LogUtil.d("debug", "ScreenShotDialog -->setImagePath e = " + e);
                     Message msg = ScreenShotDialog.this.handler.obtainMessage();
                     msg.sendToTarget();
                     // Returning false leaves Glide's own failure handling in place. The message
                     // only triggers another load of the stored path.
                     return false;
                  }

                  public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, Uri model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                     LogUtil.d("debug", "ScreenShotDialog -->setImagePath onResourceReady()");
                     return false;
                  }
               });
               requestBuilder.into(ScreenShotDialog.this.contentView);
            }

         }
      }, 100L);
   }

   public interface ShareListener {
      void onShare(String path);
   }
}
