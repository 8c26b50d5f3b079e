/*
 * Response carrying a list of FlowPost entries as its data.
 */
package com.obvolio.radar.tv.bean.im;

import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.flow.bean.FlowPost;

import java.util.List;

public class HashFlowResponse extends ObvoLioResponse {

    public List<FlowPost> data;

}
