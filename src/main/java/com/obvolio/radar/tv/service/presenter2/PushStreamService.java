/*
 * Bridges push-stream requests to a Handler. Start, end and room-online calls go to the shared
 * manager from the factory, and each listener outcome becomes a Message. Success posts the result
 * object and failure posts only the error text, with the what code negated for errors (5/-5 end,
 * 6/-6 start, 516/-516 room online). Without a manager, each call does nothing, and the boolean
 * ones return false.
 */
package com.obvolio.radar.tv.service.presenter2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obvolio.radar.tv.service.base.HandlerHolder;
import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.push.callback.EmptyCallback;
import com.obvolio.radar.tv.service.push.listener.EndPushStreamListener;
import com.obvolio.radar.tv.service.push.listener.RoomOnlineListener;
import com.obvolio.radar.tv.service.push.listener.StartPushStreamListener;
import com.obvolio.radar.tv.service.manager2.PushStreamManager;
import com.obvolio.radar.tv.service.manager2.PushStreamManagerFactory;
import com.obvolio.radar.tv.service.model.EndPushStreamResult;
import com.obvolio.radar.tv.service.model.StartPushStreamResult;

/** 推流服务 */
public class PushStreamService extends HandlerHolder{
    /** 结束推流回调 */
    public EndPushStreamListener endPushStreamCallback =
            new EndPushStreamListener() {
                @Override
                public void onSuccess(EndPushStreamResult result) {
                    Message msg = getHandler().obtainMessage(5, result);
                    getHandler().sendMessage(msg);
                }

                @Override
                public void onError(Exception e, String message) {
                    // The Exception is dropped; only the message text reaches the handler.
                    Message msg = getHandler().obtainMessage(-5, message);
                    getHandler().sendMessage(msg);
                }
            };
	private StartPushStreamListener startPushStreamCallback =
			new StartPushStreamListener() {
				@Override
				public void onSuccess(StartPushStreamResult result) {
					Message msg = getHandler().obtainMessage(6, result);
					getHandler().sendMessage(msg);
				}

				@Override
				public void onError(Exception e, String message) {
					Message msg = getHandler().obtainMessage(-6, message);
					getHandler().sendMessage(msg);
				}
			};
    private RoomOnlineListener roomOnlineCallback =
            new RoomOnlineListener() {
                @Override
                public void onSuccess(CodeResponseDataInfo result) {
                    Message msg = getHandler().obtainMessage(516, result);
                    getHandler().sendMessage(msg);
                }

                @Override
                public void onError(Exception e, String message) {
                    Message msg = getHandler().obtainMessage(-516, message);
                    getHandler().sendMessage(msg);
                }
            };

    private PushStreamManager pushStreamManager;

    public PushStreamService(Context context, Handler handler) {
        super(context, handler);
        new EmptyCallback(){};
        // The factory returns a Destroyable; the cast holds because the cached instance is a
        // PushStreamManagerImpl, and a null result passes through the cast unchanged.
        pushStreamManager = (PushStreamManager) PushStreamManagerFactory.getInstance(context);
    }

    // start pushstream to server
    public boolean startPushStream(
            String liveId,
            String ri,
            String title,
            String slower,
            String userId,
            String level,
            String channel) {
        // Returns false without a manager or when the manager rejects the call; true only means
        // the request started, and the outcome arrives as message 6 or -6.
        if (pushStreamManager != null)
            return pushStreamManager.startPushStream(
                            startPushStreamCallback, liveId, ri, title, slower, userId, level, channel);
        return false;
    }

    /**
     * Destroys the process-wide manager shared through the factory; the factory keeps returning
     * that same instance to later services.
     */
    public void release() {
        if (pushStreamManager != null)
            pushStreamManager.destroy();
    }

    // end push stream to server
    public boolean endPushStream() {
        // The outcome arrives as message 5 or -5.
        if (pushStreamManager != null)
            return pushStreamManager.endPushStream(endPushStreamCallback);
        return false;
    }

    /** 获取房间在线信息 */
    public void getRoomOnline(String liveId, int type) {
        // No return value: the only response is message 516 or -516.
        if (pushStreamManager != null)
            pushStreamManager.getRoomOnline(liveId, type, roomOnlineCallback);
    }
}
