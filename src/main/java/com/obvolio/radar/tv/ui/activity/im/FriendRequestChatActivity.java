/*
 * Hosts a one-to-one chat for the account in the "session_id" extra, and titles the screen with
 * that account's cached display name. When the user info is not cached, it is fetched first. On
 * success the title is set again, unless the activity is finishing, and the chat fragment is
 * added. On failure the fragment is added without the new title. With the info already cached, the
 * fragment is added at once into fl_content.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.presenter.session.im.UserInfoCache;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.ui.fragment.im.P2pChatFragment;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class FriendRequestChatActivity extends BaseNavActivity {

    private void showChatFragment(String sessionId) {
        // A chat restored with the saved state is kept, not stacked under a new one.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_content) != null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_content, P2pChatFragment.newInstance(sessionId));
        // commitAllowingStateLoss lets the add go ahead even when the fetch callback arrives after
        // the state has been saved, where commit() would throw IllegalStateException.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String sessionId = getIntent().getStringExtra("session_id");
        setTitle2(UserInfoCache.getInstance().getUserDisplayName(sessionId));
        NimUserInfo nimUserInfo = UserInfoCache.getInstance().getUserInfo(sessionId);
        if (nimUserInfo == null) {
            UserInfoCache.getInstance().fetchUserInfo(sessionId, new RequestCallback<NimUserInfo>() {
                @Override
                public void onSuccess(NimUserInfo nimUserInfo) {
                    // The title is skipped once the activity is finishing, but showChatFragment
                    // below still runs in that case.
                    if (!isFinishing()) {
                        setTitle2(UserInfoCache.getInstance().getUserDisplayName(sessionId));
                    }
                    showChatFragment(sessionId);
                }

                @Override
                public void onFailed(int i) {
                    // A failed fetch still opens the chat, leaving the title that was set from the
                    // cache before the fetch.
                    showChatFragment(sessionId);
                }

                // On an exception no fragment is added, so the screen stays without a chat.
                @Override
                public void onException(Throwable throwable) {
                }
            });
        } else {
            showChatFragment(sessionId);
        }
    }

    @Override
    protected int getContentLayoutId() {
        // Returns 0 as the content layout id, yet the fragment is still placed into
        // R.id.fl_content.
        return 0;
    }
}
