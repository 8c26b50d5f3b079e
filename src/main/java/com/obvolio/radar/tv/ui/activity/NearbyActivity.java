/*
 * Hosts the nearby feed screen: it adds NearbyFragment on first creation and wires a toolbar whose
 * buttons post events on SubscriptionHub, open search, open a side menu fragment or close the
 * screen. A rightward swipe closes it, and finish plays a slide-out matching the slide-in set in
 * onCreate. A red dot on the toolbar avatar is tracked per uid in preferences, and a second dot
 * appears when the hub reports new feed data. As a MessageQueueListener it shows queued messages
 * as toasts and cancels the last one when the queue empties. refreshAvatar sends the user either
 * to pick a profile picture or, through a permission check, to the streaming screen.
 */
package com.obvolio.radar.tv.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.config.DefaultCount;
import com.obvolio.radar.tv.m.follow.MessageQueueListener;
import com.obvolio.radar.tv.partner.ui.activity.PartnerBaseActivity;
import com.obvolio.radar.tv.service.format.StreamLauncher;
import com.obvolio.radar.tv.ui.fragment.contribution.MeFragment2;
import com.obvolio.radar.tv.ui.fragment.home.NearbyFragment;
import com.obvolio.radar.tv.ui.image.CircleCropTransform;
import com.obvolio.radar.tv.util.ActivityUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.ScreenUtil;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.PermissionUtil;
import com.obvolio.radar.tv.widget.FitSystemRelativeLayout;

import rx.Observable;
import rx.functions.Action1;

public class NearbyActivity extends PartnerBaseActivity implements MessageQueueListener {
    /**
     * Touch position at ACTION_DOWN, compared with the ACTION_UP position to detect a swipe.
     */
    private float downX;
    private float downY;
    /**
     * Last toast from onMessageShown, kept so onQueueEmpty can cancel it.
     */
    private Toast toast;
    /**
     * Kept so onDestroy can remove the same observable from the hub.
     */
    private Observable<Boolean> newDataSubscription;
    private MeFragment2 menuFragment;

    @Override
    public boolean isEnableSwipeBack() {
        return false;
    }

    /**
     * All four must be granted before the stream screen opens.
     */
    String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * An image path containing uploads/df.png counts as the default avatar, so the user is sent to
     * pick a picture first; otherwise the stream flow starts. Without cached user info, the url
     * saved in preferences is checked instead.
     */
    private void refreshAvatar() {
        if (App.userInfo != null) {
            if (App.userInfo.getUserimg().contains("uploads/df.png")) {
                openChooseHeadPortrait();
            } else {
                checkPermissionsThenOpen();
            }
        } else if (App.userInfo == null) {
            String image_url = PrefsUtil.getString(getApplicationContext(), "user_image_url");
            // contains runs first. For an empty string it returns false, so isEmpty decides and
            // the picker opens.
            if (image_url.contains("uploads/df.png") || TextUtils.isEmpty(image_url)) {
                openChooseHeadPortrait();
            } else {
                checkPermissionsThenOpen();
            }
        }
    }

    /**
     * 检查权限
     */
    private void checkPermissionsThenOpen() {
        // When any permission is missing, a request with code 100 is made and its outcome arrives
        // in onRequestPermissionsResult.
        if (PermissionUtil.hasPermissions(this, permissions)) {
            openPushStream(true);
        } else {
            PermissionUtil.requestPermissions(this, 100, permissions);
        }
    }

    private void openChooseHeadPortrait() {
        Intent intent = new Intent(NearbyActivity.this, ChoseHeadPortraitActivity.class);
        startActivity(intent);
    }

    /**
     * 开启推流界面
     */
    private void openPushStream(boolean userAgreeToLocate) {
        if (StreamLauncher.getSdkType() == DefaultCount.defaultSdkType) {
        }
        // The flag reaches the stream screen as the userAgreeToLocate extra;
        // checkPermissionsThenOpen always passes true.
        Intent intent = new Intent(NearbyActivity.this, PushAgoraStreamActivity.class);
        intent.putExtra("userAgreeToLocate",userAgreeToLocate);
        NearbyActivity.this.startActivity(intent);
        overridePendingTransition(R.anim.push_right_in_no_alph, R.anim.push_out_no_alpha);
    }

    @Override
    public void onQueueEmpty() {
        if (toast != null) {
            toast.cancel();
        }
    }

    private View contentView;

