/*
 * Two callbacks, each carrying a success flag and a post id.
 */
package com.obvolio.radar.tv.flow.listeners;

/**
 * 任务的结果监听
 */
public interface ResultListener {
    void onStateChanged(boolean success, String postId);
    void onFinished(boolean success, String postId);
}
