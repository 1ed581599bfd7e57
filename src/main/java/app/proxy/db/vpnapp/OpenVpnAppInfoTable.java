/*
 * Creates the OpenVpnAppInfo table, one row per record with an autoincrement _id and nine NOT NULL
 * text columns. Unlike the proxy status tables, it inserts no default row, so it starts empty.
 */
package app.proxy.db.vpnapp;

import android.database.sqlite.SQLiteDatabase;

/*
 * 开启VPN应用信息的数据库表格
 */

public class OpenVpnAppInfoTable
{
    /**
     * 拼接SQL建表语句，后续有新字段请添加在表的末尾
     * @return sql
     */
    private static String createTableSql()
    {
        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append(" CREATE TABLE IF NOT EXISTS ");
        sbBuffer.append("OpenVpnAppInfo");
        sbBuffer.append(" ( ");
        // _id is generated when omitted. All nine text columns below are NOT NULL, so every insert
        // must give each of them a value, even an empty string.
        sbBuffer.append(String.format(" %s INTEGER PRIMARY KEY AUTOINCREMENT, ", "_id"));
        sbBuffer.append(String.format(" %s TEXT NOT NULL, ", "appLabel"));
        sbBuffer.append(String.format(" %s TEXT NOT NULL, ", "pkgName"));
        sbBuffer.append(String.format(" %s TEXT NOT NULL, ", "threeGenabled"));
        sbBuffer.append(String.format(" %s TEXT NOT NULL, ", "trafficStatis"));
        sbBuffer.append(String.format(" %s TEXT NOT NULL, ", "trafficStatisTemp"));
        sbBuffer.append(String.format(" %s TEXT NOT NULL, ", "listDataType"));
        sbBuffer.append(String.format(" %s TEXT NOT NULL, ", "trafficStatisText"));
        sbBuffer.append(String.format(" %s TEXT NOT NULL, ", "postion"));
        sbBuffer.append(String.format(" %s TEXT NOT NULL ", "ntype"));
        sbBuffer.append(" ) ");
        return sbBuffer.toString();
    }


    /**
     * Runs only the CREATE TABLE IF NOT EXISTS statement, so calling it again on an existing table
     * does nothing.
     */
    public static void createTable(SQLiteDatabase db)
    {
        db.execSQL(createTableSql().toString());
    }
}
