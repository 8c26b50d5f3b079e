/*
 * Fans the RTC engine's callbacks out to any number of AGEventHandler listeners. The engine-facing
 * object is mRtcEventHandler: for each forwarded event it usually logs through LogUtil, then calls
 * the same-named method on every registered listener. Errors, warnings, last-mile quality and
 * leaving the channel are logged but not forwarded. Video mute, RTC stats and remote video state
 * changes reach no listener. Listeners join and leave through addEventHandler and
 * removeEventHandler, which may run while a dispatch loop is in progress.
 */
package io.agora.openlive.model;

import android.content.Context;

import com.obvolio.radar.tv.util.LogUtil;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MyEngineEventHandler {

    /**
     * Prefix put in front of every log line this class writes, so each entry reads as TAG followed
     * by the event name.
     */
    private static final String TAG = "MyEngineEventHandler--->";

    /**
     * Used as a concurrent set: only the keys matter, and the value 0 is a placeholder.
     * ConcurrentHashMap lets registration and removal run alongside a dispatch loop without a
     * ConcurrentModificationException. Keys compare by equals and hashCode, so a listener that
     * overrides them can collide with another listener.
     */
    private final ConcurrentHashMap<AGEventHandler, Integer> mEventHandlerList = new ConcurrentHashMap<>();

    private final Context mContext;

    private final EngineConfig mConfig;

    /**
     * Only stores the context and config. No listener is registered, and nothing is dispatched
     * until addEventHandler is called and mRtcEventHandler receives callbacks.
     */
    public MyEngineEventHandler(Context ctx, EngineConfig config) {
        this.mContext = ctx;
        this.mConfig = config;
    }

    /**
     * Adding the same handler again just overwrites its entry, so it still gets each event once. A
     * null handler makes ConcurrentHashMap.put throw NullPointerException.
     */
    public void addEventHandler(AGEventHandler handler) {
        this.mEventHandlerList.put(handler, 0);
    }

    /**
     * Removing an unregistered handler does nothing. A loop already running may or may not still
     * reach the removed handler, because the key-set iterator is weakly consistent.
     */
    public void removeEventHandler(AGEventHandler handler) {
        this.mEventHandlerList.remove(handler);
    }

    /**
     * Engine-facing callback object. The forwarding overrides walk mEventHandlerList's key set in
     * no set order. An exception thrown by one listener propagates out and skips the listeners
     * after it.
     */
    final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {

        private final Logger log = LoggerFactory.getLogger(getClass());

        /** 频道内说话者的音量提示，转发给所有已注册的处理器
         * @param speakers      每个说话者的用户信息
         * @param totalVolume   混音后的总音量
         */
        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            // Forwarded with no log line, unlike the other forwarded events. The speakers array is
            // passed on as received, so every listener sees the same array instance.
            super.onAudioVolumeIndication(speakers, totalVolume);
            for (Iterator<AGEventHandler> it = mEventHandlerList.keySet().iterator(); it.hasNext(); ) {
                AGEventHandler handler = it.next();
                handler.onAudioVolumeIndication(speakers, totalVolume);
            }
        }

        /** 跨频道媒体流转发事件回调
         * @param code  转发事件码
         */
        @Override
        public void onChannelMediaRelayEvent(int code) {
            LogUtil.log("debug_log", TAG + "onChannelMediaRelayEvent code: " + code);
            for (Iterator<AGEventHandler> it = mEventHandlerList.keySet().iterator(); it.hasNext(); ) {
                AGEventHandler handler = it.next();
                handler.onChannelMediaRelayEvent(code);
            }
        }

        /** 跨频道媒体流转发状态改变回调
         * @param state 转发状态
         * @param code  转发错误码
         */
        @Override
        public void onChannelMediaRelayStateChanged(int state, int code) {
            LogUtil.log("debug_log", TAG + "onChannelMediaRelayStateChanged state:" + state + " code: " + code);
            for (Iterator<AGEventHandler> it = mEventHandlerList.keySet().iterator(); it.hasNext(); ) {
                AGEventHandler handler = it.next();
                handler.onChannelMediaRelayStateChanged(state, code);
            }
        }

        // Errors are only logged; listeners get no error callback, since AGEventHandler has no
        // such method.
        @Override
        public void onError(int err) {
            super.onError(err);
            LogUtil.log("debug_log", TAG + "onError " + err);
        }

        /** 本地第一帧视频显示后的回调
         * @param width 视频流宽 （像素）
         * @param height 视频流高 （像素）
         * @param elapsed 从 joinChannel 到该帧所用时间
         */
        @Override
        public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
            LogUtil.log("debug_log", TAG + "onFirstLocalVideoFrame  " + width + " " + height + " " + elapsed);
            for (Iterator<AGEventHandler> it = mEventHandlerList.keySet().iterator(); it.hasNext(); ) {
                AGEventHandler handler = it.next();
                handler.onFirstLocalVideoFrame(width, height, elapsed);
            }
        }

        /** 解码第一帧远端视频流回调
         * @param uid 推流者用户id
         * @param width 视频宽 （像素）
         * @param height 视频高 （像素）
         * @param elapsed 即 joinChannel 到解码首帧所用时间
         */
        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            // The log line carries no parameters; uid, size and elapsed go only to the listeners.
            LogUtil.log("debug_log", TAG + " --> onFirstRemoteVideoDecoded()");
            for (Iterator<AGEventHandler> it = mEventHandlerList.keySet().iterator(); it.hasNext(); ) {
                AGEventHandler handler = it.next();
                handler.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
            }
        }

        /**
         * 成功加入频道回调。
         * @param channel 加入频道名称
         * @param uid 本地自己的Uid
         * @param elapsed 加入频道花费的时间(毫秒)
         */
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            // Logs uid both signed and as unsigned 32-bit. The mask widens it to long before
            // formatting, so uid -1 prints as -1 and then as 4294967295.
            LogUtil.log("debug_log", TAG + "onJoinChannelSuccess " + channel + " " + uid + " " + (uid & 0xFFFFFFFFL) + " " + elapsed);
            for (Iterator<AGEventHandler> it = mEventHandlerList.keySet().iterator(); it.hasNext(); ) {
                AGEventHandler handler = it.next();
                handler.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }

        /** 掉线后重新加入频道回调
         * @param channel 频道名称
         * @param uid 用户ID
         * @param elapsed 重新加入频道耗时 毫秒
         */
        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            // Here uid is logged signed only, unlike onJoinChannelSuccess; listeners tell a rejoin
            // from a first join only by which method is called.
            LogUtil.log("debug_log", TAG + "onRejoinChannelSuccess " + channel + " " + uid + " " + elapsed);
            for (Iterator<AGEventHandler> it = mEventHandlerList.keySet().iterator(); it.hasNext(); ) {
                AGEventHandler handler = it.next();
                handler.onRejoinChannelSuccess(channel, uid, elapsed);
            }
        }

        /** 本地用户的 last mile 网络质量回调，只记录日志
         * @param quality 网络质量
         */
        @Override
        public void onLastmileQuality(int quality) {
            LogUtil.log("debug_log", TAG + "onLastmileQuality " + quality);
        }

        /** 离开频道回调，只记录日志
         * @param stats 统计数据
         */
        @Override
        public void onLeaveChannel(RtcStats stats) {
            LogUtil.log("debug_log", TAG + "onLeaveChannel");
        }

        /**
         * 远端音频流状态更新
         * @param uid 对方用户的ID
         * @param state 对方音频状态
         * @param reason 对方音频状态变化的原因
         * @param elapsed 从 joinChannel 到状态改变所用时间
         */
        @Override
        public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
            // Calls the base implementation first, then logs only the state and forwards all four
            // values.
            super.onRemoteAudioStateChanged(uid, state, reason, elapsed);
            LogUtil.log("debug_log", TAG + "onRemoteAudioStateChanged state " + state);
            for (Iterator<AGEventHandler> it = mEventHandlerList.keySet().iterator(); it.hasNext(); ) {
                AGEventHandler handler = it.next();
                handler.onRemoteAudioStateChanged(uid, state, reason, elapsed);
            }
        }

        /** 远端视频状态变化回调，只交给父类处理
         * @param uid 用户ID
         * @param state 对方视频状态
         * @param reason 对方视频状态变化的原因
         * @param elapsed 从本地用户调用 joinchannel 到视频状态发生改变所经历的时间
         */
        @Override
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
        }

        /** RTMP 推流状态改变回调
         * @param url   推流地址
         * @param state 推流状态
         * @param errCode 推流错误码
         */
        @Override
        public void onRtmpStreamingStateChanged(String url, int state, int errCode) {
            // Only super receives the url argument; listeners get just state and errCode.
            super.onRtmpStreamingStateChanged(url, state, errCode);
            LogUtil.log("debug_log", TAG + "onRtmpStreamingStateChanged " + "state " + state + " errCode " + errCode);
            for (Iterator<AGEventHandler> it = mEventHandlerList.keySet().iterator(); it.hasNext(); ) {
                AGEventHandler handler = it.next();
                handler.onRtmpStreamingStateChanged(state, errCode);
            }
        }

        /** 对方 mute/unmute 自己视频的回调，此处不做处理
         * @param uid 用户ID
         * @param muted 是否停止发送视频
         */
        @Override
        public void onUserMuteVideo(int uid, boolean muted) {
        }

        /** 远端用户或主播加入频道的回调。
         * @param uid 推流者的uid
         * @param elapsed 加入频道的延时
         */
        @Override
        public void onUserJoined(int uid, int elapsed) {
            // The log has no separator between the label and the uid, so uid 42 logs as
            // onUserJoined42.
            LogUtil.log("debug_log", TAG + "onUserJoined" + uid);
            for (Iterator<AGEventHandler> it = mEventHandlerList.keySet().iterator(); it.hasNext(); ) {
                AGEventHandler handler = it.next();
                handler.onUserJoined(uid, elapsed);
            }
        }

        /**
         * 某个频道用户退出回调。
         * @param uid 用户id
         * @param reason 用户离开的原因
         */
        @Override
        public void onUserOffline(int uid, int reason) {
            LogUtil.log("debug_log", TAG + "onUserOffline" + uid + " reason " + reason);
            for (Iterator<AGEventHandler> it = mEventHandlerList.keySet().iterator(); it.hasNext(); ) {
                AGEventHandler handler = it.next();
                handler.onUserOffline(uid, reason);
            }
        }

        /** 通话统计信息回调，此处不做处理
         * @param stats 本次调用的统计数据
         */
        @Override
        public void onRtcStats(RtcStats stats) {
        }

        // Warnings, like errors, are only logged and never reach listeners.
        @Override
        public void onWarning(int warn) {
            LogUtil.log("debug_log", TAG + "onWarning " + warn);
        }


    };
}
