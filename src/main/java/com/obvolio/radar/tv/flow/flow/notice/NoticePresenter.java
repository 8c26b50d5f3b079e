/*
 * Works with notices stored in the local table and hands the results to a NoticeView. Each method
 * wraps its database work in RxHelper.fromSupplier, applies SchedulerTransformer and delivers the
 * result to the view; most of these subscriptions are registered through addSubscription.
 * loadMoreNotices pages through one channel, loadNotices reads by type, and loadUnreadCount calls
 * the clearNotice endpoint and then deletes local rows. initSubscriptions calls markAllRead
 * without reporting back.
 */
package com.obvolio.radar.tv.flow.flow.notice;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.FlowNotice;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.flow.cache.dao.FlowNoticeDao;
import com.obvolio.radar.tv.flow.database.table.TbFlowNotice;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;
import com.obvolio.radar.tv.util.rx.RxHelper;

import java.util.ArrayList;
import java.util.List;

public class NoticePresenter extends BasePresenter {
    /**
     * Receives every result the presenter produces.
     */
    private NoticeView view;
    private FlowApiManager apiManager = new FlowApiManager();
    private FlowNoticeDao noticeDao = new FlowNoticeDao();

    public NoticePresenter(NoticeView view) {
        this.view = view;
    }

    /**
     * Runs two independent requests. The clearNotice call only logs a successful code and its
     * subscription is not passed to addSubscription. The deletion passes whatever integer
     * deleteNotices returns to showUnreadCount.
     */
    public void loadUnreadCount(int type) {

        //请求已读接口
        apiManager.clearNotice()
                .compose(SchedulerTransformer.create())
                .subscribe(new DefaultSubscriber<BaseGsonResponse<String>>() {
                    @Override
                    public void onNext(BaseGsonResponse<String> response) {
                        if (response.isSuccess()) {
                            LogUtil.debug("debug_log", "FlowNoticePresent --> code = " + response.getCode());
                        }
                    }
                });

        addSubscription(RxHelper.fromSupplier(new RxHelper.Supplier<Integer>() {
            @Override
            public Integer get() throws Exception {
                String uid = PrefsUtil.getString(App.getAppContext(), "uid");
                // Only 11 selects channel 11; every other value, such as 0 or 12, deletes with 10.
                if (type == 11) {
                    return noticeDao.deleteNotices(uid, 11);
                }

                return noticeDao.deleteNotices(uid, 10);
            }
        }).compose(SchedulerTransformer.create())
                .subscribe(new DefaultSubscriber<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        view.showUnreadCount(integer);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
    }

    public void loadNotices(int type) {
        addSubscription(RxHelper.fromSupplier(new RxHelper.Supplier<List<FlowNotice>>() {
            @Override
            public List<FlowNotice> get() throws Exception {
                // Rows come from queryReadNotices(type) and are converted one by one, keeping the
                // DAO's order.
                List<TbFlowNotice> entities = noticeDao.queryReadNotices(type);
                List<FlowNotice> flowNotices = new ArrayList<>();
                for (TbFlowNotice notice : entities) {
                    flowNotices.add(TbFlowNotice.tbFlowNotice2FlowNotice(notice));
                }
                return flowNotices;
            }
        }).compose(SchedulerTransformer.create())
                .subscribe(new DefaultSubscriber<List<FlowNotice>>() {
                    @Override
                    public void onNext(List<FlowNotice> list) {
                        view.showNotices(list);
                    }
                }));
    }

    // 在后台线程执行数据库操作，不关心结果
    public void initSubscriptions() {
        // The subscription is not kept, so nothing in this presenter can cancel it.
        RxHelper.fromSupplier(new RxHelper.Supplier<Object>() {
            @Override
            public Object get() throws Exception {

                noticeDao.markAllRead();

                return null;
            }
        }).compose(SchedulerTransformer.create())
                .subscribe();
    }

    /**
     * Type "1" queries the newest pageSize rows and ignores cursor. Any other type pages before
     * cursor.
     */
    public void loadMoreNotices(long pageSize, String type, Object cursor, int noticeChannel) {
        addSubscription(RxHelper.fromSupplier(new RxHelper.Supplier<List<FlowNotice>>() {
            @Override
            public List<FlowNotice> get() throws Exception {

                // noticeChannel limits both queries, and cursor is passed to queryNoticesBefore
                // unchanged.
                List<TbFlowNotice> entities = "1".equals(type) ? noticeDao.queryNotices(pageSize, noticeChannel) : noticeDao.queryNoticesBefore(cursor, pageSize, noticeChannel);

                List<FlowNotice> flowNotices = new ArrayList<>();
                for (TbFlowNotice notice : entities) {
                    flowNotices.add(TbFlowNotice.tbFlowNotice2FlowNotice(notice));
                }
                return flowNotices;

            }
        }).compose(SchedulerTransformer.create())
                .subscribe(new DefaultSubscriber<List<FlowNotice>>() {
                    @Override
                    public void onNext(List<FlowNotice> list) {
                        // A null list is ignored and the view is not called; an empty list still
                        // reaches showNotices.
                        if (list != null) {
                            for (FlowNotice notice : list) {
                                notice.getMsgUserImg();
                            }
                            view.showNotices(list);
                        }
                    }
                }));
    }
}
