/*
 * Pages through the posts for one hashtag near a fixed location, using the id and time of the last
 * post seen as the cursor. loadFirstPage and loadMore each build a LoadIndicator of type 1 or 2
 * and skip it if an equal one is still pending. Otherwise they record it as latestLoad and hand it
 * to requestPage. When a reply arrives, its last post becomes the cursor for the next loadMore,
 * and reachedEnd may be set. The view hears only about replies whose indicator is still
 * latestLoad. loadMore does nothing until a first page has set lastFlow.
 */
package com.obvolio.radar.tv.flow.mention;

import android.text.TextUtils;

import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.HashTagFlowResponse;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.flow.hashtag.HashTagListener;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.util.CollectionUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HashTagFlowPresenter {
    private HashTagListener view;
    private FlowPost lastFlow;
    // 记录页脚
    private Set<LoadIndicator> pendingLoads;
    /**
     * The most recently issued request. Replies for any other indicator are not passed to the
     * view, so an older page cannot overwrite a newer one.
     */
    private LoadIndicator latestLoad;
    private FlowApiManager api;
    /**
     * Set when a next page comes back empty or a one-post page repeats its cursor. Cleared when a
     * first-page request terminates.
     */
    private boolean reachedEnd;
    private String hashTag;
    private final double latitude;
    private final double longitude;

    public HashTagFlowPresenter(HashTagListener view, String hashTag, final double latitude, final double longitude) {
        pendingLoads = new HashSet<>();
        reachedEnd = false;
        this.view = view;
        this.hashTag = hashTag;
        this.latitude = latitude;
        this.longitude = longitude;
        api = new FlowApiManager();
    }

    public void loadMore() {
        // 是否追上最后一条记录
        if (reachedEnd) {
            return;
        }

        // There is no cursor yet, either because no first page has loaded or because the last page
        // was empty, so there is nothing to page from.
        if (lastFlow == null) {
            return;
        }

        // Type 2 asks for the page after the last post. Two loadMore calls before the reply build
        // equal indicators from the same post, so the second is dropped below.
        final LoadIndicator indicator = new LoadIndicator(lastFlow.getId(), lastFlow.getTime(), 2);
        // 是否存在相同的页脚
        if (pendingLoads.contains(indicator)) {
            return;
        }

        pendingLoads.add(indicator);

        latestLoad = indicator;

        requestPage(indicator);
    }

    public void loadFirstPage() {

        // Type 1 with empty id and time. Every first-page indicator equals every other, so a
        // refresh requested while one is still pending is dropped.
        final LoadIndicator indicator = new LoadIndicator("", "", 1);

        if (pendingLoads.contains(indicator)) {
            return;
        }

        pendingLoads.add(indicator);

        latestLoad = indicator;

        requestPage(indicator);
    }

    private void requestPage(final LoadIndicator indicator) {

        api.getHashTagMoments(indicator.msgId, indicator.time, String.valueOf(indicator.type), String.valueOf(latitude),
                String.valueOf(longitude), hashTag).compose(SchedulerTransformer.<BaseGsonResponse<HashTagFlowResponse>>create()).doOnTerminate(new rx.functions.Action0() {
            @Override public void call() {
                // This runs on both completion and error, so a failed page is freed for a retry.
                // Because it runs after onNext, a first-page request leaves reachedEnd cleared and
                // paging enabled again after a refresh.
                pendingLoads.remove(indicator);
                if (indicator.type == 1) {
                    reachedEnd = false;
                }
            }
        }).subscribe(new DefaultSubscriber<BaseGsonResponse<HashTagFlowResponse>>() {
            @Override public void onNext(BaseGsonResponse<HashTagFlowResponse> response) {
                LogUtil.print("HashTagFlowPresenter", "onNext: " + indicator);
                // A failed response or a missing view leaves lastFlow and reachedEnd unchanged.
                if (response.isSuccess() && null != view) {
                    List<FlowPost> flows = response.getData().getFlows();

                    // An empty page clears the cursor, which also blocks loadMore until the next
                    // first page. Only an empty next page marks the end.
                    if (CollectionUtil.isEmptyList(flows)) {
                        lastFlow = null;
                        if (indicator.type == 2) {
                            reachedEnd = true;
                        }
                    } else {
                        // 更新最后一条数据页脚
                        lastFlow = flows.get(flows.size() - 1);
                        // The new cursor keeps the request's type so it can be compared with the
                        // request itself.
                        LoadIndicator indicatorAfter = new LoadIndicator(lastFlow.getId(), lastFlow.getTime(), indicator.type);
                        // 返回的只有一条信息,并且和当前页一致(已经到了尽头),置位标记位
                        if (flows.size() == 1 && indicatorAfter.equals(indicator)) {
                            reachedEnd = true;
                        }
                    }

                    if (indicator.type == 1) {
                        // A refresh reply is dropped if any request, first or next page, was
                        // issued after it.
                        if (latestLoad.equals(indicator)) {
                            view.onHashTagFlowRefreshed(response.getData());
                        }
                    }

                    if (indicator.type == 2) {
                        // The next-page indicator is freed here before the view callback. The
                        // later removal in doOnTerminate then finds nothing and has no effect.
                        pendingLoads.remove(indicator);
                        if (latestLoad.equals(indicator)) {
                            view.onHashTagFlowLoaded(response.getData());
                        }
                    }
                }
            }

            @Override public void onError(Throwable e) {

                // Errors are only logged and the view gets no callback; doOnTerminate still frees
                // the indicator.
                LogUtil.print("", "HashTagFlowPresenter,onError: ", e);
            }
        });

    }

    /**
     * Identifies one page request. Equality over type, id and time is what the pendingLoads
     * lookups and the latestLoad checks rely on.
     */
    private class LoadIndicator {
        String msgId; // 上一页最后一条的Id；第一页为空
        String time;  // 上一页最后一条的时间；第一页为空
        int type;     // 1：第一页，2：下一页

        public LoadIndicator(String msgId, String time, int type) {
            this.msgId = msgId;
            this.time = time;
            this.type = type;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof LoadIndicator)     {
                LoadIndicator temp = (LoadIndicator) o;
                // TextUtils.equals treats two nulls as equal, which matches hashCode using 0 for
                // null fields.
                return (this.type == temp.type) && TextUtils.equals(this.msgId, temp.msgId) && TextUtils.equals(this.time, temp.time);
            }
            return false;
        }

        @Override
        public int hashCode() {
            int result = type;
            result = 31 * result + (msgId != null ? msgId.hashCode() : 0);
            result = 31 * result + (time != null ? time.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "LoadIndicator{" +
                    "msgId='" + msgId + '\'' +
                    ", time='" + time + '\'' +
                    ", type=" + type +
                    '}';
        }
    }
}
