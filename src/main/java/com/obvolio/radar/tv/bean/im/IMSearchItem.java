/*
 * Base for search list entries: subclasses report their kind from getType, and all share a mutable
 * belongGroup string that is null until set.
 */
package com.obvolio.radar.tv.bean.im;

import java.io.Serializable;

public abstract class IMSearchItem implements Serializable{
    /**
     * item
     * type
     */
    public abstract int getType();

    private String belongGroup;

    public String getBelongGroup() {
        return belongGroup;
    }

    public void setBelongGroup(String belongGroup) {
        this.belongGroup = belongGroup;
    }
}
