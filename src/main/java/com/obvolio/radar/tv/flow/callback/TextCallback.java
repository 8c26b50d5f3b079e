package com.obvolio.radar.tv.flow.callback;

/**
 * 文字内容的回调
 */
public interface TextCallback {
    /**
     * 文字内容的回调
     *
     * @param tag 点击项
     */
    void onTextPicked(String tag);
}
