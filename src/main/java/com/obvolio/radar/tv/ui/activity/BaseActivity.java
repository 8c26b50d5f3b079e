/*
 * Common base for the app's activities. It wraps the context for ViewPump inflation and registers
 * each instance with EnvSwitcher from onCreate until onDestroy. On an auth error it clears the
 * login and opens TokenAndNetworkActivity. After creation it wraps the window content in a
 * SwipeBackLayout so an edge swipe can finish the activity, making the window translucent while
 * dragging and closing without animation at full scroll. Subclasses opt out by overriding
 * isEnableSwipeBack.
 */
package com.obvolio.radar.tv.ui.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.EnvSwitcher;
import com.obvolio.radar.tv.presenter.AuthErrorListener;
import com.obvolio.radar.tv.util.ActivityNavigator;
import com.obvolio.radar.tv.util.KeyboardUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ScreenUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.tenjin.android.TenjinSDK;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;

/**
 * 基Activity
 */
public class BaseActivity extends AppCompatActivity implements AuthErrorListener, SwipeBackLayout.SwipeListener {
    private static final String TAG = "BaseActivity";
    private TextView tipTv;

    public static final String EXITACTION = "action.exit";


    /**
     * Wrapping here, before any view is inflated, lets ViewPump intercept inflation for the whole
     * activity.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    /**
     * tipTv is only filled when a subclass calls this; until then hideTip does nothing.
     */
    public void findView() {

        tipTv = (TextView) findViewById(R.id.tips_activity);

    }

    protected void hideSoftboard() {
        KeyboardUtil.hideSoftInput(this);
    }

    /**
     * 显示提示文字
     */
    public void showTips(String msg, Handler handler) {
        // The handler argument is only logged, and the message appears as a toast rather than in
        // tipTv.
        LogUtil.d("debug_log", "BaseActivity--》 显示消息=" + msg + " handler=" + handler);
        ToastUtil2.show(this, msg, true);
    }


    /**
     * BaseHandler calls this for message 100000. The null check covers activities that never ran
     * findView.
     */
    public void hideTip() {
        LogUtil.d("debug_log", "BaseActivity--》 hideTip");

        if (tipTv != null) {
            LogUtil.d("debug_log", "BaseActivity--》 hideTip -->");
            tipTv.setVisibility(View.GONE);
            tipTv.setText("");
        }
    }




    /**
     * The stored login is cleared before the token/network screen opens with code 192.
     */
    @Override
    public void onAuthError() {
        ActivityNavigator.clearLogin(BaseActivity.this);
        LogUtil.d("debug_log", "BaseActivity处理 Token过期");
        TokenAndNetworkActivity.start(this, 192);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EnvSwitcher.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EnvSwitcher.removeActivity(this);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This runs in onPostCreate so the content view set in onCreate already sits under the
        // decor view and can be moved.
        if (isEnableSwipeBack() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SwipeBackLayout layout = (SwipeBackLayout) LayoutInflater.from(this).inflate(R.layout.swipeback_layout, (ViewGroup) getWindow().getDecorView(), false);
            // The theme's window background is read here so it can be moved onto the content
            // child. The window itself then becomes transparent, so the activity beneath shows
            // while the content slides.
            int[] attrs = new int[]{android.R.attr.windowBackground};
            TypedArray typedArray = getTheme().obtainStyledAttributes(attrs);
            int resId = typedArray.getResourceId(0, 0);
            typedArray.recycle();
            layout.setEnableGesture(true);
            layout.addSwipeListener(this);
            // The edge zone is a sixteenth of the screen width, e.g. 1080 px gives 67 px after
            // truncation.
            layout.setEdgeSize((int) (ScreenUtil.getScreenWidth(this) / 16.0f));
            getWindow().setBackgroundDrawableResource(ics.datepicker.R.color.transparent);
            ViewGroup decor = (ViewGroup) getWindow().getDecorView();
            ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
            decorChild.setBackgroundResource(resId);
            // A view can have only one parent, so the decor's first child must be removed before
            // it goes into the swipe layout, which then takes its place in the decor.
            decor.removeView(decorChild);
            layout.addView(decorChild);
            decor.addView(layout);
        }
    }

    public boolean isEnableSwipeBack() {
        return true;
    }

    @Override
    public void onScrollStateChange(int state, float scrollPercent) {
        // State 0 is idle and 1 is dragging, as in ViewDragHelper. The window is translucent only
        // while a drag is under way, so the activity beneath is drawn, and opaque again when it is
        // idle. Other states leave it unchanged.
        if (state == 0) {
            Utils.convertActivityFromTranslucent(this);
        } else if (1 == state) {
            Utils.convertActivityToTranslucent(this);
        }
    }

    @Override
    public void onEdgeTouch(int oldState) {

    }

    @Override
    public void onScrollOverThreshold() {

    }

    @Override
    public void onScrollPercentFull() {
        // The transition is turned off because the swipe has already moved the content off screen.
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so connect is called each time the activity returns to the
        // foreground.
        TenjinSDK.getInstance(this, "YOUR_TENJIN_API_KEY").connect();
        LogUtil.d("当前运行的类-------------->",""+getClass().getName());
    }
}
