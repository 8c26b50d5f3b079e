/*
 * Carries two integer counts, moments and tips, which Gson reads from keys of the same names.
 */
package com.obvolio.radar.tv.flow.bean;

import com.google.gson.annotations.SerializedName;

public class MomentsRedDot {

    @SerializedName("moments")
    private int moments;

    public int getMoments() {
        return moments;
    }

    public int getTips() {
        return tips;
    }

    public void setMoments(int moments) {
        this.moments = moments;
    }

    public void setTips(int tips) {
        this.tips = tips;
    }

    /**
     * Declared after the accessors. A missing tips key leaves it at 0.
     */
    @SerializedName("tips")
    private int tips;
}
