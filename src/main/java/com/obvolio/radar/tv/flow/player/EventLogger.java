package com.obvolio.radar.tv.flow.player;

import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

/**
 * Logs the player's state, tracks, loads and errors (to logcat, tag "EventLogger").
 */
public class EventLogger extends com.google.android.exoplayer2.util.EventLogger {

    public EventLogger(MappingTrackSelector trackSelector) {
        super(trackSelector);
    }
}
