package com.obvolio.radar.tv.module.im.common.fragment;

import androidx.fragment.app.Fragment;

/**
 * A fragment that knows the container it is placed in.
 */
public class ContactItem2 extends Fragment {
    private int containerId;

    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }
}
