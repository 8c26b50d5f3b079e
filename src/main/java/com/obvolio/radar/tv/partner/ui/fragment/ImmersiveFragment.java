/*
 * Lets subclass fragments hide the status bar and lay content behind it, then put back the
 * window's earlier flags. Those flags are read only on the first enterImmersiveMode call, so a
 * later call never replaces them with the immersive flags.
 */
package com.obvolio.radar.tv.partner.ui.fragment;

import android.view.View;
import android.view.Window;

import androidx.fragment.app.Fragment;

public abstract class ImmersiveFragment extends Fragment {
    // Original system UI flags, saved so they can be restored; -1 while not saved yet
    private int savedUiFlags = -1;

    public void enterImmersiveMode() {
        // A detached fragment has no window, so both methods do nothing before attach or after
        // detach.
        if (getActivity() == null) {
            return;
        }
        Window window = getActivity().getWindow();
        if (savedUiFlags == -1) {
            savedUiFlags = window.getDecorView().getSystemUiVisibility();
        }
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public void exitImmersiveMode() {
        if (getActivity() == null) {
            return;
        }
        Window window = getActivity().getWindow();
        if (savedUiFlags != -1) {
            window.getDecorView().setSystemUiVisibility(savedUiFlags);
        }
    }
}
