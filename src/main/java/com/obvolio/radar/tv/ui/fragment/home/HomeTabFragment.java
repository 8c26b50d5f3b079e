/*
 * Tracks two flags for a home tab: whether a caller marked it visible through setVisibleToUser,
 * and whether it is between onResume and onPause.
 */
package com.obvolio.radar.tv.ui.fragment.home;

import android.app.Fragment;

public class HomeTabFragment extends Fragment {
    protected boolean visibleToUser;
    protected boolean resumed;

    public void setVisibleToUser(boolean isVisible) {
        visibleToUser = isVisible;
    }

    public boolean isVisibleToUser() {
        return visibleToUser;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }
}
