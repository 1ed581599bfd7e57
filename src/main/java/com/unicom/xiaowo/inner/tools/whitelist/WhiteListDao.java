/*
 * Reads and writes whitelist flag rows keyed by phone number through the shared DatabaseManager,
 * choosing one of two tables from the flow type string. Each method opens the database, does one
 * insert, query or update, and calls closeDatabase in finally, even on failure. Errors are caught
 * and turned into return values: -1 for insert, null for query, and nothing for update.
 */
package com.unicom.xiaowo.inner.tools.whitelist;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseManager;
import app.log.send.LogUtils;

import java.io.Serializable;

public final class WhiteListDao {

	private static WhiteListDao instance;
	private DatabaseManager      dbHelper;

	private WhiteListDao() {
		dbHelper = DatabaseManager.getInstance();
	}

	/**
	 * Creates the single instance on first use; synchronized so that concurrent first calls share
	 * one object.
	 */
	public static synchronized WhiteListDao getInstance() {
		if (instance == null) {
			instance = new WhiteListDao();
		}
		return instance;
	}

	/**
	 * Parses flowType as an integer: "0" selects OpenVpnWhitelistFlag, and any other number, e.g.
	 * "1", selects SocksVpnWhitelistFlag. A non-numeric or null string throws
	 * NumberFormatException, which the callers' catch blocks absorb.
	 */
	private String getTableName(String flowType) {
		if (Integer.valueOf(flowType) == 0) { // OpenVpnWhitelistFlag
			return "OpenVpnWhitelistFlag";
		} else {
			return "SocksVpnWhitelistFlag";
		}
	}

	/**
	 * Returns the new row id, or -1 in any of these cases: serBean is null or not a
	 * DialogTypeResolver, SQLite insert reports failure, or any step throws.
	 */
	public long insertWhiteList(String flowType, Serializable serBean) {
		long rowId = -1;
		if (null == serBean || !(serBean instanceof DialogTypeResolver)) {
			return rowId;
		}

		try {
			DialogTypeResolver bean = (DialogTypeResolver) serBean;
			ContentValues values = new ContentValues();
			values.put("phoneNumber", bean.getPhoneNumber());
			values.put("whiteListFlag", bean.getWhiteListFlag());
			values.put("isUploadWhiteFlag", bean.getIsUploadWhiteFlag());
			values.put("whiteListFlagTime", bean.getWhiteListFlagTime());
			values.put("connectStartTraffic", bean.getConnectStartTraffic());
			values.put("connectTempTraffic", bean.getConnectTempTraffic());
			values.put("connectCloseTraffic", bean.getConnectCloseTraffic());
			values.put("trafficStatis", bean.getTrafficStatis());
			values.put("trafficStatisTemp", bean.getTrafficStatisTemp());
			values.put("trafficStatisText", bean.getTrafficStatisText());
			values.put("isCalculateTraffic", bean.getIsCalculateTraffic());
			values.put("exchangeListFlag", bean.getExchangeListFlag());

			values.put("syncedTime", bean.getSyncedTime());

			values.put("lastUpdateTime", bean.getLastUpdateTime());

			SQLiteDatabase db = dbHelper.openDatabase();
			rowId = db.insert(getTableName(flowType), null, values);
			String message = "insertWhiteList() null != bean,return rowId:" + rowId + ",bean:" + bean;

		} catch (Exception e) {
			String message = "insertWhiteList() exception:" + e.getMessage();
		} finally {
			if (null != dbHelper)
				dbHelper.closeDatabase();
		}
		return rowId;
	}

	public Serializable queryByPhoneNumber(String flowType, String phoneNumber) {
		DialogTypeResolver bean = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbHelper.openDatabase();
			// Matches on phoneNumber; if several rows match, only the first is turned into a bean.
			cursor = db.query(getTableName(flowType), null, "phoneNumber=?", new String[] { phoneNumber }, null, null, null);
			if (cursor == null) {
				return null;
			}
			String message = "queryRow cursor.getCount() = " + cursor.getCount();
			if (cursor.moveToFirst()) {
				bean = new DialogTypeResolver(cursor);
			}
		} catch (Exception e) {
			String message = "querywhitelistInfo() excetpion:" + e.getMessage();
		} finally {
			if (null != cursor)
				cursor.close();
			if (null != dbHelper)
				dbHelper.closeDatabase();
		}
		return bean;
	}

	/**
	 * Writes setValues as a string into the column named setKey for every row with the given phone
	 * number. If no row matches, nothing is updated, and the caller gets no result either way.
	 */
	public void updateColumn(String flowType, String setKey, String setValues, String phoneNumber) {
		try {
			ContentValues values = new ContentValues();
			values.put(setKey, setValues);
			LogUtils.logTrace("updateColumn setKey = " + setKey + " setValue = " + setValues);
			SQLiteDatabase db = dbHelper.openDatabase();
			db.update(getTableName(flowType), values, "phoneNumber=?", new String[] { phoneNumber });
		} catch (Exception e) {
			String message = "updateStatus() excetpion:" + e.getMessage();
		} finally {
			if (null != dbHelper)
				dbHelper.closeDatabase();
		}
	}
}
