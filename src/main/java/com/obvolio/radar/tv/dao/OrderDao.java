/*
 * Persists IabSuccessInfo purchase records through an ORMLite DAO from AppDatabaseHelper. Records
 * are written with createOrUpdate, looked up by one column's value, and later flagged delivered by
 * order id. Query failures are both printed and reported to Crashlytics.
 */
package com.obvolio.radar.tv.dao;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.obvolio.radar.tv.cache.AppDatabaseHelper;
import com.obvolio.radar.tv.service.purchase.IabSuccessInfo;

import java.sql.SQLException;
import java.util.List;

public class OrderDao {
	private Dao<IabSuccessInfo, Integer> dao;

	public OrderDao(Context context) {
		try {
			dao = AppDatabaseHelper.getInstance(context.getApplicationContext()).getDao(IabSuccessInfo.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void save(IabSuccessInfo iabSuccessInfo) {
		try {
			dao.createOrUpdate(iabSuccessInfo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the query throws, after logging the exception to Crashlytics.
	 */
	public List<IabSuccessInfo> queryByField(String fieldName, Object value) {
		List<IabSuccessInfo> list;
		try {
			list = dao.queryForEq(fieldName, value);
		} catch (SQLException e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			list = null;
		}
		return list;
	}

	/**
	 * Sets is_delivery to 1 on every row whose order_id equals orderId; if no row matches, nothing
	 * changes and no error is raised.
	 */
	public void markDelivered(String orderId) {
		UpdateBuilder<IabSuccessInfo, Integer> updateBuilder = dao.updateBuilder();
		try {
			updateBuilder.updateColumnValue("is_delivery", 1)
					.where()
					.eq("order_id", orderId);
			updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
