/*
 * Single-method cancellation callback whose boolean return is left to implementers.
 */
package com.obvolio.radar.tv.flow.listeners;

/**
 * 任务的取消监听
 */
public interface CancelListener {
    boolean onCancel();
}
