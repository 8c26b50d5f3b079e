package com.obvolio.radar.tv.flow.bean.bus;

import com.obvolio.radar.tv.flow.bean.FlowPost;

/**
 * Bus event: a moment was posted; payload tells which screen started it.
 */
public class SentFlow {
    public FlowPost flow;
    public int payload;
}
