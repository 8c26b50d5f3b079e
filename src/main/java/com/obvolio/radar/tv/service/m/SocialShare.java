/*
 * Wraps Facebook, Twitter and Instagram sharing for a context that must be an Activity wherever it
 * is cast to one. Facebook link shares go through a hidden ShareButton created on first use. Photo
 * shares go through a ShareDialog, or, when the Facebook app is missing, through a
 * publish-permission login followed by a direct ShareApi post. Both report through the shared
 * CallbackManager, so the hosting activity must forward onActivityResult here. Twitter and
 * Instagram sharing start intents for results with request codes 231 and 232. Above API 23, file
 * URIs are turned into content URIs before another app receives them.
 */
package com.obvolio.radar.tv.service.m;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.internal.ShareContentValidation;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareButton;
import com.facebook.share.widget.ShareDialog;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.util.FileUriUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ToastUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.PackageUtil;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.net.URL;
import java.util.Arrays;

public class SocialShare {
   private static final String TAG = "com.obvolio.radar.tv.service.m.g";
   private Context context;
   /**
    * Created on the first photo share and reused afterwards; shareButton is handled the same way
    * in shareLink.
    */
   private ShareDialog shareDialog;
   /**
    * One manager serves every registered callback, and it only delivers results that arrive
    * through onActivityResult.
    */
   private CallbackManager callbackManager;
   private ShareButton shareButton = null;

   public SocialShare(Context context) {
      this.context = context;
      this.callbackManager = CallbackManager.Factory.create();
   }



   /**
    * Each null argument is left unset on the builder, so any subset of fields can be given.
    */
   private ShareLinkContent buildLinkContent(String url, String title, String description, Uri imageUrl) {
      ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
      if(url != null) {
         builder.setContentUrl(Uri.parse(url));
      }

      if(title != null) {
         builder.setContentTitle(title);
      }

      if(description != null) {
         builder.setContentDescription(description);
      }

      if(imageUrl != null) {
         builder.setImageUrl(imageUrl);
      }

      return builder.build();
   }

   public void shareLink(String url, String title, String description, Uri imageUrl, FacebookCallback<Sharer.Result> callback) {
      ShareLinkContent shareLinkContent = this.buildLinkContent(url, title, description, imageUrl);
      if(this.shareButton == null) {
         this.shareButton = new ShareButton(this.context);
      }

      this.shareButton.registerCallback(this.callbackManager, callback);
      this.shareButton.setShareContent(shareLinkContent);
      // Clicking in code starts the share without any button on screen.
      this.shareButton.performClick();
   }

   private boolean isAppInstalled(String packageName) {
      PackageInfo packageInfo;
      try {
         packageInfo = this.context.getPackageManager().getPackageInfo(packageName, 0);
      } catch (PackageManager.NameNotFoundException e) {
         packageInfo = null;
         e.printStackTrace();
      }

      // Returns false only when the package manager throws NameNotFoundException for the name.
      return packageInfo != null;
   }

   public void shareLink(String url, String title, String description, Uri imageUrl) {
      this.shareLink(url, title, description, imageUrl, null);
   }

   public void shareLink(String url, String description, String des) {
      // The second argument becomes the title and the third the description, with no image and no
      // callback.
      this.shareLink(url, description, des, null);
   }

