/*
 * Opens the SQLite file "sqlite-test.db" through ORMLite at schema version 9 and creates tables
 * for four entity classes. On an upgrade to a higher version it drops those tables, clears three
 * stored version strings in preferences, and rebuilds the tables, so every cached row is
 * discarded.
 */
package com.obvolio.radar.tv.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.present.shortvideo.PasterInfo;
import com.obvolio.radar.tv.service.iab.save.IabInfo;
import com.obvolio.radar.tv.service.purchase.IabSuccessInfo;
import com.obvolio.radar.tv.util.PrefsUtil;

public class AppDatabaseHelper extends OrmLiteSqliteOpenHelper {
    private Context context;
    /**
     * Single shared helper, created lazily by getInstance and kept for the life of the process.
     */
    private static AppDatabaseHelper instance;
    private AppDatabaseHelper(Context context) {
        // Raising the 9 makes SQLite call onUpgrade on devices that already have the file.
        super(context, "sqlite-test.db", null, 9);
        this.context = context;
    }

    /**
     * Only the first caller's context is stored; later calls return the same instance and ignore
     * their argument.
     */
    public static synchronized AppDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDatabaseHelper.class) {
                if (instance == null) {
                    instance = new AppDatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            /**
             * creates the table (executes 'create table ...' statement)
             */
            TableUtils.createTable(connectionSource, GiftItemInfo.class);
            TableUtils.createTable(connectionSource, IabInfo.class);
            TableUtils.createTable(connectionSource, IabSuccessInfo.class);
            TableUtils.createTable(connectionSource, PasterInfo.class);
        } catch (Exception e) {
            // One failing createTable skips the tables after it, and the error is only printed.
            e.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int i, int i2) {
        // Acts only when the new version is higher; with equal or lower numbers nothing is
        // dropped.
        if (i < i2) {
            try {
                TableUtils.dropTable(connectionSource, GiftItemInfo.class, true);
                // Each version string is set to empty together with dropping its table, so the
                // empty table and its stored version stay in step.
                PrefsUtil.putString(context, "gift_version", "");
                PrefsUtil.putString(context, "share_gift_version", "");

                TableUtils.dropTable(connectionSource, IabInfo.class, true);
                TableUtils.dropTable(connectionSource, IabSuccessInfo.class, true);
                TableUtils.dropTable(connectionSource, PasterInfo.class, true);
                PrefsUtil.putString(context, "short_video_paster_version", "");

                // Reuses onCreate so the rebuilt tables match a fresh install.
                onCreate(sqLiteDatabase, connectionSource);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
