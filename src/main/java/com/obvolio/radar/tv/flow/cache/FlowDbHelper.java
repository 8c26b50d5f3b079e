/*
 * Keeps the local cache database "flow_cache.db" open through ORMLite at schema version 28. It
 * creates five tables on first open and adds missing columns when an older file is upgraded.
 * getInstance hands out one shared helper and counts its callers. close only shuts the connection,
 * and forgets the helper and its cached DAOs, once that count falls back to zero, so each
 * getInstance must be matched by one close. The DAO getters build each Dao on first use and reuse
 * it until that final close. columnExists lets upgrade steps skip columns a file already has.
 */
package com.obvolio.radar.tv.flow.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.obvolio.radar.tv.flow.database.table.CommentTable;
import com.obvolio.radar.tv.flow.database.table.FlowPostTable;
import com.obvolio.radar.tv.flow.database.table.PostLikeTable;
import com.obvolio.radar.tv.flow.database.table.TbFlowNotice;
import com.obvolio.radar.tv.flow.database.table.TbRelation;
import com.obvolio.radar.tv.util.LogUtil;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public class FlowDbHelper extends OrmLiteSqliteOpenHelper {

    // FlowDbHelper引用计数
    private static final AtomicInteger refCount = new AtomicInteger(0);

    /**
     * The shared helper, null until the first getInstance and set back to null by the close that
     * brings the count to zero.
     */
    private static FlowDbHelper instance = null;

    /**
     * The four DAO fields cache what the getters fetch; the final close resets them so a new
     * helper fetches fresh ones.
     */
    private Dao<CommentTable, String> commentDao = null;

    private Dao<PostLikeTable, String> postLikeDao = null;

    private Dao<FlowPostTable, String> postDao = null;

    private Dao<TbRelation, String> typeDao = null; // 用户分类映射表

    public FlowDbHelper(Context context) {
        // The version 28 is compared with the version stored in the file on open; an older stored
        // version makes SQLiteOpenHelper call onUpgrade, a newer one onDowngrade.
        super(context, "flow_cache.db", null, 28);
    }

    /**
     * 单例模式，保证多线程
     */
    public static synchronized FlowDbHelper getInstance(Context context) {
        // The context is used only when the helper is first built; later calls get the existing
        // helper whatever context they pass.
        if (instance == null) {
            instance = new FlowDbHelper(context);
        }
        // Counted on every call, including the one that creates the helper, so a caller that
        // obtained it twice must close twice before the connection shuts.
        refCount.incrementAndGet();
        return instance;
    }

    /**
     * Runs under the same class lock as getInstance, so no caller can be handed the helper while
     * it is being shut. Example: two getInstance calls then one close leave the count at 1 and the
     * connection open.
     */
    @Override
    public void close() {
        synchronized (FlowDbHelper.class) {
        if (refCount.decrementAndGet() != 0) {
            return;
        }
        super.close();
        // Resetting the cached DAOs and the instance after super.close makes the next getInstance
        // build a new helper whose getters fetch new DAOs.
        this.postDao = null;
        this.commentDao = null;
        this.postLikeDao = null;
        this.typeDao = null;
        FlowDbHelper.instance = null;
        }
    }

    /**
     * Deletes every row from the five tables but keeps their schema; the calls run one after
     * another with no transaction, so a failure partway leaves the earlier tables already emptied.
     */
    public void clearAllTables() throws SQLException {
        ConnectionSource connectionSource = getConnectionSource();
        TableUtils.clearTable(connectionSource, FlowPostTable.class);
        TableUtils.clearTable(connectionSource, CommentTable.class);
        TableUtils.clearTable(connectionSource, PostLikeTable.class);
        TableUtils.clearTable(connectionSource, TbFlowNotice.class);
        TableUtils.clearTable(connectionSource, TbRelation.class);
    }

    /**
     * Each getter asks ORMLite for its DAO only when the field is null and returns the cached one
     * afterwards; a SQLException from getDao propagates to the caller.
     */
    public Dao<CommentTable, String> getCommentDao() throws SQLException {
        if (commentDao == null) {
            commentDao = getDao(CommentTable.class);
        }
        return commentDao;
    }

    public Dao<FlowPostTable, String> getPostDao() throws SQLException {
        if (postDao == null) {
            postDao = getDao(FlowPostTable.class);
        }
        return postDao;
    }

    public Dao<PostLikeTable, String> getPostLikeDao() throws SQLException {
        if (postLikeDao == null) {
            postLikeDao = getDao(PostLikeTable.class);
        }
        return postLikeDao;
    }

    public Dao<TbRelation, String> getTypeDao() throws SQLException {
        if (typeDao == null) {
            typeDao = getDao(TbRelation.class);
        }
        return typeDao;
    }

    /**
     * Throwing turns a failed table creation into a failed open, and the transaction
     * SQLiteOpenHelper holds around onCreate rolls back the tables already made.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, FlowPostTable.class);
            TableUtils.createTable(connectionSource, CommentTable.class);
            TableUtils.createTable(connectionSource, PostLikeTable.class);
            TableUtils.createTable(connectionSource, TbFlowNotice.class);
            TableUtils.createTable(connectionSource, TbRelation.class);
        } catch (SQLException e) {
            Log.e(FlowDbHelper.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int from, int to) {
        // One of the first three branches runs, chosen by the starting version, and the nickname
        // step then runs for every starting version up to 27. Each branch adds the columns that
        // version lacks. Where columnExists guards a step, running it again adds nothing twice.
        try {
            // This DAO is used only to run raw SQL; each statement names its own table, so it also
            // alters tblike and tbcomment.
            Dao<FlowPostTable, String> dao = getPostDao();
            // This shared builder serves only the first statement of a branch; later statements
            // use new builders, because appending again would glue a second ALTER onto the first.
            StringBuilder builder = new StringBuilder();
            if (from < 24) {
                if (!columnExists(database, "flow_post", "isreal")) {
                    String sql = builder.append("ALTER TABLE ").append("flow_post")
                            .append(" ADD COLUMN ").append("isreal").append(" INTEGER DEFAULT 0;").toString();
                    dao.executeRaw(sql);
                }
                if (!columnExists(database, "flow_post", "user_image")) {
                    String sql = new StringBuilder().append("ALTER TABLE ").append("flow_post")
                            .append(" ADD COLUMN ").append("user_image").append(" VARCHAR DEFAULT NULL;").toString();
                    dao.executeRaw(sql);
                }
                // This ALTER has no columnExists check; if tblike already has image, the
                // SQLException goes to the catch below, which drops and recreates every table.
                String sql = new StringBuilder().append("ALTER TABLE ").append("tblike")
                        .append(" ADD COLUMN ").append("image").append(" VARCHAR DEFAULT NULL;").toString();
                dao.executeRaw(sql);
            } else if (from == 24) {
                if (!columnExists(database, "flow_post", "user_image")) {
                    String sql = builder.append("ALTER TABLE ").append("flow_post")
                            .append(" ADD COLUMN ").append("user_image").append(" VARCHAR DEFAULT NULL;").toString();
                    dao.executeRaw(sql);
                }
                if (!columnExists(database, "tblike", "image")) {
                    String sql = new StringBuilder().append("ALTER TABLE ").append("tblike")
                            .append(" ADD COLUMN ").append("image").append(" VARCHAR DEFAULT NULL;").toString();
                    dao.executeRaw(sql);
                }
            } else if (from == 25) {
                if (!columnExists(database, "tblike", "image")) {
                    String sql = builder.append("ALTER TABLE ").append("tblike")
                            .append(" ADD COLUMN ").append("image").append(" VARCHAR DEFAULT NULL;").toString();
                    dao.executeRaw(sql);
                }
            }
            // From version 26, for example, only user_nickname and the two nickname columns are
            // added.
            if (from <= 27) {
                if (!columnExists(database, "flow_post", "user_nickname")) {
                    String sql = new StringBuilder().append("ALTER TABLE ").append("flow_post")
                            .append(" ADD COLUMN ").append("user_nickname").append(" VARCHAR DEFAULT NULL;").toString();
                    dao.executeRaw(sql);
                }
                if (!columnExists(database, "tblike", "nickname")) {
                    String sql = new StringBuilder().append("ALTER TABLE ").append("tblike")
                            .append(" ADD COLUMN ").append("nickname").append(" VARCHAR DEFAULT NULL;").toString();
                    dao.executeRaw(sql);
                }
                if (!columnExists(database, "tbcomment", "nickname")) {
                    String sql = new StringBuilder().append("ALTER TABLE ").append("tbcomment")
                            .append(" ADD COLUMN ").append("nickname").append(" VARCHAR DEFAULT NULL;").toString();
                    dao.executeRaw(sql);
                }
            }
        } catch (SQLException e) {
            // On any SQL failure the whole cache is rebuilt: each table is dropped, with true so a
            // missing table raises no error, then recreated empty by onCreate, losing the cached
            // rows but matching the current table classes.
            Log.e(FlowDbHelper.class.getName(), "Can't drop databases", e);
            try {
                TableUtils.dropTable(connectionSource, FlowPostTable.class, true);
                TableUtils.dropTable(connectionSource, CommentTable.class, true);
                TableUtils.dropTable(connectionSource, PostLikeTable.class, true);
                TableUtils.dropTable(connectionSource, TbFlowNotice.class, true);
                TableUtils.dropTable(connectionSource, TbRelation.class, true);
                onCreate(database, connectionSource);
            } catch (SQLException e1) {
                Log.e(FlowDbHelper.class.getName(), "Can't drop table", e);
                // If even the rebuild fails, the open fails, carrying the upgrade exception e, not
                // e1.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Left empty so that opening a file with a higher stored version keeps its data, where
     * SQLiteOpenHelper's default would throw.
     */
    @Override
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    /**
     * The LIMIT 0 query returns no rows, but its cursor still carries the table's column names, so
     * an index of -1 means the column is absent. Any exception, such as a missing table, is logged
     * and reported as absent.
     */
    private boolean columnExists(SQLiteDatabase db, String table, String column) {
        boolean exists = false;
        Cursor cur = null;
        try {
            cur = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
            if (cur != null) {
                exists = cur.getColumnIndex(column) != -1;
            }
        } catch (Exception e) {
            LogUtil.log("debug_log", "FlowDbHelper,checkColumnExist1: ", e);
        } finally {
            // The cursor is closed in finally, whether the query succeeded or threw.
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
        return exists;
    }
}
