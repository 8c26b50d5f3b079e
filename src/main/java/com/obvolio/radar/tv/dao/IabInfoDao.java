/*
 * Wraps an ORMLite DAO for IabInfo rows with save, delete and single-column lookup, obtained from
 * AppDatabaseHelper using the application context.
 */
package com.obvolio.radar.tv.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.obvolio.radar.tv.cache.AppDatabaseHelper;
import com.obvolio.radar.tv.service.iab.save.IabInfo;

import java.sql.SQLException;
import java.util.List;

public class IabInfoDao {
	private Dao<IabInfo, Integer> dao;

	public IabInfoDao(Context context) {
		if (dao == null) {
			try {
				// The helper is handed the application context, not the caller's context.
				dao = AppDatabaseHelper.getInstance(context.getApplicationContext()).getDao(IabInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void save(IabInfo iabInfo) {
		try {
			dao.createOrUpdate(iabInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the row count reported by the DAO, or -1 when the delete throws SQLException.
	 */
	public int delete(IabInfo iabInfo) {
		int result;
		try {
			result = dao.delete(iabInfo);
		} catch (SQLException e) {
			e.printStackTrace();
			result = -1;
		}
		return result;
	}

	/**
	 * fieldName is a database column name; returns null on SQLException instead of an empty list.
	 */
	public List<IabInfo> queryByField(String fieldName, Object value) {
		List<IabInfo> list;
		try {
			list = dao.queryForEq(fieldName, value);
		} catch (SQLException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

}
