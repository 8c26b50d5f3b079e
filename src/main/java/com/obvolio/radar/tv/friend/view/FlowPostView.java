/*
 * Screen contract for a list of IMMessageWrap rows that also shows flow posts, either replacing or
 * appending them, and flow-load errors.
 */
package com.obvolio.radar.tv.friend.view;

import com.obvolio.radar.tv.bean.im.IMMessageWrap;
import com.obvolio.radar.tv.flow.bean.FlowPost;

import java.util.List;

public interface FlowPostView extends ListDataView<IMMessageWrap> {

    void showFlowPosts(List<FlowPost> posts);

    void appendFlowPosts(List<FlowPost> posts);

    void showFlowError(Throwable e);
}
