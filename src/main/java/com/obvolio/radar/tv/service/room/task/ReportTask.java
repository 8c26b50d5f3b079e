/*
 * A StoppableThread subclass that adds no fields or methods.
 */
package com.obvolio.radar.tv.service.room.task;

import com.obvolio.radar.tv.service.base.StoppableThread;

public class ReportTask extends StoppableThread {}
