package com.obvolio.radar.tv.mvp.share;

import android.app.Activity;
import android.content.Intent;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.ShareImage;
import com.obvolio.radar.tv.bean.ShareImageExistResponse;
import com.obvolio.radar.tv.bean.VerifyInfo;
import com.obvolio.radar.tv.mvp.share.view.ShareView;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SuccessCheckTransformer;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.util.GenerateShareImageUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.im.ActivityStateManager;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;

/**
 * The main shell's prompts: the own share card (made and uploaded once the server has none), the
 * verify-email offer, and the unread-count dot of the chat tab.
 */
public class SharePresenter extends BasePresenter {

    private final ShareView view;
    private final ActivityStateManager.UnreadCountListener unreadListener;
    private boolean paused;

    public SharePresenter(ShareView view) {
        this.view = view;
        this.unreadListener = new ActivityStateManager.UnreadCountListener() {
            @Override
            public void onUnreadCountChanged(int unreadCount) {
                if (!paused) {
                    SharePresenter.this.view.showUnreadCount(unreadCount);
                }
            }
        };
    }

    /**
     * The server keeps one share card per user ("checkShare"); with none, one is rendered from the
     * profile and RadarService uploads it. There is no share reward in this API, so the shell
     * hears "none" and goes on with its other popups.
     */
    public void checkShareImage(final Activity activity) {
        if (App.userInfo == null) {
            view.showShareState(-1);
            return;
        }
        addSubscription(ObvoLioApi.ApiClient.getService().checkShareImageExist("checkShare", "fb", App.userInfo.getUid())
                .compose(SchedulerTransformer.<ShareImageExistResponse>create())
                .subscribe(new DefaultSubscriber<ShareImageExistResponse>() {
                    @Override
                    public void onNext(ShareImageExistResponse response) {
                        if (!response.isState()) {
                            makeShareImage(activity);
                        }
                        view.showShareState(-1);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showShareState(-1);
                    }
                }));
    }

    private void makeShareImage(final Activity activity) {
        GenerateShareImageUtil.generateShareImage(activity, GenerateShareImageUtil.ShareType.TYPE_FB, App.userInfo,
                new GenerateShareImageUtil.ShareImageCallback() {
                    @Override
                    public void onSuccess(ShareImage shareImage) {
                        Intent intent = new Intent(activity, RadarService.class);
                        intent.setAction("com.obvolio.radar.tv.action_share_portrait");
                        intent.putExtra("filePath", shareImage.getImagePath());
                        activity.startService(intent);
                    }

                    @Override
                    public void onError(Exception error) {
                    }
                });
    }

    /** Listens to the unread count of the IM conversations. */
    public void initSubscriptions() {
        ActivityStateManager.getInstance().addListener(unreadListener);
    }

    public void onStart() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    /** Called when the shell shows again: the count may have changed meanwhile. */
    public void onStop() {
        paused = false;
        loadNewContacts();
    }

    public void loadNewContacts() {
        view.showUnreadCount(ActivityStateManager.getInstance().getUnreadCount());
    }

    @Override
    public void unsubscribeAll() {
        ActivityStateManager.getInstance().removeListener(unreadListener);
        super.unsubscribeAll();
    }

    /** Offers the email-verification reward while the email is not verified. */
    public void checkVerifyInfo() {
        addSubscription(ObvoLioApi.ApiClient.getService().getVerifyInfo("getVerifyCodeInfo")
                .compose(SuccessCheckTransformer.<VerifyInfo>create())
                .compose(SchedulerTransformer.<VerifyInfo>create())
                .subscribe(new DefaultSubscriber<VerifyInfo>() {
                    @Override
                    public void onNext(VerifyInfo info) {
                        VerifyInfo.Data data = info.getData();
                        if (data != null && data.getEmailStatus() != 1 && data.getEmailAward() > 0) {
                            view.showVerifyAward(data);
                        }
                    }
                }));
    }

    /** Keeps the stored uid (the per-user pref keys of the shell) on the logged-in user. */
    public void cacheUid() {
        if (App.userInfo != null) {
            PrefsUtil.putString(App.getAppContext(), "uid", App.userInfo.getUid());
        }
    }
}
