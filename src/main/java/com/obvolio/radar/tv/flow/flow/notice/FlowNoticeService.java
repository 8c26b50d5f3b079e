/*
 * Polls a server in the background for new feed notices and copies them into the local notice
 * table. onStartCommand starts a single-thread scheduler that runs pollTask every 5 seconds.
 * Unless a pull is under way, each run asks for the red-dot status, sending lastMomentId and the
 * newest notice time kept in preferences for the current uid. When the reply reports new notices,
 * pullNotices fetches a page, stores it, and keeps calling itself page by page until a page brings
 * nothing new. The pullingNotices flag, lastMomentId and the per-uid preference keys are the state
 * that the poll and that chain share.
 */
package com.obvolio.radar.tv.flow.flow.notice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.FlowNotice;
import com.obvolio.radar.tv.flow.bean.FlowNoticeResponse;
import com.obvolio.radar.tv.flow.bean.MomentsRedDot;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.flow.cache.dao.FlowNoticeDao;
import com.obvolio.radar.tv.flow.database.table.TbFlowNotice;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import rx.functions.Func1;

public class FlowNoticeService extends Service {
    // 正在拉取通知时为 true，此时轮询不再请求小红点
    public volatile boolean pullingNotices = false;
    // 拉取任务对象
    Runnable pollTask = new Runnable() {
        // 此方法会由线程池中的线程自动调用
        @Override
        public void run() {
            // While pullingNotices is true a notice pull chain is running, so the poll skips the
            // red-dot request until that chain ends.
            synchronized (this) {
                if (!pullingNotices) {
                    // 则开启http请求去获取数据
                    // 拉取Red_dot信息
                    pullRedDot();
                }
            }
        }
    };
    /**
     * Created on the first startPolling call and torn down in onDestroy; null means no polling
     * thread exists.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Sent with every red-dot request. It stays empty until a notice page raises the stored max
     * time, and then holds the id of that page's first moment.
     */
    private String lastMomentId = "";
    private FlowApiManager apiManager = new FlowApiManager();
    private FlowNoticeDao noticeDao = new FlowNoticeDao();

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        if (scheduler != null) {
            // shutdownNow cancels pending runs and interrupts a running one; clearing the field
            // lets a later start build a new scheduler.
            scheduler.shutdownNow();
            scheduler = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.debug("debug_log", "FlowNoticeService -->onStartCommand（");
        // 开启轮询
        startPolling();
        // START_STICKY lets the system restart the service after killing it, which calls
        // onStartCommand and so startPolling again.
        return START_STICKY;
    }

