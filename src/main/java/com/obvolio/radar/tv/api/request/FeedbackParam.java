package com.obvolio.radar.tv.api.request;

import android.content.Context;

/**
 * Feedback text from the settings. Server method "feedback".
 */
public class FeedbackParam extends RequestParams {

    public FeedbackParam(Context context) {
        super(context);
    }

    public void fillFeedback(String feedback) {
        params.put("content", feedback);
        sign();
        params.put("method", "feedback");
    }
}
