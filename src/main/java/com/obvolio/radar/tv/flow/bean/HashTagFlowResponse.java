/*
 * Pairs the list of posts under the JSON key flow with the group record under the key group, as
 * one reply read by Gson.
 */
package com.obvolio.radar.tv.flow.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HashTagFlowResponse {

    /**
     * The key is singular flow while the field is flows. Either field stays null if its key is
     * missing from the reply.
     */
    @SerializedName("flow")
    @Expose
    List<FlowPost> flows;

    @SerializedName("group")
    @Expose
    HashGroup group;

    public List<FlowPost> getFlows() {
        return flows;
    }

    public HashGroup getGroup() {
        return group;
    }

    public void setFlows(List<FlowPost> flows) {
        this.flows = flows;
    }

    public void setGroup(HashGroup group) {
        this.group = group;
    }
}
