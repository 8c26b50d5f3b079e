/*
 * Pages through flow posts newer than a given time in the background and broadcasts when paging
 * ends. Each intent carries a service type: 1 pages a flow by uid, 2 pages the home flow by post
 * id. When a response holds a post newer than the requested time, the service queues a new intent
 * for that newest time instead of broadcasting, so paging proceeds one request per intent until no
 * newer post is found, an error is reported, or, for type 1, the retry cap is hit. Results go out
 * as broadcasts carrying a RESULT code, plus the uid and hide flag for type 1.
 */
package com.obvolio.radar.tv.flow.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.FlowPageResponse;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;

import java.util.List;

/**
 * IntentService runs onHandleIntent for one intent at a time on a worker thread, so chained
 * intents are processed in order.
 */
public class FlowLoadDataService extends IntentService {
    /**
     * Created lazily by ensureApiManager and reused for every request while this instance lives.
     */
    private FlowApiManager apiManager;

    public FlowLoadDataService() {
        super(FlowLoadDataService.class.getName());
    }
    /**
     * Applies to loadFlowPage only. It is checked before the increment, so values 0 to 10 pass: at
     * most 11 requests, and a later call ends the chain with a result broadcast.
     */
    int retryCount = 0;

    public FlowLoadDataService(String name) {
        super(name);
    }

    /**
     * Type 2 intent; loadHomeFlow requests moments using this id and time.
     */
    public static Intent createHomeFlowIntent(Context context, String id, String time) {
        Intent intent = new Intent(context, FlowLoadDataService.class);
        intent.putExtra("KEY_SERVICE_TYPE", 2);
        intent.putExtra("KEY_HOME_FLOW_TIME", time);
        intent.putExtra("KEY_HOME_FLOW_ID", id);
        return intent;
    }

    /**
     * Type 1 intent; the argument order (time, uid) differs from loadFlowPage(uid, time).
     */
    public static Intent createFlowPageIntent(Context context, String time, String uid) {
        Intent intent = new Intent(context, FlowLoadDataService.class);
        intent.putExtra("KEY_SERVICE_TYPE", 1);
        intent.putExtra("KEY_FLOW_PAGE_TIME", time);
        intent.putExtra("KEY_FLOW_PAGE_UID", uid);
        return intent;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Missing or unknown types default to 0 and fall through the switch without work.
        int type = intent.getIntExtra("KEY_SERVICE_TYPE", 0);
        switch (type) {
            case 1:
                String time = intent.getStringExtra("KEY_FLOW_PAGE_TIME");
                String uid = intent.getStringExtra("KEY_FLOW_PAGE_UID");
                loadFlowPage(uid, time);
                break;
            case 2:
                String id = intent.getStringExtra("KEY_HOME_FLOW_ID");
                time = intent.getStringExtra("KEY_HOME_FLOW_TIME");
                loadHomeFlow(id, time);
                break;
        }
    }

