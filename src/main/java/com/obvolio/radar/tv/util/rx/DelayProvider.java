package com.obvolio.radar.tv.util.rx;

/**
 * Supplies retry delays. The retry timer reads the returned values as seconds.
 */
public interface DelayProvider{

    /**
     * @param retryCount retry count given to {@link RxHelper#retryWithDelay(int, DelayProvider)}
     * @return delay in seconds before retrying
     */
    long getDelaySeconds(int retryCount);
}
