/*
 * Deletes whitelist rows for a phone number from one of two tables chosen by flow type, using the
 * shared DatabaseManager and closing it after each call.
 */
package com.unicom.xiaowo.inner.tools.whitelist;

import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseManager;

public final class WhiteListInfoDao {

	private static WhiteListInfoDao instance;
	private DatabaseManager        dbHelper;

	private WhiteListInfoDao() {
		dbHelper = DatabaseManager.getInstance();
	}

	public static synchronized WhiteListInfoDao getInstance() {
		if (instance == null) {
			instance = new WhiteListInfoDao();
		}
		return instance;
	}

	private String getTableName(String flowType) {
		// "0" selects OpenVpnWhitelist and other numbers select SocksVpnWhitelist. A non-numeric
		// string throws inside deleteById's try block and is swallowed there.
		if (Integer.valueOf(flowType) == 0) { // OpenVpnWhitelist
			return "OpenVpnWhitelist";
		} else {
			return "SocksVpnWhitelist";
		}
	}

	/**
	 * The phoneNumber argument is matched against the phoneNumberID column. Failures are caught,
	 * so the caller gets no sign of whether any row was removed.
	 */
	public void deleteById(String flowType, String phoneNumber) {
		try {
			SQLiteDatabase db = dbHelper.openDatabase();
			db.delete(getTableName(flowType), "phoneNumberID=?", new String[] { phoneNumber });
		} catch (Exception e) {
			String message = "deleteWhiteListInfoCached() excetpion:" + e.getMessage();
		} finally {
			if (null != dbHelper)
				dbHelper.closeDatabase();
		}
	}
}
