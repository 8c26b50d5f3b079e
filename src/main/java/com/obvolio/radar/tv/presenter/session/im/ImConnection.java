package com.obvolio.radar.tv.presenter.session.im;

import com.obvolio.radar.tv.util.SubscriptionHub;

/**
 * What follows a successful IM login: the IM service is asked to load the conversations
 * ("event_load_system_message", observed by IMService).
 */
public class ImConnection {

    public static void connect() {
        SubscriptionHub.getInstance().post("event_load_system_message", 1);
    }
}
