/*
 * Minimal contract for list items: a type code and a checked flag.
 */
package com.obvolio.radar.tv.im.data;

public interface MessageInfo {

    int getType();

    boolean isChecked();

    void setChecked(boolean isChecked);
}
