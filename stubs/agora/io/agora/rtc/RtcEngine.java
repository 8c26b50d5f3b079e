// Stand-in for Agora's RTC SDK (io.agora.rtc.RtcEngine, 3.x), whose engine needs a camera, a device and
// Agora's cloud. No media flows: the engines of this process share an in-memory set of channels, and each
// call is accepted and reported to the event handlers the way the SDK reports it (join, leave, role
// change, mute, RTMP publishing, cross-channel relay). Callbacks run on the calling thread.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.video.ChannelMediaInfo;
import io.agora.rtc.video.ChannelMediaRelayConfiguration;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RtcEngine {
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;

    /** Channel name to the engines in it, by uid; relayed broadcasters are listed in their destination. */
    private static final Map<String, Map<Integer, RtcEngine>> CHANNELS = new HashMap<>();
    private static final Random UIDS = new Random();

    private final IRtcEngineEventHandler handler;
    private int clientRole = CLIENT_ROLE_AUDIENCE;
    private String channel;
    private int uid;
    private long joinedAt;
    private boolean videoEnabled;
    private boolean previewing;
    private final Map<Integer, VideoCanvas> canvases = new HashMap<>();
    private final List<String> publishUrls = new ArrayList<>();
    private LiveTranscoding transcoding;
    private ChannelMediaRelayConfiguration relay;

    protected RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (context == null || handler == null) {
            throw new IllegalArgumentException("context and handler are required");
        }
        return new RtcEngine(handler);
    }

    public static void destroy() {
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setClientRole(int role) {
        int old = clientRole;
        clientRole = role;
        if (channel != null && old != role) {
            handler.onClientRoleChanged(old, role);
            for (RtcEngine peer : listeners(channel)) {
                if (role == CLIENT_ROLE_BROADCASTER) {
                    peer.handler.onUserJoined(uid, elapsed());
                } else {
                    peer.handler.onUserOffline(uid, 2);
                }
            }
        }
        return 0;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int disableVideo() {
        videoEnabled = false;
        return 0;
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        if (local == null) {
            canvases.remove(0);
        } else {
            canvases.put(0, local);
        }
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        canvases.put(remote.uid, remote);
        return 0;
    }

    public int startPreview() {
        previewing = true;
        if (videoEnabled) {
            handler.onFirstLocalVideoFrame(720, 1280, 0);
        }
        return 0;
    }

    public int stopPreview() {
        previewing = false;
        return 0;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channel != null) {
            return -17;
        }
        uid = optionalUid != 0 ? optionalUid : 1 + UIDS.nextInt(Integer.MAX_VALUE - 1);
        channel = channelName;
        joinedAt = System.currentTimeMillis();
        List<RtcEngine> present;
        synchronized (CHANNELS) {
            Map<Integer, RtcEngine> members = CHANNELS.get(channelName);
            if (members == null) {
                members = new HashMap<>();
                CHANNELS.put(channelName, members);
            }
            present = new ArrayList<>(members.values());
            members.put(uid, this);
        }
        handler.onJoinChannelSuccess(channelName, uid, 0);
        for (RtcEngine peer : present) {
            if (peer.clientRole == CLIENT_ROLE_BROADCASTER) {
                handler.onUserJoined(peer.uid, 0);
            }
            if (clientRole == CLIENT_ROLE_BROADCASTER && channelName.equals(peer.channel)) {
                peer.handler.onUserJoined(uid, peer.elapsed());
            }
        }
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        stopChannelMediaRelay();
        String left = channel;
        List<RtcEngine> others = listeners(left);
        synchronized (CHANNELS) {
            Map<Integer, RtcEngine> members = CHANNELS.get(left);
            members.remove(uid);
            if (members.isEmpty()) {
                CHANNELS.remove(left);
            }
        }
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = elapsed() / 1000;
        stats.users = others.size() + 1;
        channel = null;
        publishUrls.clear();
        if (clientRole == CLIENT_ROLE_BROADCASTER) {
            for (RtcEngine peer : others) {
                peer.handler.onUserOffline(uid, 0);
            }
        }
        handler.onLeaveChannel(stats);
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        if (channel != null && clientRole == CLIENT_ROLE_BROADCASTER) {
            for (RtcEngine peer : listeners(channel)) {
                peer.handler.onRemoteAudioStateChanged(uid, muted ? 0 : 2, muted ? 5 : 6, peer.elapsed());
            }
        }
        return 0;
    }

    public int enableLocalAudio(boolean enabled) {
        return muteLocalAudioStream(!enabled);
    }

    public int muteRemoteAudioStream(int remoteUid, boolean muted) {
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        if (channel != null && clientRole == CLIENT_ROLE_BROADCASTER) {
            for (RtcEngine peer : listeners(channel)) {
                peer.handler.onUserMuteVideo(uid, muted);
            }
        }
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return 0;
    }

    public int switchCamera() {
        return previewing ? 0 : -7;
    }

    public int setRemoteVideoStreamType(int remoteUid, int streamType) {
        return 0;
    }

    public int setLiveTranscoding(LiveTranscoding transcoding) {
        this.transcoding = transcoding;
        return 0;
    }

    public int addPublishStreamUrl(String url, boolean transcodingEnabled) {
        if (channel == null || clientRole != CLIENT_ROLE_BROADCASTER) {
            handler.onRtmpStreamingStateChanged(url, 4, 8);
            return -2;
        }
        if (!publishUrls.contains(url)) {
            publishUrls.add(url);
        }
        handler.onRtmpStreamingStateChanged(url, 1, 0);
        handler.onRtmpStreamingStateChanged(url, 2, 0);
        return 0;
    }

    public int removePublishStreamUrl(String url) {
        if (publishUrls.remove(url)) {
            handler.onRtmpStreamingStateChanged(url, 0, 0);
        }
        return 0;
    }

    /** Makes this broadcaster a member of each destination channel, as the SDK's relay does. */
    public int startChannelMediaRelay(ChannelMediaRelayConfiguration config) {
        if (channel == null || clientRole != CLIENT_ROLE_BROADCASTER || config == null) {
            handler.onChannelMediaRelayStateChanged(3, 1);
            return -2;
        }
        stopChannelMediaRelay();
        relay = config;
        handler.onChannelMediaRelayStateChanged(1, 0);
        handler.onChannelMediaRelayEvent(2);
        for (ChannelMediaInfo dest : config.getDestChannelMediaInfos().values()) {
            List<RtcEngine> there = listeners(dest.channelName);
            synchronized (CHANNELS) {
                Map<Integer, RtcEngine> members = CHANNELS.get(dest.channelName);
                if (members != null) {
                    members.put(uid, this);
                }
            }
            for (RtcEngine peer : there) {
                peer.handler.onUserJoined(uid, peer.elapsed());
            }
            handler.onChannelMediaRelayEvent(3);
        }
        handler.onChannelMediaRelayStateChanged(2, 0);
        return 0;
    }

    public int stopChannelMediaRelay() {
        if (relay == null) {
            return 0;
        }
        for (ChannelMediaInfo dest : relay.getDestChannelMediaInfos().values()) {
            List<RtcEngine> there;
            synchronized (CHANNELS) {
                Map<Integer, RtcEngine> members = CHANNELS.get(dest.channelName);
                if (members == null || members.get(uid) != this || dest.channelName.equals(channel)) {
                    continue;
                }
                members.remove(uid);
            }
            for (RtcEngine peer : listeners(dest.channelName)) {
                peer.handler.onUserOffline(uid, 0);
            }
        }
        relay = null;
        handler.onChannelMediaRelayStateChanged(0, 0);
        return 0;
    }

    /** The other engines in a channel: members that joined it and broadcasters relayed into it. */
    private List<RtcEngine> peers(String channelName) {
        synchronized (CHANNELS) {
            List<RtcEngine> list = new ArrayList<>();
            Map<Integer, RtcEngine> members = CHANNELS.get(channelName);
            if (members != null) {
                for (RtcEngine engine : members.values()) {
                    if (engine != this) {
                        list.add(engine);
                    }
                }
            }
            return list;
        }
    }

    /** The engines that joined a channel themselves, who hear what its broadcasters do. */
    private List<RtcEngine> listeners(String channelName) {
        List<RtcEngine> list = new ArrayList<>();
        for (RtcEngine engine : peers(channelName)) {
            if (channelName.equals(engine.channel)) {
                list.add(engine);
            }
        }
        return list;
    }

    private int elapsed() {
        return (int) (System.currentTimeMillis() - joinedAt);
    }
}
