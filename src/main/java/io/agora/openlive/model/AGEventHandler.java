/*
 * Listener contract for RTC engine events; MyEngineEventHandler keeps the registered
 * implementations and calls the matching method on each one when the engine reports that event.
 */
package io.agora.openlive.model;

import io.agora.rtc.IRtcEngineEventHandler;

public interface AGEventHandler {
    void onFirstRemoteVideoDecoded(final int uid, final int width, final int height, final int elapsed);

    void onJoinChannelSuccess(final String channel, final int uid, final int elapsed);

    void onRejoinChannelSuccess(final String channel, final int uid, final int elapsed);

    void onUserOffline(final int uid, final int reason);

    void onUserJoined(final int uid, final int elapsed);

    void onRemoteAudioStateChanged(final int uid, final int state, final int reason, final int elapsed);

    void onAudioVolumeIndication(final IRtcEngineEventHandler.AudioVolumeInfo[] speakers, final int totalVolume);

    void onFirstLocalVideoFrame(final int width, final int height, final int elapsed);

    /**
     * Gets only the state and error code. The forwarder drops the stream URL the engine passes, so
     * a listener can't tell which stream changed.
     */
    void onRtmpStreamingStateChanged(final int state, final int errCode);

    void onChannelMediaRelayStateChanged(final int state, final int code);

    void onChannelMediaRelayEvent(final int code);

}
