/*
 * Callback that receives the current loading state as one boolean flag.
 */
package com.obvolio.radar.tv.flow.listeners;

public interface LoadingListener {
    void onLoading(boolean isLoading);
}