    // 开启轮询查询
    private void startPolling() {
        // 提供了一个定时执行(ScheduledExecutorService)线程池
        if (scheduler == null) {
            // 创建一个单线程的线程池
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        // 提供了四个参数
        // Command：表示每个周期需要做的事情(Runnable)
        // initialDelay: 表示首次执行任务的延迟时间
        // period: 每件事执行的固定时间间隔
        // unit: initialDelay和period的单位
        scheduler.scheduleAtFixedRate(pollTask, 0, 5000, TimeUnit.MILLISECONDS);
    }

    // 拉取小红点信息
    private void pullRedDot() {
        // The newest notice time for the current uid, written by pullNotices; it is sent as both
        // time arguments and also becomes the starting time of any notice pull this reply
        // triggers.
        long maxTime = PrefsUtil.getLong(this, "flow_notice_max_time_" + PrefsUtil.getString(App.getAppContext(), "uid"));
        apiManager.getMomentsRedDot(lastMomentId, "" + maxTime, "" + maxTime)
                .subscribe(new DefaultSubscriber<BaseGsonResponse<MomentsRedDot>>() {
                    @Override
                    public void onNext(BaseGsonResponse<MomentsRedDot> response) {
                        // 当前Flow消息信息
                        MomentsRedDot data = response.getData();
                        if (data != null) {
                            LogUtil.debug("debug_log", "FlowNoticeService --> moments = " + data.getMoments() + "  tips= " + data.getTips());
                            // 如果有新的通知
                            if (data.getTips() == 1) {
                                pullNotices("" + maxTime);
                                synchronized (this) {
                                    pullingNotices = true;
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    // 拉取通知具体信息
    public void pullNotices(String time) {
        // Read once so that both callbacks and every preference key in this round use the same
        // uid.
        String uid = PrefsUtil.getString(App.getAppContext(), "uid");
        String type = "";
        // 首次拉取已完成
        if (PrefsUtil.getBoolean(App.getAppContext(), "flow_notice_first_pull_" + uid)) {
            // Type 1 once the first full pull has finished, type 2 while it is still in progress;
            // the empty-page branch below sets that flag.
            type = "1";
        } else {
            type = "2";
        }
        LogUtil.debug("debug_log", "FlowNoticeService 拉取更多数据--> type = " + type + " time = " + time);
        apiManager.getNotice(time, type)
                .map(new Func1<BaseGsonResponse<FlowNoticeResponse>, FlowNoticeResponse>() {
                    @Override
                    public FlowNoticeResponse call(BaseGsonResponse<FlowNoticeResponse> response) {

                        FlowNoticeResponse data = response.getData();

                        List<FlowNotice> notices = data.getNotices();

                        long lastReadTime = data.getLastReadTime();

                        LogUtil.debug("debug_log", "FlowNoticeService-->有新数据 size = " + (notices != null ? notices.size() : 0) + " lastReadTime = " + lastReadTime);

                        // Saved before the rows, so even a page with no notices updates the
                        // last-read time.
                        PrefsUtil.putLong(App.getAppContext(), "flow_notice_last_read_time_" + uid, lastReadTime);

                        if (notices != null) {
                            for (FlowNotice notice : notices) {
                                // Each notice is converted with the reply's lastReadTime and uid
                                // and handed to handleNotice one at a time.
                                TbFlowNotice tbFlowNotice = TbFlowNotice.flowNotice2TbFlowNotice(notice, 1, lastReadTime, uid);
                                noticeDao.handleNotice(tbFlowNotice);
                            }
                        }
                        return data;
                    }
                }).compose(SchedulerTransformer.create())
                .subscribe(new DefaultSubscriber<FlowNoticeResponse>() {
                    @Override
                    public void onNext(FlowNoticeResponse response) {

                        // 数据只保存完成功之后再执行之后的逻辑（如下）
                        if (response.getNotices() != null && response.getNotices().size() > 0) {
                            // Example: a page with times 900, 800, 700 and a stored max of 600
                            // gives latestTime 900, which is saved together with the first
                            // notice's moment id. After the first pull the next request starts at
                            // 900; before it, the next request pages back from the oldest time,
                            // 700.
                            long previousMaxTime = PrefsUtil.getLong(App.getAppContext(), "flow_notice_max_time_" + uid);
                            //如果时间值大于之前的最大时间，那么将它的值赋予最大时间
                            long latestTime = pickTime(1, response.getNotices());
                            if (latestTime > previousMaxTime) {
                                PrefsUtil.putLong(App.getAppContext(), "flow_notice_max_time_" + uid, latestTime);
                                FlowNotice.Moment moment = response.getNotices().get(0)
                                        .getMoment();
                                lastMomentId = moment.getId();
                            }
                            if (PrefsUtil.getBoolean(App.getAppContext(), "flow_notice_first_pull_" + uid)) {
                                if (latestTime > previousMaxTime) {
                                    pullNotices("" + latestTime);
                                } else {
                                    // This page brought nothing newer than the stored max, so the
                                    // chain ends and the next poll may check the red dot again.
                                    pullingNotices = false;
                                }
                            } else {
                                pullNotices("" + pickTime(0, response.getNotices()));
                            }
                        } else {
                            synchronized (this) {
                                pullingNotices = false;
                            }
                            // An empty page ends the chain and marks the first pull done for this
                            // uid, so later rounds request type 1.
                            PrefsUtil.putBoolean(App.getAppContext(), "flow_notice_first_pull_" + uid, true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clearing the flag on failure lets the next poll start a new round
                        // instead of skipping every time.
                        pullingNotices = false;
                        super.onError(e);
                    }
                });
    }

    // mode 为 1 时取首尾两条中较大的时间，否则取较小的
    private long pickTime(int mode, List<FlowNotice> list) {
        // Only the first and last items are compared, so middle items are ignored and list order
        // does not matter. With times 900 and 700, mode 1 gives 900 and any other mode gives 700;
        // a null or empty list gives 0.
        long newest = 0;
        long oldest = 0;
        if (null != list && list.size() > 0) {
            newest = list.get(0).getTime();
            oldest = list.get(list.size() - 1).getTime();
        }
        if (mode == 1) {
            return newest >= oldest ? newest : oldest;
        } else {
            return newest >= oldest ? oldest : newest;
        }
    }
}
