package com.obvolio.radar.tv.flow.bean.bus;

/**
 * Bus event: the moments of the user uid are now hidden (isHide true) or shown again.
 */
public class ControlFlowVisibility {
    public String uid;
    public boolean isHide;

    public ControlFlowVisibility(String uid, boolean hide) {
        this.uid = uid;
        this.isHide = hide;
    }
}
