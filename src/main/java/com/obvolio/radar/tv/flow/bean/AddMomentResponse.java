/*
 * Gson target for the reply to creating a post: the new FlowPost under "info" and the integer code
 * "ret"; toString prints both, the post through its own toString.
 */
package com.obvolio.radar.tv.flow.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddMomentResponse {

    @SerializedName("info")
    @Expose
    private FlowPost flow;

    @SerializedName("ret")
    @Expose
    private int ret;

    public FlowPost getFlow() {
        return flow;
    }

    public int getRet() {
        return ret;
    }

    public void setFlow(FlowPost flow) {
        this.flow = flow;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    @Override
    public String toString() {
        return "AddMomentResponse{" +
                "flow=" + flow +
                ", ret=" + ret +
                '}';
    }
}
