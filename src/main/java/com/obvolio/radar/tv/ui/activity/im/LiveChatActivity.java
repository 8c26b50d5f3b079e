/*
 * Chat screen used inside the live-watching flow. It reuses ChatActivity but hides the back row
 * and the navigation's right icon, and disables swipe-back. It overrides backToMainTab and
 * updateUnreadCount to do nothing, and it finishes when WATCH_LIVE_ACTIVITY_FINISH is posted.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.fragment.im.SessionChatFragment;
import com.obvolio.radar.tv.util.SubscriptionHub;

public class LiveChatActivity extends ChatActivity {
    private rx.Observable<Object> busSubscription;

    public static Intent newIntent(Context context, String account, int sessionType, ChatActivity.NavAction action) {
        return new Intent(context, LiveChatActivity.class)
                .putExtra("session_id", account)
                .putExtra("type", sessionType)
                .putExtra("obj", action);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate because this class sets no layout and looks up views that the
        // parent's onCreate provides.
        findViewById(R.id.ll_back).setVisibility(View.GONE);
        navigationView.setRightIvVisible(false);

        busSubscription = SubscriptionHub.getInstance().observe("WATCH_LIVE_ACTIVITY_FINISH");
        busSubscription.subscribe(new rx.functions.Action1<Object>() {
            @Override
            public void call(Object o) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes with the same key and observable that onCreate subscribed.
        SubscriptionHub.getInstance().unsubscribe("WATCH_LIVE_ACTIVITY_FINISH", busSubscription);
    }

    @Override
    protected Fragment createChatFragment(int p2p) {
        // Ignores the p2p argument and builds the fragment from the sessionId and sessionType
        // fields.
        return SessionChatFragment.newInstance(sessionId, sessionType.getValue());
    }

    @Override
    protected void backToMainTab() {
    }

    @Override
    public boolean isEnableSwipeBack() {
        return false;
    }

    @Override
    protected void updateUnreadCount(int totalUnreadCount) {

    }
}
