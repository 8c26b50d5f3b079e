package com.obvolio.radar.tv.flow.bean.bus;

/**
 * Bus event: the moment flowId was deleted.
 */
public class DeleteFlow {
    public String flowId;
}
