/*
 * Adds nothing to StoppableThread; all behavior is inherited unchanged.
 */
package com.obvolio.radar.tv.service.task;

import com.obvolio.radar.tv.service.base.StoppableThread;

public class RoomEnterTask extends StoppableThread {
}
