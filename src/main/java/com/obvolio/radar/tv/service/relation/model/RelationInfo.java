/*
 * Mutable result holder for relation operations: an enabled flag and a name, which stay false and
 * null until they are set. The onError and onNotify hooks do nothing in this class.
 */
package com.obvolio.radar.tv.service.relation.model;

/**
 * relationship between users.
 */
public class RelationInfo {
    private boolean enabled;
    private String name;

    public RelationInfo() {
    }

    public void onError(String desc) {
    }

    public void onNotify(String desc) {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
