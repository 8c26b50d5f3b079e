/*
 * Holds one user title read from JSON. Gson maps "f_id" to titleId, "f_title" to titleName and
 * "used" to used, and keeps all three as Strings.
 */
package com.obvolio.radar.tv.service.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserTitleBean implements Serializable{


    /**
     * used is text rather than a boolean, so callers must compare its contents themselves; nothing
     * here interprets it.
     */
    @SerializedName("used")
    private String used;

    @SerializedName("f_title")
    private String titleName;

    @SerializedName("f_id")
    private String titleId;



    public String getTitleId() {
        return titleId;
    }

    public String getTitleName() {
        return titleName;
    }

    public String getUsed() {
        return used;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public void setUsed(String used) {
        this.used = used;
    }
}