    /**
     * Public wrapper so other classes holding this activity can start the avatar check.
     */
    public void reloadAvatar() {
        refreshAvatar();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float upX = ev.getX();
                float upY = ev.getY();
                float diffX = upX - downX;
                float diffY = upY - downY;
                // A swipe must be more than twice as horizontal as vertical and longer than a
                // fifth of the screen width. On a 1080 px wide screen, with down at (100, 500) and
                // up at (400, 560), diffX 300 exceeds both 2 × 60 and 216 and moves right, so the
                // screen closes.
                if (Math.abs(diffX) > Math.abs(diffY) * 2) {
                    if (Math.abs(diffX) > ScreenUtil.getScreenWidth(this) / 5) {
                        if (upX > downX) {
                            //向右滑动
                            finish();
                            // A copy of the up event is sent as ACTION_CANCEL so the views under
                            // the finger drop the gesture instead of treating it as a click. The
                            // copy from obtain is recycled after use.
                            MotionEvent event = MotionEvent.obtain(ev);
                            event.setAction(MotionEvent.ACTION_CANCEL);
                            boolean superDispatchTouchEvent = super.dispatchTouchEvent(event);
                            event.recycle();
                            return superDispatchTouchEvent;
                        }

                    }

                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_right_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the slide-in applies to this opening.
        overridePendingTransition(R.anim.slide_right_in, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_home);
        contentView = findViewById(R.id.fl_content);
        FitSystemRelativeLayout rootLayout = (FitSystemRelativeLayout) findViewById(R.id.activity_flow_root);
        rootLayout.setFitSystemWindowsListener(new FitSystemRelativeLayout.FitSystemWindowsListener() {
            @Override
            public void onFitSystemWindows(Rect insets) {
                // Only on KitKat is the top inset applied as top padding of the content; other
                // versions leave the padding unchanged.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                    contentView.setPadding(contentView.getPaddingLeft(), insets.top, contentView.getPaddingRight(), contentView.getPaddingBottom());
                }
            }
        });

        final ImageView redDotView = (ImageView) findViewById(R.id.toolbar_home_red_dot);

        // The seen flag is stored per uid, so each account has its own red dot. A true value means
        // already seen and hides the dot.
        final String uid = PrefsUtil.getString(this, "uid");
        if (PrefsUtil.getBoolean(this, "tool_bar_red_dot_" + uid)) {
            redDotView.setVisibility(View.GONE);
        } else {
            redDotView.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.fl_toolbar).setBackgroundColor(Color.TRANSPARENT);

        final ImageView moreView = (ImageView) findViewById(R.id.more);
        moreView.setVisibility(View.VISIBLE);
        moreView.setImageResource(R.drawable.ic_home_flow);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SubscriptionHub.getInstance().post("tag_nearby_change_type", view);
            }
        });
        ImageView iconView = (ImageView) findViewById(R.id.left_icon);
        if (App.userInfo != null) {
            DrawableRequestBuilder drawableRequestBuilder = Glide.with(getApplication())
                    .load(App.userInfo.getUserimg());
            drawableRequestBuilder.placeholder(R.drawable.bg_user_imge_circle);
            drawableRequestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
            drawableRequestBuilder.transform(new CircleCropTransform(getApplication()));
            drawableRequestBuilder.dontAnimate();
            drawableRequestBuilder.into(iconView);
        }
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubscriptionHub.getInstance().post("event_user_image_red_dot", true);
                PrefsUtil.putBoolean(NearbyActivity.this, "tool_bar_red_dot_" + uid, true);
                // Reuses a MeFragment2 already in the menu container, such as one restored after
                // recreation, instead of adding a second. A new one is added with
                // commitAllowingStateLoss and marked shown through setPanelShown, while an
                // existing one is opened with showPanel.
                if (menuFragment == null) {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.menu);
                    if (fragment == null) {

                        menuFragment = new MeFragment2();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.add(R.id.menu, menuFragment);
                        transaction.commitAllowingStateLoss();
                        menuFragment.setPanelShown(true);
                    } else {
                        menuFragment = (MeFragment2) fragment;
                        menuFragment.showPanel(null);
                    }
                } else {
                    menuFragment.showPanel(null);
                }
            }
        });

        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                HomeSearchActivity.start(NearbyActivity.this, view, 1);

            }
        });

        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            NearbyFragment fragment = new NearbyFragment();
            fragment.setArguments(fragment.createFragmentArguments(true));
            addFragment(R.id.fragmentContainer, fragment);
        }

        findViewById(R.id.iv_send_flow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubscriptionHub.getInstance().post("com.obvolio.radar.tv.flow.constant.BusConstant.TAG_HOME_NEARBY_FUNC", v);
            }
        });

        findViewById(R.id.iv_open_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //小红点
        newDataSubscription = SubscriptionHub.getInstance().observe("event_flow_has_new_data");
        // The callback may run off the main thread, so the view change is posted with
        // runOnUiThread. Only true shows the dot; false never hides it.
        newDataSubscription.subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean newData) {
                if (newData) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.iv_red_dot).setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the observable under the same tag it was observed with, so the hub stops
        // delivering to this destroyed activity.
        if (newDataSubscription != null) {
            SubscriptionHub.getInstance().unsubscribe("event_flow_has_new_data", newDataSubscription);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant result to PermissionUtil, which received this activity and code 100 in
        // checkPermissionsThenOpen.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onMessageShown(String message) {
        // Skips the toast once ActivityUtil reports this activity finished. The toast is stored so
        // onQueueEmpty can cancel it.
        if (!ActivityUtil.isActivityFinished(NearbyActivity.this)) {
            toast = ToastUtil2.showToast(NearbyActivity.this, message, true);
        }
    }
}
