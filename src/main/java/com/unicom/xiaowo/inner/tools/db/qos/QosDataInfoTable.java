/*
 * Builds and runs the CREATE statement of the QosDataInfo table: an autoincrement _id and nine
 * TEXT columns, imsi among them unique. IF NOT EXISTS makes createTable a no-op on a database that
 * already holds the table, so a changed column list here never reaches an existing table.
 */
package com.unicom.xiaowo.inner.tools.db.qos;

import android.database.sqlite.SQLiteDatabase;

/*
 * QoS 加速数据表, columns in the order QosData(Cursor) reads them
 */
public class QosDataInfoTable {

    private static String createTableSql() {
        // imsi is unique, so the DAO's replace() overwrites the row of the same imsi.
        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append(" CREATE TABLE IF NOT EXISTS ");
        sbBuffer.append("QosDataInfo");
        sbBuffer.append(" ( ");
        sbBuffer.append(String.format(" %s INTEGER PRIMARY KEY AUTOINCREMENT, ", "_id"));
        sbBuffer.append(String.format(" %s TEXT, ", "phoneNumber"));
        sbBuffer.append(String.format(" %s TEXT, ", "encryptPhoneNumber"));
        sbBuffer.append(String.format(" %s TEXT UNIQUE, ", "imsi"));
        sbBuffer.append(String.format(" %s TEXT, ", "phonePseudoCode"));
        sbBuffer.append(String.format(" %s TEXT, ", "cpid"));
        sbBuffer.append(String.format(" %s TEXT, ", "appid"));
        sbBuffer.append(String.format(" %s TEXT, ", "encryptKey"));
        sbBuffer.append(String.format(" %s TEXT, ", "licence"));
        // The last column has no trailing comma, so a column added after it must move the comma
        // here.
        sbBuffer.append(String.format(" %s TEXT ", "clientSecretKey"));
        sbBuffer.append(" ) ");
        return sbBuffer.toString();
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(createTableSql());
    }
}
