package com.obvolio.radar.tv.service.pushnotification.aws;

import com.amazonaws.mobileconnectors.pinpoint.targeting.TargetingClient;

import java.util.List;

/**
 * Sends the user's tags to the push endpoint profile, so campaigns can target them.
 */
public class PushAttributeUploader {

    public void uploadUserAttributes(List<String> tags) {
        PushAnalytics analytics = PushAnalytics.getInstance();
        if (analytics == null) {
            return;
        }
        TargetingClient targeting = analytics.getPinpointManager().getTargetingClient();
        targeting.addAttribute("tags", tags);
        targeting.updateEndpointProfile();
    }
}
