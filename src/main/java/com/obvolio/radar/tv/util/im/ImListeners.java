package com.obvolio.radar.tv.util.im;

/**
 * The app-wide IM observers that App registers once the IM client is set up.
 */
public class ImListeners {

    public static void register() {
        // Mute changes of friends and teams keep MuteManager's lists current.
        MuteManager.getInstance().observeMuteChanges(true);
    }
}
