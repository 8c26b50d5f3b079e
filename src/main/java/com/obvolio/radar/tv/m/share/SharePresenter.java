/*
 * Shares a host's profile link, or a local image, to one channel and reports the outcome to a
 * ShareView. share() checks the sharing flag, the current user and the host. It then builds a link
 * from the build flags and both user ids and dispatches by type to a channel method. Channels that
 * leave the app start an activity with a request code. onActivityResult maps that code back to a
 * result number for the view and to a share report. The imageShare and imagePath values that
 * share() stores are read later by onActivityResult, so the activity result must reach the same
 * presenter instance that started the share.
 */
package com.obvolio.radar.tv.m.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.ShareImage;
import com.obvolio.radar.tv.bean.ShareImageExistResponse;
import com.obvolio.radar.tv.config.FeatureFlags;
import com.obvolio.radar.tv.config.NumericConfig;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.mvp.ClipboardHelper;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.service.m.SocialShare;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.activity.contacts.RecentContactSelectActivity;
import com.obvolio.radar.tv.util.GenerateShareImageUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ReportUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Runs one share at a time, guarded by sharing; result codes carry no meaning of their own beyond
 * the numbers used in share().
 */
public class SharePresenter extends BasePresenter {


    /**
     * The host activity must forward its results here. Every request code first clears sharing and
     * is passed to the social share helper, and only the codes below get further handling. Result
     * numbers sent to the view: 1 Facebook, 2 code 231, 3 code 232, 4 picker, 5 Messenger, 6
     * email, 7 SMS. For example, returning from the email chooser gives 234, which reports 6
     * whatever the resultCode. title, nick, cover, aid and liveShare feed only the IM messages
     * sent after a picker.
     */
    public void onActivityResult(String title, String nick, String cover, String aid, boolean liveShare, int requestCode, int resultCode, Intent data) {
        sharing = false;
        shareHelper.onActivityResult(requestCode, resultCode, data);
        // Code 231 is logged as the Twitter callback. The OK-with-data check and the imageShare
        // check each report result 2 on their own.
        if (requestCode == 231) {
            LogUtil.log("ShareImagePresent", "ShareImagePresent-->Twitter 分享 回调");
            LogUtil.log("ShareImagePresent", "ShareImagePresent-->resultCode= " + resultCode);
            if (data != null && resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                Uri uri = data.getData();
                LogUtil.log("ShareImagePresent", "ShareImagePresent-->Twitter 分享 回调 bundle=" + bundle + "  uri=" + uri);
                view.onShareResult(2);
                ReportUtil.reportShare();
            }
            if (imageShare) {
                view.onShareResult(2);
                ReportUtil.reportShare();
                showShareToast();
            }
        } else if (requestCode == 232) {
            LogUtil.log("ShareImagePresent", "ShareImagePresent-->resultCode= " + resultCode);
            view.onShareResult(3);
            ReportUtil.reportShare();
            if (imageShare) {
                showShareToast();
            }
        } else if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                String sessionId = data.getStringExtra("session_id");
                // If the session_type extra is missing, -1 is passed to typeOfValue.
                SessionTypeEnum sessionType = SessionTypeEnum.typeOfValue(data.getIntExtra("session_type", -1));
                ImUtil.sendLiveShare(sessionId, sessionType, title, nick, cover, aid, liveShare);
                ReportUtil.reportShare();
                view.onShareResult(4);
                ToastUtil2.show(App.getAppContext(), "Shared");
            } else if (resultCode == 1000) {
                ArrayList<String> sessionIds = data.getStringArrayListExtra("session_ids");
                for (String sessionId : sessionIds) {
                    ImUtil.sendLiveShare(sessionId, SessionTypeEnum.P2P, title, nick, cover, aid, liveShare);
                }
                ToastUtil2.show(App.getAppContext(), "Shared");
                ReportUtil.reportShare();
                view.onShareResult(4);
            }
        } else if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                String sessionId = data.getStringExtra("session_id");
                SessionTypeEnum sessionType = SessionTypeEnum.typeOfValue(data.getIntExtra("session_type", -1));
                ImUtil.sendImageShare(sessionId, sessionType, nick, new File(imagePath));
                ReportUtil.reportShare();
                view.onShareResult(4);
                ToastUtil2.show(App.getAppContext(), "Shared");
            } else if (resultCode == 1000) {
                ArrayList<String> sessionIds = data.getStringArrayListExtra("session_ids");
                for (String sessionId : sessionIds) {
                    ImUtil.sendImageShare(sessionId, SessionTypeEnum.P2P, nick, new File(imagePath));
                }
                ToastUtil2.show(App.getAppContext(), "Shared");
                ReportUtil.reportShare();
                view.onShareResult(4);
            }
        } else if (requestCode == 233) {
            LogUtil.log("ShareImagePresent", "ShareImagePresent-->Messager 分享 回调");
            ReportUtil.reportShare();
            view.onShareResult(5);
            if (imageShare) {
                showShareToast();
            }
        } else if (requestCode == 234) {
            LogUtil.log("ShareImagePresent", "ShareImagePresent-->Email 分享 回调");
            ReportUtil.reportShare();
            view.onShareResult(6);
        } else if (requestCode == 235) {
            LogUtil.log("ShareImagePresent", "ShareImagePresent-->Sms 分享 回调");
            ReportUtil.reportShare();
            view.onShareResult(7);
        }
    }

    /**
     * Uses the context given to the constructor, while most other toasts here use the app context.
     */
    private void showShareToast() {
        ToastUtil2.show(context, context.getString(R.string.livestream_toast_share));
    }

    /**
     * An image share sends only the host's userimg file, with no link or text. Otherwise a share
     * image is generated asynchronously and tweeted with the text "name:content string", the link
     * and that image. sharing stays true until onActivityResult runs or generation fails.
     */
    private void shareToTwitter(Activity from, UserInfoBean anchorBean, String content, String shareUrl) {
        if (imageShare) {
            shareHelper.shareToTwitter(null, null, Uri.fromFile(new File(anchorBean.getUserimg())));
        } else {
            GenerateShareImageUtil.generateShareImage(from, GenerateShareImageUtil.ShareType.TYPE_TW, anchorBean, new GenerateShareImageUtil.ShareImageCallback() {
                @Override
                public void onSuccess(ShareImage shareImage) {
                    try {
                        StringBuilder tweetText = new StringBuilder();
                        tweetText.append(anchorBean.getName());//nick
                        tweetText.append(":");
                        if (!TextUtils.isEmpty(content)) {
                            tweetText.append(content);
                        }
                        tweetText.append(" ").append(from.getString(R.string.twitter_share_content));
                        // A shareUrl that URL rejects throws MalformedURLException, which is only
                        // printed; sharing is left as it was.
                        shareHelper.shareToTwitter(new URL(shareUrl), tweetText.toString(), Uri.fromFile(new File(shareImage.getImagePath())));
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Exception e) {
                    view.showError(e);
                    sharing = false;
                }
            });

        }
    }

    private ClipboardHelper clipboardHelper;
    private ShareView view;
    private SocialShare shareHelper;
    /**
     * Copied from the last accepted share() call and read again in onActivityResult.
     */
    private boolean imageShare;
    /**
     * Set only by accepted image shares, so a text share keeps the earlier path.
     */
    private String imagePath;
    /**
     * True from an accepted share() until a channel method or a callback clears it; while it is
     * true, share() refuses with a toast.
     */
    private boolean sharing;
    private Context context;

    /** Drops the pending share requests of a closing screen. */
    public void destroy() {
        unsubscribeAll();
    }

    /**
     * Both helpers are built from the same context, and no share is in flight at start.
     */
    public SharePresenter(Context context, ShareView view) {
        this.view = view;
        shareHelper = new SocialShare(context);
        clipboardHelper = new ClipboardHelper(context);
        sharing = false;
        this.context = context;
    }


    /**
     * type: 0 IM picker, 1 Facebook, 2 Twitter, 3 shareToInstagram, 4 Messenger, 5 Email, 6 SMS, 7
     * copy link.
     */
    public void share(final Activity from, final UserInfoBean anchorBean, String content, int type, boolean imageShare) {
        // Only one share may run at a time; a refused call is not queued.
        if (sharing) {
            view.showToast2("Are sharing, please wait");
            return;
        }
        // Returns silently without setting sharing, so a later call can still go ahead.
        if (App.userInfo == null || anchorBean == null) {
            return;
        }
        // Types 1, 3 and 4 need NumericConfig to be initialized. Otherwise an error goes to the
        // view and sharing stays false.
        if (type == 1 || type == 3 || type == 4) {
            if (!NumericConfig.isInitialized) {
                String text = context.getString(R.string.common_toast_featureUnavail);
                view.showError(new Exception(text));
                return;
            }
        }
        // Set before dispatch, so a second call during async image generation is refused.
        this.sharing = true;
        this.imageShare = imageShare;
        // For image shares the host's userimg is used as a local file path by every channel.
        if (imageShare) {
            imagePath = anchorBean.getUserimg();
        }
        String shareUrl;
        // The link is a base, then the host uid, "&uid=", and the current user's uid. For example,
        // host 42 and user 7 give a link ending in "?aid=42&uid=7" on the two fixed-base branches.
        // The first branch reads its base from a string resource.
        if (FeatureFlags.enableLogging) {
            shareUrl = App.getAppContext().getString(R.string.facebook_share_url) + anchorBean.getUid() + "&uid=" + App.userInfo.getUid();
        } else if (FeatureFlags.enableUpload){
            shareUrl = "https://www.preview.app-share.example/share/?aid=" + anchorBean.getUid() + "&uid=" + App.userInfo.getUid();
        } else {
            shareUrl = "https://m.app-share.example/share/?aid=" + anchorBean.getUid() + "&uid=" + App.userInfo.getUid();
        }
        if (type == 1) {
            shareFacebook(from, anchorBean, content, shareUrl);
        } else if (type == 2) {
            shareToTwitter(from, anchorBean, content, shareUrl);
        } else if (type == 3) {
            shareToInstagram(from, anchorBean, shareUrl);
        } else if (type == 0) {
            if (imageShare) {
                openContactPicker(from);
            } else {
                openSessionPicker(from);
            }
        }else if (type == 4) {
            shareToMessenger(from, anchorBean, content, shareUrl);
        } else if (type == 5) {
            shareByEmail(from, anchorBean, content, shareUrl);
        }else if (type == 6) {
            shareBySms(from, anchorBean, content, shareUrl);
        } else if (type == 7) {
            copyLink(from, shareUrl);
        }
    }


    /**
     * sharing is cleared first, so a missing Messenger does not block later shares.
     */
    public void shareToMessenger(Activity from, UserInfoBean anchorBean, String content, String shareUrl) {
        sharing = false;
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // Image shares send the userimg file as a stream; text shares send the same text as email
        // and SMS.
        if (imageShare) {
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(anchorBean.getUserimg())));
        } else {
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, buildShareText(from, anchorBean, content, shareUrl));
        }

        shareIntent.setPackage("com.facebook.orca");
        // The package is checked after the intent is built. If it is absent, only a toast is shown
        // and nothing is started.
        if (!isAppInstalled(from, "com.facebook.orca")) {
            ToastUtil2.show(from, "You haven’t installed Messenger yet");
            return;
        }
        from.startActivityForResult(Intent.createChooser(shareIntent, "Messenger"), 233);
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package. The exception is caught,
     * so a null info means false.
     */
    private static boolean isAppInstalled(Context context, String packagename) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageInfo != null;
    }


    /**
     * Clears sharing before launch, so leaving the chooser without a result does not block later
     * shares. Sends an empty subject, and the result comes back as 234.
     */
    public void shareByEmail(Activity from, UserInfoBean anchorBean, String content, String shareUrl) {
        sharing = false;
        String text = buildShareText(from, anchorBean, content, shareUrl);
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        from.startActivityForResult(Intent.createChooser(intent, "Email"), 234);

    }

    /**
     * The text goes in the sms_body extra to an empty smsto: address, and the result comes back as
     * 235.
     */
    public void shareBySms(Activity from, UserInfoBean anchorBean, String content, String shareUrl) {
        sharing = false;
        String text = buildShareText(from, anchorBean, content, shareUrl);
        Uri uri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", text);
        from.startActivityForResult(intent, 235);
    }

    /**
     * Copies only the link, without the text. It starts no activity and never calls onShareResult
     * or the share report.
     */
    public void copyLink(Context context, String shareUrl) {
        sharing = false;
        clipboardHelper.copyText(shareUrl);
        ToastUtil2.show(App.getAppContext(), context.getString(R.string.livestream_toast_copylink));
    }


    /**
     * Image shares post the userimg as a photo; others post a link whose image is chosen by the
     * server check.
     */
    private void shareFacebook(Activity from, UserInfoBean anchorBean, String content, String shareUrl) {
        if (imageShare) {
            shareScreenshotToFacebook(anchorBean.getUserimg());
        } else {
            shareToFacebook(from, anchorBean, content, shareUrl);
        }
    }

    private void shareToFacebook(final Activity from, final UserInfoBean anchorBean, final String content, final String shareUrl) {
        // Asks the API whether a "fb" share image exists for the host uid. The image URL it
        // returns is used, and any failure or a false state falls back to the host avatar.
        addSubscription(ObvoLioApi.ApiClient.getService().checkShareImageExist("checkShare", "fb", anchorBean.getUid())
                .compose(SchedulerTransformer.<ShareImageExistResponse>create())
                .subscribe(new ErrorHandlingSubscriber<ShareImageExistResponse>(view) {
                    @Override
                    protected void onFail(Throwable throwable, String msg) {
                        // A failed check still shares, using the avatar.
                        shareLinkToFacebook(from, anchorBean, content, anchorBean.getUserimg(), shareUrl);
                    }

                    @Override
                    public void onNext(ShareImageExistResponse response) {
                        // use the generated share image if the server has one, else the avatar
                        if (response.isState()) {
                            shareLinkToFacebook(from, anchorBean, content, response.getData(), shareUrl);
                        } else {
                            shareLinkToFacebook(from, anchorBean, content, anchorBean.getUserimg(), shareUrl);
                        }
                    }
                }));
    }

    /**
     * Builds "name:content string url". For example, name Ann, content hi and url U give "Ann:hi S
     * U", and empty content gives "Ann: S U", where S is the twitter_share_content string. Used by
     * Messenger, email and SMS.
     */
    private String buildShareText(Activity from, UserInfoBean hostInfo, String content, String url) {
        StringBuilder textBuilder = new StringBuilder();
        textBuilder.append(hostInfo.getName());//nick
        textBuilder.append(":");
        if (!TextUtils.isEmpty(content)) {
            textBuilder.append(content);
        }
        textBuilder.append(" ").append(from.getString(R.string.twitter_share_content)).append(" ").append(url);
        return textBuilder.toString();
    }

    private void shareLinkToFacebook(Activity from, UserInfoBean hostInfo, String content, String img, String link) {
        String shareDes = from.getString(R.string.facebook_share_content);
        StringBuilder fbShareTitleBuilder = new StringBuilder();
        fbShareTitleBuilder.append(hostInfo.getName());//nick
        fbShareTitleBuilder.append(":");
        if (!TextUtils.isEmpty(content)) {
            fbShareTitleBuilder.append(content);
        }
        fbShareTitleBuilder.append(" ").append(from.getString(R.string.facebook_share_title));
        // Appending the current time in milliseconds gives every share a different image URL.
        img = img + "?time=" + System.currentTimeMillis();
        shareHelper.shareLink(link, fbShareTitleBuilder.toString(),
                shareDes, Uri.parse(img), new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        // Only a non-null result is reported as 1 and counted; cancel does
                        // nothing.
                        if (result != null) {
                            view.onShareResult(1);
                            ReportUtil.reportShare();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException e) {
                        view.showError(e);
                    }
                });
        // sharing is cleared as soon as shareLink returns, not in the callbacks.
        sharing = false;
    }

    /**
     * Every callback clears sharing, so any outcome frees the next share.
     */
    private void shareScreenshotToFacebook(String imagePath) {
        shareHelper.sharePhotoToFacebook(imagePath, new FacebookCallback<Sharer.Result>() {

            @Override
            public void onSuccess(Sharer.Result result) {
                // On success it shows a toast and result 1, but unlike the link path it sends no
                // share report.
                sharing = false;
                showShareToast();
                LogUtil.log("debug_log", "ShareImagePresent shareScreenShotImageToFacebook  onSuccess");
                view.onShareResult(1);
            }

            @Override
            public void onCancel() {
                sharing = false;
                LogUtil.log("debug_log", "ShareImagePresent shareScreenShotImageToFacebook  onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                sharing = false;
                LogUtil.log("debug_log", "ShareImagePresent shareScreenShotImageToFacebook  onError");
            }
        });
    }


    private void openSessionPicker(Activity from) {
        // Passes 1 and "share" to the picker; the result arrives in onActivityResult as 1000.
        from.startActivityForResult(RecentContactSelectActivity.newIntent(from,
                1,
                "share"),
                1000);
    }

    private void openContactPicker(Activity from) {
        // Passes 2 and "share" to the picker; the result arrives as 1001.
        from.startActivityForResult(RecentContactSelectActivity.newIntent(from,
                2,
                "share"),
                1001);
    }

    /**
     * Only a return of 1 from shareImageToInstagram clears sharing in this method.
     */
    private void shareToInstagram(final Activity from, final UserInfoBean anchorBean, String shareUrl) {
        if (imageShare) {
            // Image shares use the userimg path directly. Any return value other than 1 leaves
            // sharing set until onActivityResult runs.
            int isShare = shareHelper.shareImageToInstagram(anchorBean.getUserimg());
            if (isShare == 1) {
                sharing = false;
            }
        } else {
            // Text shares first generate a TYPE_IN image. A generation error shows the error and
            // clears sharing.
            GenerateShareImageUtil.generateShareImage(from, GenerateShareImageUtil.ShareType.TYPE_IN, anchorBean, new GenerateShareImageUtil.ShareImageCallback() {
                @Override
                public void onSuccess(ShareImage shareImage) {
                    int isShare = shareHelper.shareImageToInstagram(shareImage.getImagePath());
                    if (isShare == 1) {
                        sharing = false;
                    }
                }

                @Override
                public void onError(Exception e) {
                    view.showError(e);
                    sharing = false;
                }
            });
        }
    }

    // Base URL of the share page for the current build environment.
    public static String getShareBaseUrl() {
        // Uses the same flag order as share() but returns the base without the query. Here the
        // first branch is a fixed string, while share() reads that base from a resource.
        if (FeatureFlags.enableLogging) {
            return "http://www.test.app-share.example/share";
        } else if (FeatureFlags.enableUpload) {
            return "https://www.preview.app-share.example/share";
        } else {
            return "https://m.app-share.example/share";
        }
    }
}
