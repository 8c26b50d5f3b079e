/*
 * Shows queued toasts while posts are being sent and again when their upload succeeds. start
 * subscribes to sent-flow events on the SubscriptionHub and registers a broadcast receiver for
 * upload results; stop undoes both. Each matching sent event records the post id and queues a
 * posting toast. A later upload broadcast removes that id and queues a posted toast only if the id
 * was pending and the result is 1. The message queue is created on first use.
 */
package com.obvolio.radar.tv.flow.mention;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.flow.bean.bus.SentFlow;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.m.follow.MessageQueue;
import com.obvolio.radar.tv.m.follow.MessageQueueListener;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;

import java.util.ArrayList;
import java.util.List;

public class SentFlowNotifier {
    private final Context context;
    private MessageQueue toaster;
    private MessageQueueListener view;
    private rx.Observable<SentFlow> sentFlowObservable;
    /**
     * Ids from accepted sent events that no upload broadcast has resolved yet.
     */
    private List<String> pendingPostIds = new ArrayList<>();
    private UploadResultReceiver uploadReceiver = new UploadResultReceiver();
    /**
     * 0 accepts every event type. Any other value accepts only events whose Integer payload equals
     * it.
     */
    private int flowType = 0;

    public SentFlowNotifier(Context context, MessageQueueListener view) {

        this.context = context;
        this.view = view;
    }

    private void ensureToaster() {

        if (toaster == null) {
            toaster = new MessageQueue(view);
        }
    }

    private void subscribeSentFlows() {

        sentFlowObservable = SubscriptionHub.getInstance().observe("com.obvolio.radar.tv.flow.constant.BusConstant.sent_follow");
        sentFlowObservable.compose(SchedulerTransformer.<SentFlow>create()).subscribe(new DefaultSubscriber<SentFlow>() {
            @Override public void onNext(SentFlow flow) {

                if (flow != null) {
                    Object payload = flow.payload;
                    // Events whose payload is not an Integer are ignored, whatever flowType is.
                    if (payload instanceof Integer) {
                        int type = (int) payload;
                        if (flowType == 0 || type == flowType) {
                            pendingPostIds.add(flow.flow.getId());
                            ensureToaster();
                            toaster.enqueueWithFlags(context.getString(R.string.flow_toast_posting), 1);
                        }
                    }
                }
            }
        });

    }

    private void unsubscribeSentFlows() {

        SubscriptionHub.getInstance().unsubscribe("com.obvolio.radar.tv.flow.constant.BusConstant.sent_follow", sentFlowObservable);
    }

    private class UploadResultReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {

            // A missing result extra reads as 0, which never counts as success.
            int result = intent.getIntExtra("result", 0);
            String id = intent.getStringExtra("payload");

            // The id is removed whatever the result, so a failed upload is dropped from the list
            // too.
            boolean removed = pendingPostIds.remove(id);

            // Requiring removed limits the posted toast to uploads this notifier saw start. For
            // example, a result for an event filtered out by flowType shows nothing.
            if (result == 1 && removed) {
                ensureToaster();
                toaster.enqueueWithFlags(context.getString(R.string.discover_toast_posted), 1);
            }
        }
    }

    public void setFlowType(int flowType) {

        this.flowType = flowType;
    }

    public void start() {

        subscribeSentFlows();
        context.registerReceiver(uploadReceiver, new IntentFilter("flow.upload.ADD_MOMENT_RESULT"));
    }

    public void stop() {

        // Unregistering a receiver that was never registered throws, so stop must only follow
        // start.
        unsubscribeSentFlows();
        context.unregisterReceiver(uploadReceiver);
    }
}
