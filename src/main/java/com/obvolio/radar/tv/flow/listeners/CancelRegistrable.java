/*
 * Lets a task accept a CancelListener to be told of cancellation.
 */
package com.obvolio.radar.tv.flow.listeners;

public interface CancelRegistrable {
    /**
     * 注册Cancel的监听
     */
    void registerCancelListener(CancelListener listener);
}
