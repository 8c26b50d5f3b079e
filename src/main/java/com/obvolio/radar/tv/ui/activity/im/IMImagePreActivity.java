/*
 * Full-screen pager for browsing a chat session's image messages, opened on one particular image.
 * onCreate reads the tapped message from the intent, then asks the NIM message service for the
 * image messages in that session. On success the list is reversed, the tapped message's position
 * is found and the pager is built starting there; on any failure the pager shows just the tapped
 * image. The screen also closes itself when WATCH_LIVE_ACTIVITY_FINISH is posted on the
 * subscription hub, and it drops that subscription in onDestroy.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import butterknife.ButterKnife;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.view.ProblematicViewPager;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IMImagePreActivity extends BaseActivity {
    ProblematicViewPager vp;
    /**
     * Shared by reference with the pager adapter, so the adapter sees whatever this list holds.
     */
    private List<IMMessage> messages = new ArrayList<>();
    private IMMessage message;
    private rx.Observable<Object> busSubscription;
    /**
     * Position of the opened image in messages; stays 0 when the opened message is not found.
     */
    private int currentIndex;

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so image_pre_out applies to this exit.
        overridePendingTransition(-1, R.anim.image_pre_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        overridePendingTransition(R.anim.image_pre_in, -1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_image_pre);
        ButterKnife.bind(this);
        // The key obj must match the one newIntent writes.
        message = (IMMessage) getIntent().getSerializableExtra("obj");
        loadImageMessages();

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
        SubscriptionHub.getInstance().unsubscribe("WATCH_LIVE_ACTIVITY_FINISH", busSubscription);
    }

    public static Intent newIntent(Context context, IMMessage message) {
        return new Intent(context, IMImagePreActivity.class)
                .putExtra("obj", message);
    }

    private void loadImageMessages() {
        // The anchor is an empty message in the same session with time 0; together with the
        // Integer.MAX_VALUE limit, the query asks for the session's image messages with no
        // practical count cap.
        IMMessage anchor = MessageBuilder.createEmptyMessage(message.getSessionId(), message.getSessionType(), 0);
        NIMClient.getService(MsgService.class).
                queryMessageListByType(MsgTypeEnum.image, anchor, Integer.MAX_VALUE).
                setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> imMessages) {
                        messages.addAll(imMessages);
                        // Reverses the order the query returned before searching for the opened
                        // message, so currentIndex refers to the reversed list.
                        Collections.reverse(messages);
                        findCurrentIndex();
                        setupPager();
                    }

                    @Override
                    public void onFailed(int i) {
                        showOpenedMessageOnly();
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        showOpenedMessageOnly();
                    }
                });
    }

    private void showOpenedMessageOnly() {
        messages.clear();
        messages.add(message);
        currentIndex = 0;
        setupPager();
    }

    private void findCurrentIndex() {
        for (int i = 0; i < messages.size(); i++) {
            IMMessage item = messages.get(i);
            if (isSameMessage(message, item)) {
                currentIndex = i;
                break;
            }
        }
    }

    private void setupPager() {
        ImagePagerAdapter adapter = new ImagePagerAdapter(getSupportFragmentManager(), messages);
        vp.setAdapter(adapter);
        vp.setCurrentItem(currentIndex, false);
    }

    protected boolean isSameMessage(IMMessage message, IMMessage item) {
        // Messages are matched by UUID, so the opened message is found even when the queried list
        // holds a different instance of it.
        return message.getUuid().equals(item.getUuid());
    }

    public class ImagePagerAdapter extends FragmentStatePagerAdapter {
        private List<IMMessage> messages;

        public ImagePagerAdapter(FragmentManager fm, List<IMMessage> messages) {
            super(fm);
            this.messages = messages;
        }

        @Override
        public int getCount() {
            return messages == null ? 0 : messages.size();
        }

        @Override
        public Fragment getItem(int i) {
            return ImagePreviewFragment.newInstance(messages.get(i));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }
}