   public void sharePhotoToFacebook(final String path, final FacebookCallback<Sharer.Result> callback) {
      // The native-dialog branch needs the Facebook app. Without it, the photo is posted through
      // the API after a publish login.
      if(PackageUtil.isInstalled(this.context, "com.facebook.katana")) {
         if(ShareDialog.canShow(SharePhotoContent.class)) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            File file = new File(path);
            Uri uri = Uri.fromFile(file);
            // This branch passes the photo as a file URI rather than a bitmap.
            SharePhoto photo = (new SharePhoto.Builder()).setImageUrl(uri).build();
            SharePhotoContent content = (new SharePhotoContent.Builder()).addPhoto(photo).build();
            ShareContentValidation.validateForApiShare(content);
            if(this.shareDialog == null) {
               this.shareDialog = new ShareDialog((Activity)this.context);
            }

            // When canShow is false, nothing is shown and the callback is not registered.
            this.shareDialog.show(content, ShareDialog.Mode.NATIVE);
            if(callback != null) {
               this.shareDialog.registerCallback(this.callbackManager, callback);
            }
         }
      } else {
         // The login result returns through callbackManager, so the share only continues if the
         // activity forwards onActivityResult.
         LoginManager.getInstance().logInWithPublishPermissions((Activity)this.context, Arrays.asList(new String[]{"publish_actions"}));
         LoginManager.getInstance().registerCallback(this.callbackManager, new FacebookCallback<LoginResult>() {
            public void onSuccess(LoginResult loginResult) {
               LogUtil.d(SocialShare.TAG, "onSuccess registerCallback");
               if(ShareDialog.canShow(SharePhotoContent.class)) {
                  Bitmap bitmap = BitmapFactory.decodeFile(path);
                  // Here the decoded bitmap is attached directly, because the post goes through
                  // ShareApi instead of an app.
                  SharePhoto photo = (new SharePhoto.Builder()).setBitmap(bitmap).build();
                  SharePhotoContent content = (new SharePhotoContent.Builder()).addPhoto(photo).build();
                  ShareContentValidation.validateForApiShare(content);
                  ShareApi shareApi = new ShareApi(content);
                  // When canShare is false, the caller's callback is never invoked.
                  if(shareApi.canShare()) {
                     shareApi.share(callback);
                  }
               }

            }

            public void onCancel() {
               LogUtil.d(SocialShare.TAG, "onCancel registerCallback");
            }

            public void onError(FacebookException exception) {
               LogUtil.d(SocialShare.TAG, "onError registerCallback");
            }
         });
      }

   }

   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Must be called from the hosting activity's onActivityResult; otherwise no Facebook
      // callback registered here fires.
      this.callbackManager.onActivityResult(requestCode, resultCode, data);
   }

   public void shareToTwitter(URL url, String Info, Uri photo) {
      LogUtil.d("debug_log", TAG + "-->twitter分享");
      TweetComposer.Builder builder = new TweetComposer.Builder(this.context);
      if(url != null) {
         builder.url(url);
      }

      if(Info != null) {
         builder.text(Info);
      }

      if(photo != null) {
         // Above API 23, the file URI is replaced by the content URI that FileUriUtil returns.
         if(Build.VERSION.SDK_INT > 23) {
            photo = FileUriUtil.getContentUri(this.context, photo);
         }

         builder.image(photo);
      }

      Intent intent = builder.createIntent();
      // The grant flags give the receiving app access to the image URI set above.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      ((Activity)this.context).startActivityForResult(intent, 231);
   }

   public void shareToTwitterComposer(Uri photo) {
      TwitterSession twitterSession = TwitterCore.getInstance().getSessionManager().getActiveSession();
      ComposerActivity.Builder builder = new ComposerActivity.Builder(this.context);
      if(photo != null) {
         builder.image(photo);
      }

      // No intent starts unless TwitterCore has an active session, even though the photo was
      // already added to the builder.
      if(twitterSession != null) {
         builder.session(twitterSession);
         Intent intent = builder.createIntent();
         this.context.startActivity(intent);
      }

   }

   /**
    * Returns 0 after launching a chooser for an intent restricted to the Instagram package, and 1
    * when Instagram is not installed. The intent is built before that check in both cases.
    */
   private int startInstagramIntent(String type, String imagePath) {
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType(type);
      intent.setPackage("com.instagram.android");
      if(imagePath != null) {
         File media = new File(imagePath);
         Uri uri;
         if(Build.VERSION.SDK_INT > 23) {
            // The authority must match a FileProvider declared for the app, otherwise
            // getUriForFile throws.
            uri = FileProvider.getUriForFile(this.context, "com.obvolio.livestreaming.fileprovider", media);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
         } else {
            uri = Uri.fromFile(media);
         }

         intent.putExtra(Intent.EXTRA_STREAM, uri);
      }

      if(this.isAppInstalled("com.instagram.android")) {
         ((Activity)this.context).startActivityForResult(Intent.createChooser(intent, "Share to"), 232);
         return 0;
      } else {
         // Two toasts are shown: a fixed literal and the localized not-installed string.
         ToastUtil.show(this.context, "未安装Instagram提示");
         ToastUtil2.show(this.context, this.context.getString(R.string.instagram_not_installed));
         return 1;
      }
   }

   public int shareImageToInstagram(String imagePath) {
      // Accepts any image MIME type and returns startInstagramIntent's 0 or 1.
      return this.startInstagramIntent("image/*", imagePath);
   }
}
