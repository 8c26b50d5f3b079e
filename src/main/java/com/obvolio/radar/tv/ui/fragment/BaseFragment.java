package com.obvolio.radar.tv.ui.fragment;

import androidx.fragment.app.Fragment;

import com.obvolio.radar.tv.presenter.AuthErrorListener;

/**
 * Base of the app's fragments. An expired token seen by a fragment is handled the way its
 * activity handles it.
 */
public class BaseFragment extends Fragment implements AuthErrorListener {

    @Override
    public void onAuthError() {
        if (getActivity() instanceof AuthErrorListener) {
            ((AuthErrorListener) getActivity()).onAuthError();
        }
    }
}
