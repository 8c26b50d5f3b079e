/*
 * StoppableThread subclass with no members, so it behaves exactly as its parent.
 */
package com.obvolio.radar.tv.service.push.task;

import com.obvolio.radar.tv.service.base.StoppableThread;

public class EmptyPushTask extends StoppableThread {
}
