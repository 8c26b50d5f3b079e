/*
 * Hosts any subclass layout under a shared navigation bar. onCreate sets the common frame layout,
 * routes the bar's clicks back to this activity and inflates the subclass content into the frame.
 * A left click finishes the screen; the right-side clicks do nothing unless a subclass overrides
 * them.
 */
package com.obvolio.radar.tv.ui.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.view.NavigationView;

public abstract class BaseNavActivity extends BaseActivity implements NavigationView.NavigationClickListener {
    protected NavigationView navigationView;

    /**
     * A value of zero or below skips inflation and leaves the content frame empty.
     */
    protected abstract int getContentLayoutId();

    protected void setTitle2(String title) {
        navigationView.setTitle(title);
    }

    protected void setRightText2(String text) {
        navigationView.setRightText(text);
    }

    protected void setRightImage22(int res) {
        navigationView.setRightImage(res);
    }

    @Override
    public void onLeftClick() {
        finish();
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onRightIconTwoClick() {

    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so this exit slide is used for every close, including the one
        // from onLeftClick.
        overridePendingTransition(R.anim.finish_right_in, R.anim.finish_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_nav);
        FrameLayout flContent = (FrameLayout) findViewById(R.id.fl_content);
        navigationView = (NavigationView) findViewById(R.id.navigation);
        // setTitle2, setRightText2 and setRightImage22 dereference navigationView, so subclasses
        // may call them only after super.onCreate has run.
        navigationView.setClickCallback(this);
        if (getContentLayoutId() > 0) {
            getLayoutInflater().inflate(getContentLayoutId(), flContent, true);
        }
    }
}
