/*
 * Callbacks that deliver a HashTagFlowResponse for a load and for a refresh.
 */
package com.obvolio.radar.tv.flow.hashtag;

import com.obvolio.radar.tv.flow.bean.HashTagFlowResponse;

public interface HashTagListener {


    void onHashTagFlowLoaded(final HashTagFlowResponse bean);


    void onHashTagFlowRefreshed(final HashTagFlowResponse bean);

}
