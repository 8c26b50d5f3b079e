/*
 * Static helpers that post three kinds of event on the shared SubscriptionHub instance. Each event
 * goes out under a fixed string key, and subscribers must match that key exactly.
 */
package com.obvolio.radar.tv.flow.bean.bus;

import com.obvolio.radar.tv.util.SubscriptionHub;

public class MessagePoster {

    public static void postSentFlowMsg(SentFlow sentFlow) {
        SubscriptionHub.getInstance().post(
                "com.obvolio.radar.tv.flow.constant.BusConstant.sent_follow", sentFlow);
    }

    public static void postUnfollowMsg(Unfollow unfollow) {
        // Unfollow events go out under the key ending in report_flow, so a subscriber for them
        // listens on that key.
        SubscriptionHub.getInstance().post(
                "com.obvolio.radar.tv.flow.constant.BusConstant.report_flow", unfollow);
    }

    public static void postChangeFlowHidingStatus(ControlFlowVisibility controlFlowVisibility) {
        SubscriptionHub.getInstance().post(
                "com.obvolio.radar.tv.flow.constant.BusConstant.CONTROL_FLOW_VISIBILITY", controlFlowVisibility);
    }
}
