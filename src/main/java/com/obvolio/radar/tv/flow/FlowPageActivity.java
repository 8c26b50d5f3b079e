/*
 * Shows a user's flow page for the uid passed in the launching intent. It hosts a
 * FlowPageFragment, loads the user's profile through a RoomManager whose results arrive as
 * messages on a Handler, and forwards the follow state to the fragment. The Handler and loader are
 * built in onStart, once per instance, and torn down in onDestroy. A failed load is retried by the
 * handler posting itself a delayed message that reissues the query. A bus subscription keeps
 * visibilityFlag current, and the right toolbar icon opens either a notice dialog on the signed-in
 * user's own page or the settings screen with that flag.
 */
package com.obvolio.radar.tv.flow;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.flow.bean.bus.ControlFlowVisibility;
import com.obvolio.radar.tv.mvp.listener.view.BaseView;
import com.obvolio.radar.tv.m.follow.MessageQueueListener;
import com.obvolio.radar.tv.presenter.session.im.UserInfoCache;
import com.obvolio.radar.tv.service.request.RoomManager;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.service.userinfo.data.UserInfoData;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;

public class FlowPageActivity extends BaseActivity implements View.OnClickListener, BaseView,
        MessageQueueListener {
    private final static String FRAGMENT_TAG = FlowPageFragment.class.getName();
    private RelativeLayout progressLayout;
    private TextView titleView;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private FlowPageFragment fragment;
    /**
     * Set to 4 after a follow succeeds and to 3 after an unfollow succeeds.
     */
    private int followState;
    private UserInfoBean userInfo;
    private RoomManager userInfoLoader;
    private Handler handler;
    /**
     * Grows by one on each retry of the profile query and picks the delay in retryDelay.
     */
    private int retryCount = 0;
    private String uid;
    /**
     * Observable from SubscriptionHub for visibility events. Non-null means registerVisibilityBus
     * has already subscribed, and the same instance is passed back when unsubscribing.
     */
    private rx.Observable<ControlFlowVisibility> busSubscription;
    private int visibilityFlag = -1;//-1为没操作  ，0为完全显示，1为屏蔽

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_page);
        // uid must be read before initFragment, which puts it into the fragment's arguments. The
        // views must exist before setListener attaches click handlers to the icons.
        readUidFromIntent();
        initViews();
        initFragment(savedInstanceState);
        setListener();
        registerVisibilityBus(true);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops pending results and a delayed retry, and disables the query still in flight, so
            // no retry is scheduled or issued after the activity is gone. The handler and the
            // loader are null when uid was empty, hence the check.
            handler.removeCallbacksAndMessages(null);
            userInfoLoader.destroy();
        }
        registerVisibilityBus(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again each time the activity returns to the foreground, so the null check
        // keeps one handler and one loader per instance. An empty or missing uid skips the profile
        // load entirely and leaves both null.
        if (userInfoLoader == null && !TextUtils.isEmpty(uid)) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        // Follow and unfollow results update the cached profile's isFollow and
                        // refresh the fragment's list. These two cases need bindUserInfo to have
                        // set userInfo first.
                        case 348://关注成功
                            userInfo.setIsFollow(1);
                            followState = 4;
                            fragment.updateFlowList(true);
                            break;
                        case 349://取消关注成功
                            userInfo.setIsFollow(0);
                            followState = 3;
                            fragment.updateFlowList(false);
                            break;
                        // Failure results for follow and unfollow change nothing.
                        case -348://关注失败
                            break;
                        case -349://取消关注失败
                            break;
                        case 500:
                            // Retries only while no profile has been bound. Once userInfo is set,
                            // this code is just logged.
                            if (userInfo == null) {
                                retryCount++;
                                sendEmptyMessageDelayed(10012, retryDelay(retryCount));
                            }
                            LogUtil.d("debug_log", "handleMessage: MessageConstants.MSG_CODE_FAILURE");
                            break;
                        case 342:
                            // A profile is bound only if the payload is a UserInfoData whose state
                            // is true and whose bean is non-null. Any other payload is dropped
                            // without a retry.
                            if (msg.obj != null && msg.obj instanceof UserInfoData) {
                                UserInfoData userInfoData = (UserInfoData) msg.obj;
                                UserInfoBean userInfoBean = userInfoData.getUserInfo();
                                if (userInfoData.getState() && userInfoBean != null) {
                                    bindUserInfo(userInfoBean);
                                }
                            }
                            break;
                        // This code always schedules another attempt, whatever userInfo holds.
                        case -3424:
                            retryCount++;
                            sendEmptyMessageDelayed(10012, retryDelay(retryCount));
                            LogUtil.d("debug_log", "handleMessage: MessageConstants.MSG_GET_USER_INFO_ERROR");
                            break;
                        // This is the message the handler posts to itself for a retry. It reissues
                        // the same query, and the result comes back through this handler.
                        case 10012:
                            userInfoLoader.queryUserInfoWithType(uid, 1, 1);
                            break;
                        default:
                            break;
                    }
                }

                // Maps the retry count to a delay. Counts 1 and 2 give 1000 ms, 3 gives 2000 ms
                // and 4 gives 2500 ms. Any other count, such as 5 or more, falls back to the
                // initial 1000 ms.
                private long retryDelay(int retryCount) {
                    int retryDelayMillis = 1000;
                    switch (retryCount) {
                        case 1:
                        case 2:
                            retryDelayMillis = 1000;
                            break;
                        case 3:
                            retryDelayMillis = 2000;
                            break;
                        case 4:
                            retryDelayMillis = 2500;
                            break;
                        default:
                            break;
                    }
                    return retryDelayMillis;
                }
            };
            // The loader posts its results to this handler, so the handler has to exist before the
            // loader is built and the first query is sent.
            userInfoLoader = new RoomManager(this, handler);
            userInfoLoader.queryUserInfoWithType(uid, 1, 1);
        }


    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showRetry() {
    }

    @Override
    public void hideRetry() {
    }

    @Override
    public void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void showProgress() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMessageShown(String message) {
        ToastUtil2.showToast(this, message, true);
    }

    @Override
    public void onQueueEmpty() {

    }

    /**
     * The "uid" extra is what readUidFromIntent reads back.
     */
    public static Intent newIntent(Context context, String uid) {
        Intent intent = new Intent(context, FlowPageActivity.class);
        intent.putExtra("uid", uid);
        return intent;
    }

    /**
     * Adds display extras to an intent it is given and returns that same intent, so the call can
     * be chained after newIntent.
     */
    public static Intent putUserExtras(Intent intent, String userImg, String userName, String signature, int userLevel) {
        intent.putExtra("userImg", userImg);
        intent.putExtra("userName", userName);
        intent.putExtra("userLevel", userLevel);
        intent.putExtra("signature", signature);
        return intent;
    }

    /**
     * Stores the profile for later follow updates and for the settings menu, and shows the user's
     * name as the title. It tells the fragment whether the viewer follows this user, which is when
     * isFollow is 1.
     */
    private void bindUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
        int isFollow = userInfo.getIsFollow();
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(userInfo.getName());
        if (fragment != null) {
            fragment.updateFlowList(isFollow == 1);
        }
    }

    private void initFragment(Bundle savedInstanceState) {
        // On a fresh start the fragment is created with the uid in its arguments. After recreation
        // the fragment manager has already restored it, so it is looked up by container id instead
        // of adding a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            fragment = new FlowPageFragment();
            // Pass the uid by argument.
            Bundle args = new Bundle();
            args.putString("uid", uid);
            fragment.setArguments(args);
            transaction.add(R.id.fragment_container, fragment, FRAGMENT_TAG);
            transaction.commit();
        } else {
            fragment = (FlowPageFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
    }

    private void readUidFromIntent() {
        uid = getIntent().getStringExtra("uid");

        // Also asks the shared UserInfoCache to load this uid, separately from the RoomManager
        // query started in onStart.
        UserInfoCache.getInstance().loadUserInfo(uid, null);
    }

    private void initViews() {
        titleView = findViewById(R.id.text_center);
        titleView.setVisibility(View.VISIBLE);
        leftIcon = (ImageView) findViewById(R.id.icon_left);
        rightIcon = (ImageView) findViewById(R.id.icon_right);
        AppBarLayout mAppBarLayout = findViewById(R.id.main_appbar);
        CollapsingToolbarLayout mCollapsingToolbarLayout = findViewById(R.id.main_collapsing);
        progressLayout = (RelativeLayout) findViewById(R.id.rl_progress);
        TextView emptyFlowTips = (TextView) findViewById(R.id.tv_flow_tips);
        findViewById(R.id.root_container);
    }

    private void setListener() {
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
    }

    private void openNotice() {
        Intent intent = new Intent(FlowPageActivity.this, FlowNoticeActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_left:
                onBackPressed();
                break;
            case R.id.icon_right:
                showMoreMenu();
                break;
            default:
                break;
        }
    }

    private void showMoreMenu() {
        // Compares the page's uid with the uid stored in preferences. On the signed-in user's own
        // page the menu is a one-item choice dialog that leads to FlowNoticeActivity. On anyone
        // else's page it opens FlowSettingsActivity.
        if (uid.equals(PrefsUtil.getString(getApplicationContext(), "uid"))) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openNotice();
                    dialog.dismiss();
                }
            };
            DialogUtil.showChoiceDialog(this, null, new String[]{getString(R.string.flow_page_content)}, listener);
        } else {
            // Before the profile loads, sex falls back to 0 and the name to an empty string.
            // visibilityFlag is passed as it is, so it is -1 if no bus event has arrived.
            startActivity(FlowSettingsActivity.newIntent(this, uid, userInfo != null ? userInfo.getSex() : 0, visibilityFlag, userInfo != null ? userInfo.getName() : ""));
        }
    }

    /**
     * Called with true from onCreate and with false from onDestroy. The null check keeps repeated
     * opens from subscribing twice.
     */
    private void registerVisibilityBus(boolean isOpen) {
        if (isOpen) {
            if (busSubscription == null) {
                busSubscription = SubscriptionHub.
                        getInstance().
                        observe("com.obvolio.radar.tv.flow.constant.BusConstant.CONTROL_FLOW_VISIBILITY");
                // Events are delivered on the main thread, so visibilityFlag is written on the
                // same thread that reads it in showMoreMenu.
                busSubscription.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber<ControlFlowVisibility>() {

                    @Override
                    public void onNext(ControlFlowVisibility controlFlowVisibility) {
                        visibilityFlag = controlFlowVisibility.isHide ? 1 : 0;
                    }

                });
            }
        } else {
            if (busSubscription != null) {
                SubscriptionHub.getInstance().unsubscribe("com.obvolio.radar.tv.flow.constant.BusConstant.CONTROL_FLOW_VISIBILITY", busSubscription);
            }
        }
    }

    /**
     * Lets other code set the flag directly, using the same -1, 0 and 1 values as the bus.
     */
    public void setVisibilityFlag(int visibilityFlag) {
        this.visibilityFlag = visibilityFlag;
    }
}
