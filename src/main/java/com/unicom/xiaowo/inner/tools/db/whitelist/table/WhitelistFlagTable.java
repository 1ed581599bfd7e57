/*
 * Creates a whitelist flag table under a name the caller gives, so several tables share one
 * schema: _id, then each name in COLUMNS as TEXT, in that order.
 */
package com.unicom.xiaowo.inner.tools.db.whitelist.table;

import android.database.sqlite.SQLiteDatabase;

/*
 * 白名单标记表 (one row per phone number), read and written by WhiteListDao
 */
public class WhitelistFlagTable {

    private static final String[] COLUMNS = {"phoneNumber", "whiteListFlag", "isUploadWhiteFlag", "whiteListFlagTime",
            "connectStartTraffic", "connectTempTraffic", "connectCloseTraffic", "trafficStatis", "trafficStatisTemp",
            "trafficStatisText", "isCalculateTraffic", "exchangeListFlag", "syncedTime", "lastUpdateTime"};

    private static String createTableSql(String tableName) {
        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append(" CREATE TABLE IF NOT EXISTS ");
        // The name goes into the SQL unquoted, so it must be a plain SQL identifier.
        sbBuffer.append(tableName);
        sbBuffer.append(" ( ");
        sbBuffer.append(String.format(" %s INTEGER PRIMARY KEY AUTOINCREMENT", "_id"));
        // Each column brings its own leading comma, so the list closes cleanly: with two columns
        // the body would be " _id INTEGER PRIMARY KEY AUTOINCREMENT, phoneNumber TEXT,
        // whiteListFlag TEXT".
        for (String column : COLUMNS) {
            sbBuffer.append(String.format(", %s TEXT", column));
        }
        sbBuffer.append(" ) ");
        return sbBuffer.toString();
    }

    public static void createTable(SQLiteDatabase db, String tableName) {
        db.execSQL(createTableSql(tableName));
    }
}
