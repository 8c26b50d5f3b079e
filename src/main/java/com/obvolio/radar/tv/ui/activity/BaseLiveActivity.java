/*
 * Base for live screens that reacts to two outside events: screenshots, reported by a
 * ScreenShotObserver created in onCreate, and a Boolean posted on
 * "event_profile_close_precious_live" through SubscriptionHub. A screenshot lazily builds one
 * ScreenShotDialog, gives it the image path and shows it with a toast. The dialog's share action
 * returns through onShare to the overridable onScreenShotClicked. A true close event either calls
 * the overridable endStreamInProfile or forwards END_LIVE_STREAMER on "event_push_stream_live".
 * onDestroy dismisses the dialog and releases both the subscription and the observer.
 */
package com.obvolio.radar.tv.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.service.m.ScreenShotDialog;
import com.obvolio.radar.tv.service.m.ScreenShotObserver;
import com.obvolio.radar.tv.ui.activity.room.RoomControlView;
import com.obvolio.radar.tv.util.ActivityUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;

public class BaseLiveActivity extends BaseActivity implements ScreenShotObserver
        .ScreenShotListener, ScreenShotDialog.ShareListener {

    /**
     * 主播主动关播
     */
    public static final int END_LIVE_STREAMER = 1;
    public static final int END_LIVE_LIANMAI = 2;

    private static final String TAG = "BaseLiveActivity";

    private ScreenShotObserver mScreenShotObservable;
    private ScreenShotDialog mScreenShotDialog;
    private rx.Observable<Boolean> mCloseLiveObservable;

    /**
     * Keeps the observable in a field because unregisterCloseListener must hand the same instance
     * back to SubscriptionHub. False values are ignored.
     */
    private void registerCloseListener() {
        mCloseLiveObservable = SubscriptionHub.getInstance()
                .observe("event_profile_close_precious_live");
        mCloseLiveObservable.subscribe(new DefaultSubscriber<Boolean>() {

            @Override
            public void onNext(Boolean b) {
                LogUtil.debug("debug_log", "BaseLiveActivity --> 关闭直播");
                if (b) {
                    BaseLiveActivity activity = BaseLiveActivity.this;
                    // A RoomControlView subclass handles the close itself through
                    // endStreamInProfile; any other live screen posts END_LIVE_STREAMER on the
                    // push-stream event for its listeners to act on.
                    if (activity instanceof RoomControlView) {
                        activity.endStreamInProfile();
                    } else {
                        SubscriptionHub.getInstance().post("event_push_stream_live",
                                Integer.valueOf(END_LIVE_STREAMER));
                    }
                }
            }
        });
    }

    private void unregisterCloseListener() {
        SubscriptionHub.getInstance()
                .unsubscribe("event_profile_close_precious_live", mCloseLiveObservable);
    }

    /**
     * Requires mScreenShotDialog to exist, but it is only created by the first onScreenShot; that
     * is why onDestroy checks for null before calling this.
     */
    public void dismissScreenShotDialog() {
        if (mScreenShotDialog.isShowing()) {
            mScreenShotDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScreenShotObservable = new ScreenShotObserver(this);
        mScreenShotObservable.setListener(this);
        registerCloseListener();
    }

    @Override
    protected void onDestroy() {
        if (mScreenShotDialog != null) {
            dismissScreenShotDialog();
        }
        super.onDestroy();
        unregisterCloseListener();
        mScreenShotObservable.unregister();
    }

    @Override
    public void onScreenShot(String localImagePath) {
        // The dialog is built once and reused. Its dismiss listener resets the stored image path,
        // so a closed dialog does not keep the previous screenshot.
        if (mScreenShotDialog == null) {
            mScreenShotDialog = new ScreenShotDialog(this);
            mScreenShotDialog.setShareListener(this);
            mScreenShotDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mScreenShotDialog.setImagePath2("");
                }
            });
        }
        // A screenshot that arrives while the dialog is already showing, or after the activity is
        // destroyed, is dropped and does not replace the image on screen.
        if (!mScreenShotDialog.isShowing()&!ActivityUtil.isDestroyed(this)) {
            mScreenShotDialog.setImagePath2(localImagePath);
            mScreenShotDialog.show();

            // 弹出截屏toast
            ToastUtil2.show(this,getString(R.string.Livestream_toast_screenshot));

        }
    }

    /**
     * Empty hook for subclasses; onShare routes the dialog's share action here with the path the
     * dialog reports.
     */
    public void onScreenShotClicked(String imagePath) {

    }

    @Override
    public void onShare(String imagePath) {
        onScreenShotClicked(imagePath);
    }

    /**
     * Empty here. registerCloseListener calls it only when this activity is a RoomControlView, so
     * such a subclass must override it for the close event to have any effect.
     */
    public void endStreamInProfile() {

    }
}
