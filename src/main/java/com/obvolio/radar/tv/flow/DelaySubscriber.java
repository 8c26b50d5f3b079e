/*
 * Marker base type for subscribers that receive the Long ticks of delay timers.
 */
package com.obvolio.radar.tv.flow;

import com.obvolio.radar.tv.util.rx.DefaultSubscriber;

abstract class DelaySubscriber extends DefaultSubscriber<Long> {
}
