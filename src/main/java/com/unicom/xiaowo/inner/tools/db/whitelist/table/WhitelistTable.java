/*
 * Creates a whitelist cache table under a name the caller gives, with _id, a required
 * phoneNumberID and the TEXT columns whiteList and lastUpdateTime; IF NOT EXISTS leaves an
 * existing table as it is.
 */
package com.unicom.xiaowo.inner.tools.db.whitelist.table;

import android.database.sqlite.SQLiteDatabase;

/*
 * 白名单缓存表, rows keyed by phoneNumberID (WhiteListInfoDao)
 */
public class WhitelistTable {

    private static String createTableSql(String tableName) {
        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append(" CREATE TABLE IF NOT EXISTS ");
        sbBuffer.append(tableName);
        sbBuffer.append(" ( ");
        sbBuffer.append(String.format(" %s INTEGER PRIMARY KEY AUTOINCREMENT, ", "_id"));
        // NOT NULL makes SQLite reject any insert that leaves phoneNumberID out or null.
        sbBuffer.append(String.format(" %s TEXT NOT NULL, ", "phoneNumberID"));
        sbBuffer.append(String.format(" %s TEXT, ", "whiteList"));
        sbBuffer.append(String.format(" %s TEXT ", "lastUpdateTime"));
        sbBuffer.append(" ) ");
        return sbBuffer.toString();
    }

    public static void createTable(SQLiteDatabase db, String tableName) {
        db.execSQL(createTableSql(tableName));
    }
}
