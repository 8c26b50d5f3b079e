/*
 * Opens "user_info.db" through ORMLite at version 5 and hands out String-keyed DAOs for six
 * user-related entities, which DbUserManager uses to save and load a cached profile. onCreate
 * creates the six tables. onUpgrade does no migration: it drops all six and rebuilds them, so any
 * version bump erases cached user data.
 */
package com.obvolio.radar.tv.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.obvolio.radar.tv.entity.user.DetailItem;
import com.obvolio.radar.tv.entity.user.MeLocationEntity;
import com.obvolio.radar.tv.entity.user.User;
import com.obvolio.radar.tv.entity.user.UserDetail;
import com.obvolio.radar.tv.entity.user.UserImage;
import com.obvolio.radar.tv.entity.user.UserTitle;
import com.obvolio.radar.tv.util.LogUtil;

import java.sql.SQLException;

public class UserInfoDbHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = UserInfoDbHelper.class.getSimpleName();

    public UserInfoDbHelper(Context context) {
        // Raising the 5 triggers onUpgrade and so clears every cached user.
        super(context, "user_info.db", null, 5);
    }


    /**
     * Each getter returns the ORMLite DAO for one entity from this helper's connection, and throws
     * SQLException if the DAO cannot be built.
     */
    public Dao<DetailItem, String> getDetailItemDao() throws SQLException {
        return getDao(DetailItem.class);
    }

    public Dao<User, String> getUserDao() throws SQLException {
        return getDao(User.class);
    }

    public Dao<UserDetail, String> getUserDetailDao() throws SQLException {
        return getDao(UserDetail.class);
    }

    public Dao<UserImage, String> getUserImageDao() throws SQLException {
        return getDao(UserImage.class);
    }

    public Dao<MeLocationEntity, String> getMeLocationDao() throws SQLException {
        return getDao(MeLocationEntity.class);
    }

    public Dao<UserTitle, String> getUserTitleDao() throws SQLException {
        return getDao(UserTitle.class);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // DetailItem is created last, after the User and UserDetail tables.
        try {
            TableUtils.createTable(connectionSource, User.class);
            TableUtils.createTable(connectionSource, UserDetail.class);
            TableUtils.createTable(connectionSource, MeLocationEntity.class);
            TableUtils.createTable(connectionSource, UserImage.class);
            TableUtils.createTable(connectionSource, UserTitle.class);
            TableUtils.createTable(connectionSource, DetailItem.class);
        } catch (Exception e) {
            // A failing createTable skips the remaining tables, and the error is only logged.
            LogUtil.e(TAG, "onCreate: ", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int i, int i1) {
        try {
            // The true argument makes dropTable ignore errors, such as a table that does not
            // exist.
            TableUtils.dropTable(connectionSource, User.class, true);
            TableUtils.dropTable(connectionSource, UserDetail.class, true);
            TableUtils.dropTable(connectionSource, MeLocationEntity.class, true);
            TableUtils.dropTable(connectionSource, UserImage.class, true);
            TableUtils.dropTable(connectionSource, UserTitle.class, true);
            TableUtils.dropTable(connectionSource, DetailItem.class, true);
            // Recreates the tables through onCreate so upgraded and fresh databases share one
            // schema.
            onCreate(sqLiteDatabase, connectionSource);
        } catch (Exception e) {
            LogUtil.e(TAG, "onCreate: ", e);
        }
    }
}
