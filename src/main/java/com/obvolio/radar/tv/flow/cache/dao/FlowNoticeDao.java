/*
 * Stores and queries notices in the TbFlowNotice table for the user whose id is read from the
 * "uid" preference at construction. It gets its DAO through FlowDbHelper.getInstance. Most queries
 * filter by that stored user id and, for notice channel 11, also by is_follow 1. Errors are
 * printed and become null results, -1, or no change.
 */
package com.obvolio.radar.tv.flow.cache.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.flow.bean.FlowNotice;
import com.obvolio.radar.tv.flow.cache.FlowDbHelper;
import com.obvolio.radar.tv.flow.database.table.TbFlowNotice;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class FlowNoticeDao {

    Dao<TbFlowNotice, Integer> dao;

    /**
     * Read once in the constructor; a later change of the saved uid is not seen by this instance.
     */
    private String userId; // 用户id

    public FlowNoticeDao() {
        // The field is always null at this point, so each new FlowNoticeDao looks the DAO up again
        // and adds one to FlowDbHelper's reference count.
        if (dao == null) {
            try {
                dao = FlowDbHelper.getInstance(App.getAppContext()).getDao(TbFlowNotice.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        userId = PrefsUtil.getString(App.getAppContext(), "uid");
    }

    /**
     * 保存通知
     *
     * @param flowNotices 通知
     */
    public void saveNotices(final List<FlowNotice> flowNotices, final String uid, final long lastReadTime) {
        // Null or empty input returns without touching the database.
        if (flowNotices == null || flowNotices.isEmpty()) {
            return;
        }
        try {
            // Every notice is saved in one callBatchTasks call. createIfNotExists leaves a row
            // whose id already exists as it was, so its read flag is not changed. Any exception is
            // printed and swallowed.
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws SQLException {
                    // The second argument is 1 when the notice is newer than lastReadTime, otherwise
                    // 0. For example, lastReadTime 1000 and time 1500 give 1.
                    for (FlowNotice flowNotice : flowNotices) {
                        // 映射转换成本地数据库
                        TbFlowNotice tbFlowNotice = TbFlowNotice.flowNotice2TbFlowNotice(flowNotice, flowNotice.getTime() > lastReadTime ? 1 : 0, lastReadTime, uid);
                        // 保存数据到本地数据库
                        dao.createIfNotExists(tbFlowNotice);
                    }
                    return null;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询推送通知
     *
     * @param pageSize 分页limit
     * @param noticeId 通知channel
     */
    public List<TbFlowNotice> queryNotices(long pageSize, int noticeId) {
        // First page: newest first, at most pageSize rows.
        QueryBuilder<TbFlowNotice, Integer> queryBuilder = dao.queryBuilder()
                .orderBy("time", false)
                .limit(pageSize);
        Where<TbFlowNotice, Integer> where = queryBuilder.where();
        try {
            where.eq("uid", userId);
            // Channel 11 keeps only rows with is_follow 1; any other id returns all of the user's
            // notices.
            if (noticeId == 11) {
                where.and().eq("is_follow", 1);
            }
            List<TbFlowNotice> results = where.query();
            return results;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Returns null, not an empty list, when the query fails.
        return null;
    }

    /**
     * Next page: rows strictly older than value. Passing the last time of the previous page
     * continues without repeating it, but other rows with that same time are skipped.
     */
    public List<TbFlowNotice> queryNoticesBefore(Object value, long pageSize, int noticeId) {
        QueryBuilder<TbFlowNotice, Integer> queryBuilder = dao.queryBuilder()
                .orderBy("time", false)
                .limit(pageSize);
        Where<TbFlowNotice, Integer> where = queryBuilder.where();
        try {
            where.lt("time", value).and().eq("uid", userId);
            if (noticeId == 11) {
                where.and().eq("is_follow", 1);
            }
            List<TbFlowNotice> results = where.query();
            return results;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sets read_status to 0 on every notice of this user, the value saveNotices gives notices not
     * newer than lastReadTime.
     */
    public void markAllRead() {
        UpdateBuilder<TbFlowNotice, Integer> updateBuilder = dao.updateBuilder();
        try {
            updateBuilder.updateColumnValue("read_status", 0).where().eq("uid", userId);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every row still holding read_status 1, newest first, with no limit.
     */
    public List<TbFlowNotice> queryReadNotices(int noticeId) {
        QueryBuilder<TbFlowNotice, Integer> queryBuilder = dao.queryBuilder()
                .orderBy("time", false);
        Where<TbFlowNotice, Integer> where = queryBuilder.where();
        try {
            where.eq("uid", userId).and().eq("read_status", 1);
            if (noticeId == 11) {
                where.and().eq("is_follow", 1);
            }
            List<TbFlowNotice> results = where.query();
            return results;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Filters on the userId parameter, which hides the field, so any user's notices can be
     * deleted. Returns the number of rows deleted, or -1 on error.
     */
    public int deleteNotices(String userId, int noticeId) {

        DeleteBuilder<TbFlowNotice, Integer> deleteBuilder = dao.deleteBuilder();
        Where<TbFlowNotice, Integer> where = deleteBuilder.where();
        try {
            where.eq("uid", userId);
            if (noticeId == 11) {
                where.and().eq("is_follow", 1);
            }
            return deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public void handleNotice(TbFlowNotice notice) {

    }
}
