/*
 * Shared base for the partner screens. It turns swipe-back off by default, which subclasses
 * override. It adds a helper that puts a fragment into a container, and a status-bar helper that
 * lays content out behind a transparent status bar and can ask for dark icons.
 */
package com.obvolio.radar.tv.partner.ui.activity;

import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obvolio.radar.tv.ui.activity.BaseActivity;

import ics.datepicker.R;

public abstract class PartnerBaseActivity extends BaseActivity {

    @Override
    public boolean isEnableSwipeBack() {
        return false;
    }
    /**
     * commit schedules the transaction rather than running it at once, so the fragment is not yet
     * findable by id right after this returns.
     */
    protected void addFragment(int containerViewId, Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(containerViewId, fragment);
        fragmentTransaction.commit();
    }
    /**
     * Only type 1 is treated specially. Any other value gives light icons, and the whole method
     * does nothing below API 21.
     */
    protected void applyStatusBar(Window window, int type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int uiOptions;
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23. On API 21 and 22 the type
            // is ignored and the same flags as the non-1 case are used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // type 1 asks for dark status bar icons
                if (type == 1) {
                    uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                }
            } else {
                uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
            // LAYOUT_STABLE together with LAYOUT_FULLSCREEN lets the content draw under the status
            // bar. The transparent color set next makes that content show through.
            window.getDecorView().setSystemUiVisibility(uiOptions);
            window.setStatusBarColor(getResources().getColor(R.color.transparent));
        }
    }
}
