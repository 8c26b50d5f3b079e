/*
 * Receives the outcome of a broadcast-message list request: the list on success, or an exception
 * and text on failure.
 */
package com.obvolio.radar.tv.service.callback;

import com.obvolio.radar.tv.service.bean.BroadcastMessageInfo;

import java.util.ArrayList;

/**
 * 类说明：返回结果的接口
 */
public interface ResultCallback2 {
    void onSuccess(ArrayList<BroadcastMessageInfo> list);

    void onFailure(Exception e, String s);
}
