package com.obvolio.radar.tv.flow.bean.bus;

/**
 * Bus event: the moments of the user uid are now hidden (hide true) or shown again.
 */
public class ControlFlowVisibility {
    public String uid;
    public boolean hide;

    public ControlFlowVisibility(String uid, boolean hide) {
        this.uid = uid;
        this.hide = hide;
    }
}
