package io.agora.openlive.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.video.ChannelMediaInfo;
import io.agora.rtc.video.ChannelMediaRelayConfiguration;
import io.agora.rtc.video.VideoCanvas;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Owns the RTC engine and runs every engine call on its own looper thread; calls made from
 * another thread are posted to it. Engine events reach the screens through eventHandler().
 */
public class WorkerThread extends Thread {
    private static final Logger log = LoggerFactory.getLogger(WorkerThread.class);

    private static final String AGORA_APP_ID = "obvolio-live";
    /** Size of the stream published over RTMP; guests are tiled down its right side. */
    private static final int TRANSCODING_WIDTH = 720;
    private static final int TRANSCODING_HEIGHT = 1280;
    private static final int GUEST_TILE_WIDTH = 180;
    private static final int GUEST_TILE_HEIGHT = 320;

    private final Context mContext;
    private final EngineConfig mEngineConfig;
    private final MyEngineEventHandler mEngineEventHandler;
    private Handler mWorkerHandler;
    private volatile boolean mReady;
    private RtcEngine mRtcEngine;

    public WorkerThread(Context context) {
        this.mContext = context;
        this.mEngineConfig = new EngineConfig();
        this.mEngineEventHandler = new MyEngineEventHandler(mContext, mEngineConfig);
        setName("WorkerThread");
    }

    public final void waitForReady() {
        while (!mReady) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            log.debug("wait for " + WorkerThread.class.getSimpleName());
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        mWorkerHandler = new Handler(Looper.myLooper());
        ensureRtcEngineReadyLock();
        mReady = true;
        Looper.loop();
    }

    /** Runs the call here when already on this thread, else queues it. */
    private boolean postIfNotOnWorker(Runnable call) {
        if (Thread.currentThread() != this) {
            if (!mReady) {
                log.warn("worker not ready, call dropped");
                return true;
            }
            mWorkerHandler.post(call);
            return true;
        }
        return false;
    }

    private RtcEngine ensureRtcEngineReadyLock() {
        if (mRtcEngine == null) {
            mRtcEngine = RtcEngine.create(mContext, AGORA_APP_ID, mEngineEventHandler.mRtcEventHandler);
            mRtcEngine.setChannelProfile(1);
            mRtcEngine.enableVideo();
        }
        return mRtcEngine;
    }

    public final void joinChannel(final String channel, final String optionalInfo, final int uid) {
        if (postIfNotOnWorker(new Runnable() {
            @Override
            public void run() {
                joinChannel(channel, optionalInfo, uid);
            }
        })) {
            return;
        }
        ensureRtcEngineReadyLock();
        mRtcEngine.joinChannel(null, channel, optionalInfo, uid);
        mEngineConfig.mChannel = channel;
        log.debug("joinChannel " + channel + " " + uid);
    }

