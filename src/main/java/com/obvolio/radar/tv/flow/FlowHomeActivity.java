/*
 * Hosts the moment feed screen: on first creation it adds a MomentContainerFragment, and it wires
 * a toolbar whose buttons post tags to SubscriptionHub, open search, close the screen, or slide in
 * a MeFragment2 menu panel. The avatar loads the user's image through Glide, and its red dot stays
 * hidden once a per-user preference flag is set by tapping the avatar. A long rightward horizontal
 * swipe anywhere on screen finishes the activity, which slides in from the right and out to the
 * right. As a MessageQueueListener it shows each message as a toast and cancels the last one when
 * the queue empties.
 */
package com.obvolio.radar.tv.flow;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.m.follow.MessageQueueListener;
import com.obvolio.radar.tv.partner.ui.activity.PartnerBaseActivity;
import com.obvolio.radar.tv.ui.activity.HomeSearchActivity;
import com.obvolio.radar.tv.ui.fragment.contribution.MeFragment2;
import com.obvolio.radar.tv.ui.image.CircleCropTransform;
import com.obvolio.radar.tv.util.ActivityUtil;
import com.obvolio.radar.tv.util.ScreenUtil;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.widget.FitSystemRelativeLayout;

public class FlowHomeActivity extends PartnerBaseActivity implements MessageQueueListener {
    /**
     * Menu panel fragment, found or created on the first avatar tap and reused on later taps.
     */
    private MeFragment2 menuFragment;
    /**
     * Touch-down point saved on ACTION_DOWN and compared with the lift point on ACTION_UP to
     * detect the close swipe.
     */
    private float downX;
    private float downY;
    /**
     * Last toast shown by onMessageShown, kept so onQueueEmpty can cancel it; null until the first
     * message arrives.
     */
    private Toast toast;
    /**
     * Content view whose top padding receives the status bar inset on KitKat.
     */
    private View contentLayout;

    /**
     * Returning false opts out of swipe-back; closing by swipe is handled in dispatchTouchEvent
     * instead.
     */
    @Override
    public boolean isEnableSwipeBack() {
        return false;
    }

