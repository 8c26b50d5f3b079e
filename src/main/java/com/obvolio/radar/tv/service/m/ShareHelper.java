/*
 * Keeps share state and a SocialShare created from the given context. It prepares an image for
 * Instagram by downscaling, watermarking and saving it before passing it on. The constructor
 * defines a Facebook result callback that forwards success to the ShareCallback field, and cancel
 * and error to onFailure. It also defines a handler: message what 244 sends shareUrl, text and the
 * file path in obj to Twitter, and 245 runs the Instagram path.
 */
package com.obvolio.radar.tv.service.m;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.view.ShareButton;
import com.obvolio.radar.tv.util.ImageUtil;
import com.obvolio.radar.tv.util.LogUtil;

import java.net.URL;

public class ShareHelper {
   private static final String TAG = ShareButton.class.getName();
   private String shareUrl = "";
   private String text;
   private ShareCallback callback;
   protected SocialShare social;
   private String filePath;
   private Context context;

   public ShareHelper(Context context) {
      new FacebookCallback<Sharer.Result>() {
         public void onSuccess(Sharer.Result result) {
            LogUtil.d("debug_log", ShareHelper.TAG + "-->facebook 分享成功 回调");
            if(ShareHelper.this.callback != null) {
               ShareHelper.this.callback.onSuccess();
            }

         }

         public void onCancel() {
            if(ShareHelper.this.callback != null) {
               ShareHelper.this.callback.onFailure();
            }

         }

         public void onError(FacebookException e) {
            if(ShareHelper.this.callback != null) {
               ShareHelper.this.callback.onFailure();
            }

         }
      };
      this.filePath = "";
      new Handler() {
         public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
            case 244:
               LogUtil.d("debug_log", ShareHelper.TAG + "-->Twitter 分享  图片下载成功  开始分享");
               ShareHelper.this.filePath = (String)msg.obj;

               // A malformed shareUrl makes new URL throw. The exception is logged and the message
               // handling ends without sharing.
               try {
                  LogUtil.d("debug_log", ShareHelper.TAG + "-->开始分享 Twitter分享  shareUrl=" + ShareHelper.this.shareUrl + " fileUrl=" + ShareHelper.this.filePath);
                  ShareHelper.this.social.shareToTwitter(new URL(ShareHelper.this.shareUrl), ShareHelper.this.text, Uri.parse(ShareHelper.this.filePath));
               } catch (Exception e) {
                  e.printStackTrace();
                  LogUtil.e("debug_log", ShareHelper.TAG + "-->e=" + e);
                  return;
               }
               break;
            case 245:
               ShareHelper.this.filePath = (String)msg.obj;
               ShareHelper.this.shareToInstagram(ShareHelper.this.filePath);
            }

         }
      };
      this.context = context;
      this.social = new SocialShare(context);
   }

   private void shareToInstagram(String path) {
      try {
         // ImageUtil decodes the file with 500 and 500 as its size arguments. The two watermark
         // drawables are added, and the result is saved as instagram.jpg at quality 100.
         Bitmap bmp = ImageUtil.decodeBitmap(path, 500, 500);
         Bitmap buffer = ImageUtil.addWatermark(this.context, bmp, R.drawable.watermark_text, R.drawable.watermark_logo);
         String uri = ImageUtil.saveBitmap(buffer, 100, "instagram.jpg");
         this.social.shareImageToInstagram(uri);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

}