    /**
     * Requests home moments after the given id and time and either chains the next page or
     * broadcasts the home-flow result.
     */
    @SuppressWarnings("ConstantConditions")
    private void loadHomeFlow(String id, String time) {
        ensureApiManager();
        apiManager.getAllMoments(id, time, "1")
                .subscribe(new DefaultSubscriber<BaseGsonResponse<List<FlowPost>>>() {
                    @Override
                    public void onNext(BaseGsonResponse<List<FlowPost>> response) {
                        // A non-success home response ends processing without any broadcast.
                        if (!response.isSuccess()) {
                            return;
                        }
                        List<FlowPost> flowList = response.getData();
                        boolean success = false;
                        // An empty list, or a lone post whose time equals the requested time,
                        // counts as no new data.
                        if (!flowList.isEmpty() && (flowList.size() != 1 || !TextUtils.equals(
                                flowList.get(0).getTime(), time))) {
                            // Picks the post with the largest numeric time; its id and time seed
                            // the next request.
                            FlowPost post = findLatestPost(flowList);
                            // 判断数据的这个几个post是否有比本地更高的,如果有则取最高的时间
                            // 然后调用service,去查询这个数据
                            if (post != null) {
                                // Only strictly newer chains: with time "150", a latest post at
                                // "200" chains, one at "150" does not.
                                success = isTimeNewer(post.getTime(), time);
                            }
                            if (success) {
                                // Queues the next page instead of broadcasting; the broadcast is
                                // left to whichever later intent finds nothing newer.
                                Intent intent = createHomeFlowIntent(
                                        FlowLoadDataService.this, post.getId(), post.getTime());
                                startService(intent);
                            }
                        }
                        if (!success) {
                            //没有新数据,发送广播
                            sendHomeFlowResult(HomeFLowLoadDataService.RESULT_SUCCESS);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("debug_log", "FlowLoadDataService,loadHomeFlowData: ", e);
                        // Errors broadcast RESULT_FAILURE and stop the chain.
                        sendHomeFlowResult(HomeFLowLoadDataService.RESULT_FAILURE);
                    }
                });
    }

    /**
     * Same paging as loadHomeFlow but keyed by uid, bounded by retryCount, and a non-success
     * response broadcasts RESULT_FAILURE.
     */
    @SuppressWarnings("ConstantConditions")
    private void loadFlowPage(final String uid, final String time) {
        if(retryCount > 10){
            sendFlowPageResult(HomeFLowLoadDataService.RESULT_SUCCESS, uid);
            return;
        }
        // Counted per service instance, so it carries across chained intents handled by the same
        // instance.
        retryCount ++;
        ensureApiManager();
        apiManager.getUserFlows(uid, time, "1")
                .subscribe(new DefaultSubscriber<BaseGsonResponse<FlowPageResponse>>() {
                    @Override
                    public void onNext(BaseGsonResponse<FlowPageResponse> response) {
                        if (!response.isSuccess()) {
                            sendFlowPageResult(HomeFLowLoadDataService.RESULT_FAILURE, uid);
                            return;
                        }
                        List<FlowPost> flowList = response.getData().getFlows();
                        boolean success = false;
                        if (!flowList.isEmpty() && (flowList.size() != 1 || !TextUtils.equals(
                                flowList.get(0).getTime(), time))) {
                            // Unlike loadHomeFlow only the newest time string is needed, since the
                            // next intent is keyed by uid.
                            String newTime = FlowLoadDataService.this.latestTime(flowList);
                            success = isTimeNewer(newTime, time);
                            if (success) {
                                Intent intent = createFlowPageIntent(FlowLoadDataService.this,
                                        newTime, uid);
                                startService(intent);
                            }
                        }
                        // The final broadcast also carries the response's isHide value.
                        if (!success) {
                            //没有新数据,发送广播
                            sendFlowPageResultWithHide(HomeFLowLoadDataService.RESULT_SUCCESS, uid,
                                    response.getData().getIsHide());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("debug_log", "FlowLoadDataService,onError: ", e);
                        sendFlowPageResult(HomeFLowLoadDataService.RESULT_FAILURE, uid);
                    }

                });
    }

    /**
     * Returns true only when defValue parses to a number strictly greater than sysTime; a null or
     * empty sysTime counts as 0, so "5" against "" is true, and any parse failure or null defValue
     * gives false.
     */
    private boolean isTimeNewer(String defValue, String sysTime) {
        if (defValue != null) {
            try {
                long defTime = TextUtils.isEmpty(sysTime) ? 0 : Long.parseLong(sysTime);
                if (Long.parseLong(defValue) > defTime) {
                    return true;
                }
            } catch (Exception e) {
                LogUtil.e("debug_log", "FlowLoadDataService,validateTimeForFetchingData: ", e);
            }

        }
        return false;

    }

    /**
     * Linear scan keeping the first post with the greatest time; posts with null times are never
     * picked, so an all-null or empty list returns null. Unparseable times compare as 0.
     */
    private FlowPost findLatestPost(List<FlowPost> flowList) {
        String latest = null;
        FlowPost post = null;
        for (FlowPost item : flowList) {
            // While latest is still null, any non-null item time compares greater and is taken
            // first.
            if (compareTime(latest, item.getTime()) < 0) {
                latest = item.getTime();
                post = item;
            }
        }
        return post;
    }

    // 返回flowList中最新的时间
    private String latestTime(List<FlowPost> flowList) {
        String latest = null;
        for (FlowPost item : flowList) {
            // Folds newerTime over the list, e.g. "5", null, "9" gives "9"; an empty list returns
            // null.
            latest = newerTime(latest, item.getTime());
        }
        return latest;
    }

    // 返回较新的time，如果s1和s2都为null则返回null
    private String newerTime(String s1, String s2) {
        // Unparseable strings keep the initial 0 here, so newerTime(null, "abc") returns "abc",
        // which isTimeNewer then rejects.
        long time1 = 0;
        long time2 = 0;
        if (s1 == null) {
            time1 = Long.MIN_VALUE;
        } else {
            try {
                time1 = Long.parseLong(s1);
            } catch (NumberFormatException e) {
                LogUtil.e("debug_log", "FlowLoadDataService,getMaxTime: ", e);
            }
        }
        if (s2 == null) {
            time2 = Long.MIN_VALUE;
        } else {
            try {
                time2 = Long.parseLong(s2);
            } catch (NumberFormatException e) {
                LogUtil.e("debug_log", "FlowLoadDataService,getMaxTime: ", e);
            }
        }
        // Long.MIN_VALUE stands for null, so a null loses to any parsed or unparseable value.
        if (time1 == time2 && time1 == Long.MIN_VALUE) {
            return null;
        }

        if (time1 == Long.MIN_VALUE) {
            return s2;
        }
        if (time2 == Long.MIN_VALUE) {
            return s1;
        }
        return time2 > time1 ? s2 : s1;
    }

    // -1: s1 小于 s2  <br/> 0: s1 等于 s2  <br/> 1:s1 大于 s2 <br/>
    private int compareTime(String s1, String s2) {
        // Same null handling as newerTime but returns a sign: ("3", null) gives 1, (null, null)
        // gives 0, and unparseable input compares as 0.
        long time1;
        long time2;
        if (s1 == null) {
            time1 = Long.MIN_VALUE;
        } else {
            try {
                time1 = Long.parseLong(s1);
            } catch (NumberFormatException e) {
                time1 = 0;
                LogUtil.e("debug_log", "FlowLoadDataService,getMaxTime: ", e);
            }
        }
        if (s2 == null) {
            time2 = Long.MIN_VALUE;
        } else {
            try {
                time2 = Long.parseLong(s2);
            } catch (NumberFormatException e) {
                time2 = 0;
                LogUtil.e("debug_log", "FlowLoadDataService,getMaxTime: ", e);
            }
        }
        if (time1 == time2 && time1 == Long.MIN_VALUE) {
            return 0;
        }
        if (time1 == Long.MIN_VALUE) {
            return -1;
        }
        if (time2 == Long.MIN_VALUE) {
            return 1;
        }
        if (time2 > time1) {
            return -1;
        }
        return time2 == time1 ? 0 : 1;
    }

    /**
     * Creates the FlowApiManager on first use; later calls reuse it.
     */
    private void ensureApiManager() {
        if (apiManager == null) {
            apiManager = new FlowApiManager();
        }
    }

    /**
     * Type 1 result without the hide flag; receivers registered for this action read RESULT and
     * __UID.
     */
    private void sendFlowPageResult(int result, String uid) {
        Intent intent = new Intent();
        intent.setAction("com.obvolio.radar.tv.flow.receiver.FlowPageReceiver_RESULT_FLOW_PAGE");
        intent.putExtra("RESULT", result);
        intent.putExtra("__UID", uid);
        sendBroadcast(intent);
    }

    /**
     * Same action and extras as sendFlowPageResult plus IS_HIDE; used only when paging ends with
     * no newer data.
     */
    private void sendFlowPageResultWithHide(int result, String uid, int isHide) {
        Intent intent = new Intent();
        intent.setAction("com.obvolio.radar.tv.flow.receiver.FlowPageReceiver_RESULT_FLOW_PAGE");
        intent.putExtra("RESULT", result);
        intent.putExtra("__UID", uid);
        intent.putExtra("IS_HIDE", isHide);
        sendBroadcast(intent);
    }

    /**
     * The home-flow result carries only RESULT, with no id or time.
     */
    private void sendHomeFlowResult(int result) {
        Intent intent = new Intent();
        intent.setAction("com.obvolio.radar.tv.flow.receiver.HomeFlowReceiver_RESULT_HOME_FLOW");
        intent.putExtra("RESULT", result);
        sendBroadcast(intent);
    }
}