    @Override
    public void onQueueEmpty() {
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * Sees every touch before the child views do, so the close gesture works over any view; all
     * other events pass through unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float upY = event.getY();
                // A mostly horizontal swipe to the right, longer than a fifth of the screen width, closes the page
                if (Math.abs(upX - downX) > Math.abs(upY - downY) * 2) {
                    // Example on a 1080px wide screen: the threshold is 216, so a lift 300px to
                    // the right and 100px down passes both tests (300 > 2 × 100 and 300 > 216) and
                    // finishes the page.
                    if (Math.abs(upX - downX) > ScreenUtil.getScreenWidth(this) / 5) {
                        if (upX > downX) {
                            finish();
                            // The children get a cancel copy instead of the real up event, so a
                            // swipe that ends on a button does not also count as a click; the copy
                            // is recycled after dispatch.
                            MotionEvent cancelEvent = MotionEvent.obtain(event);
                            cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                            boolean dispatch= super.dispatchTouchEvent(cancelEvent);
                            cancelEvent.recycle();
                            return dispatch;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Every close, whether by swipe, back press or the open-left button, slides the page out to
     * the right with no enter animation for the page beneath.
     */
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
        // Pairs with finish: the page slides in from the right and later leaves the same way.
        overridePendingTransition(R.anim.slide_right_in, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_home);
        contentLayout = findViewById(R.id.fl_content);
        FitSystemRelativeLayout rootLayout = findViewById(R.id.activity_flow_root);
        rootLayout.setFitSystemWindowsListener(new FitSystemRelativeLayout.FitSystemWindowsListener() {
            @Override
            public void onFitSystemWindows(Rect insets) {
                // Only KitKat needs the status bar inset applied by hand
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                    contentLayout.setPadding(contentLayout.getPaddingLeft(), insets.top, contentLayout.getPaddingRight(), contentLayout.getPaddingBottom());
                }
            }
        });
        ImageView redDot = findViewById(R.id.toolbar_home_red_dot);
        // uid keys the per-user red-dot flag; it is final so the avatar click listener can write
        // the same key.
        final String uid = PrefsUtil.getString(this, "uid");
        // The flag becomes true once this user taps the avatar, so the dot shows only until that
        // first tap.
        if(PrefsUtil.getBoolean(this, "tool_bar_red_dot_" + uid)) {
            redDot.setVisibility(View.GONE);
        } else {
            redDot.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.fl_toolbar).setBackgroundColor(Color.TRANSPARENT);
        ImageView imageRightMore = findViewById(R.id.more);
        imageRightMore.setVisibility(View.VISIBLE);
        imageRightMore.setImageResource(R.drawable.ic_home_flow);
        imageRightMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view is the event payload; the tag is a plain string, so subscribers
                // must use exactly this text.
                SubscriptionHub.getInstance().post("com.obvolio.radar.tv.flow.constant.BusConstant.TAG_FLOW_CHANGE_TYPE", v);
            }
        });
        ImageView imageMe = findViewById(R.id.left_icon);
        // Without user info no image load starts, but the click listener below is still attached.
        if (App.userInfo != null) {
            // Options are set on the builder first and into() starts the load, showing the circle
            // placeholder until the circle-cropped image arrives, with all forms cached on disk.
            DrawableRequestBuilder request = Glide.with(getApplication()).load(App.userInfo.getUserimg());
            request.placeholder(R.drawable.bg_user_imge_circle);
            request.diskCacheStrategy(DiskCacheStrategy.ALL);
            request.transform(new BitmapTransformation[]{new CircleCropTransform(getApplication())});
            request.centerCrop();
            request.into(imageMe);
        }
        imageMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the avatar both notifies listeners and stores the flag, so the red dot
                // stays hidden on later launches too.
                SubscriptionHub.getInstance().post("event_user_image_red_dot", true);
                PrefsUtil.putBoolean(FlowHomeActivity.this, "tool_bar_red_dot_" + uid, true);
                if (menuFragment == null) {
                    // After recreation the fragment manager may already hold the menu fragment, so
                    // it is looked up first to avoid adding a second copy.
                    Fragment f = getSupportFragmentManager().findFragmentById(R.id.menu);
                    if(f == null) {
                        menuFragment = new MeFragment2();
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.add(R.id.menu, menuFragment);
                        // commitAllowingStateLoss lets a tap that arrives after state was saved
                        // add the fragment instead of throwing.
                        ft.commitAllowingStateLoss();
                        // A new fragment is flagged as shown directly, while an existing one is
                        // asked to slide in through showPanel.
                        menuFragment.setPanelShown(true);
                    } else {
                        menuFragment = (MeFragment2) f;
                        menuFragment.showPanel(null);
                    }
                } else {
                    menuFragment.showPanel(null);
                }
            }
        });
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeSearchActivity.start(FlowHomeActivity.this, v, 1);
            }
        });
        // Only on first creation; after recreation the fragment manager restores the feed fragment
        // itself, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            MomentContainerFragment momentContainerFragment = new MomentContainerFragment();
            momentContainerFragment.setArguments(momentContainerFragment.withFlagArguments(true));
            addFragment(R.id.fragmentContainer, momentContainerFragment);
        }
        findViewById(R.id.iv_send_flow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SubscriptionHub.getInstance().post("com.obvolio.radar.tv.flow.constant.BusConstant.TAG_FLOW_CHOOSE_PHOTO", view);
            }
        });
        findViewById(R.id.iv_open_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onMessageShown(String msg) {
        // No toast is shown once the activity is destroyed; otherwise the new toast replaces the
        // stored reference.
        if (!ActivityUtil.isDestroyed(FlowHomeActivity.this)) {
            toast = ToastUtil2.showToast(this, msg, true);
        }
    }
}