    public final void leaveChannel(final String channel) {
        if (postIfNotOnWorker(new Runnable() {
            @Override
            public void run() {
                leaveChannel(channel);
            }
        })) {
            return;
        }
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }
        mEngineConfig.reset();
        log.debug("leaveChannel " + channel);
    }

    public final void configEngine(final int cRole, final int vProfile) {
        if (postIfNotOnWorker(new Runnable() {
            @Override
            public void run() {
                configEngine(cRole, vProfile);
            }
        })) {
            return;
        }
        ensureRtcEngineReadyLock();
        mEngineConfig.mClientRole = cRole;
        mEngineConfig.mVideoProfile = vProfile;
        mRtcEngine.setVideoProfile(vProfile, true);
        mRtcEngine.setClientRole(cRole);
    }

    /** liveType 1 is a video room, 2 an audio room; role 1 broadcaster, 2 audience. */
    public final void switchLiveType(final int liveType, final int cRole) {
        if (postIfNotOnWorker(new Runnable() {
            @Override
            public void run() {
                switchLiveType(liveType, cRole);
            }
        })) {
            return;
        }
        ensureRtcEngineReadyLock();
        if (liveType == 2) {
            mRtcEngine.disableVideo();
        } else {
            mRtcEngine.enableVideo();
        }
        mEngineConfig.mClientRole = cRole;
        mRtcEngine.setClientRole(cRole);
    }

    public final void preview(final boolean start, final SurfaceView view, final int uid) {
        if (postIfNotOnWorker(new Runnable() {
            @Override
            public void run() {
                preview(start, view, uid);
            }
        })) {
            return;
        }
        ensureRtcEngineReadyLock();
        if (start) {
            mRtcEngine.setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            mRtcEngine.startPreview();
        } else {
            mRtcEngine.stopPreview();
        }
    }

    public final void muteLocalAudioStream(final boolean muted) {
        if (postIfNotOnWorker(new Runnable() {
            @Override
            public void run() {
                muteLocalAudioStream(muted);
            }
        })) {
            return;
        }
        ensureRtcEngineReadyLock().muteLocalAudioStream(muted);
    }

    public final void muteRemoteAudioStream(final int uid, final boolean muted) {
        if (postIfNotOnWorker(new Runnable() {
            @Override
            public void run() {
                muteRemoteAudioStream(uid, muted);
            }
        })) {
            return;
        }
        ensureRtcEngineReadyLock().muteRemoteAudioStream(uid, muted);
    }

    /** The anchor fills the published stream; each co-host is a tile down its right side. */
    public final void setTranscoding(final int anchorUid, final List<UserInfo> guests) {
        if (postIfNotOnWorker(new Runnable() {
            @Override
            public void run() {
                setTranscoding(anchorUid, guests);
            }
        })) {
            return;
        }
        LiveTranscoding transcoding = new LiveTranscoding();
        transcoding.width = TRANSCODING_WIDTH;
        transcoding.height = TRANSCODING_HEIGHT;
        LiveTranscoding.TranscodingUser anchor = new LiveTranscoding.TranscodingUser();
        anchor.uid = anchorUid;
        anchor.width = TRANSCODING_WIDTH;
        anchor.height = TRANSCODING_HEIGHT;
        transcoding.addUser(anchor);
        int index = 0;
        for (UserInfo guest : guests) {
            if (guest.uid == anchorUid) {
                continue;
            }
            LiveTranscoding.TranscodingUser user = new LiveTranscoding.TranscodingUser();
            user.uid = guest.uid;
            user.x = TRANSCODING_WIDTH - GUEST_TILE_WIDTH;
            user.y = TRANSCODING_HEIGHT - GUEST_TILE_HEIGHT * (++index);
            user.width = GUEST_TILE_WIDTH;
            user.height = GUEST_TILE_HEIGHT;
            transcoding.addUser(user);
        }
        ensureRtcEngineReadyLock().setLiveTranscoding(transcoding);
    }

    public final void addPublishStreamUrl(final String url, final int uid) {
        if (postIfNotOnWorker(new Runnable() {
            @Override
            public void run() {
                addPublishStreamUrl(url, uid);
            }
        })) {
            return;
        }
        ensureRtcEngineReadyLock().addPublishStreamUrl(url, true);
    }

    public final void removeStreamUrl(final String url) {
        if (postIfNotOnWorker(new Runnable() {
            @Override
            public void run() {
                removeStreamUrl(url);
            }
        })) {
            return;
        }
        ensureRtcEngineReadyLock().removePublishStreamUrl(url);
    }

    /**
     * Relays this channel into the opponent's: a broadcaster's channel is named after the
     * broadcaster's uid, so the destination channel is the opponent uid.
     */
    public ChannelMediaRelayConfiguration getCrossChannelConfig(int channelId, int uid) {
        ChannelMediaRelayConfiguration config = new ChannelMediaRelayConfiguration();
        config.setSrcChannelInfo(new ChannelMediaInfo(String.valueOf(channelId), null, 0));
        config.setDestChannelInfo(String.valueOf(uid), new ChannelMediaInfo(String.valueOf(uid), null, mEngineConfig.mUid));
        return config;
    }

    public final void startChannelMediaRelay(final ChannelMediaRelayConfiguration config) {
        if (postIfNotOnWorker(new Runnable() {
            @Override
            public void run() {
                startChannelMediaRelay(config);
            }
        })) {
            return;
        }
        ensureRtcEngineReadyLock().startChannelMediaRelay(config);
    }

    public final void stopChannelMediaRelay() {
        if (postIfNotOnWorker(new Runnable() {
            @Override
            public void run() {
                stopChannelMediaRelay();
            }
        })) {
            return;
        }
        ensureRtcEngineReadyLock().stopChannelMediaRelay();
    }

    /** The beauty filter works on camera frames, which the engine of this build does not carry. */
    public final void enablePreProcessor() {
        log.debug("enablePreProcessor: no camera frames to process");
    }

    public final void disablePreProcessor() {
        log.debug("disablePreProcessor");
    }

    public final EngineConfig getEngineConfig() {
        return mEngineConfig;
    }

    public final MyEngineEventHandler eventHandler() {
        return mEngineEventHandler;
    }

    public RtcEngine getRtcEngine() {
        return mRtcEngine;
    }
}
