/*
 * Creates the ProxyStatus table and inserts its one default row, which ProxyStatusDao later reads
 * and updates without a where clause. The insert lists values by position rather than by column
 * name, so its order must follow the column order in createTableSql. Non-empty defaults are passed
 * through StringCodec.transformOrDefault(..., 0, ...) and quoted as SQL literals.
 */
package app.proxy.db.status;

import android.database.sqlite.SQLiteDatabase;

import app.util.codec.StringCodec;

public class ProxyStatusTable
{
    /**
     * 拼接SQL建表语句，后续有新字段请添加在表的末尾
     * @return sql
     */
    private static String createTableSql()
    {
        // Fourteen columns: _id is an autoincrement key, and lastUpdateTime defaults to the
        // current timestamp. Every other column is NOT NULL text, so any insert must supply all of
        // them.
        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append(" CREATE TABLE IF NOT EXISTS ");
        sbBuffer.append("ProxyStatus");
        sbBuffer.append(" ( ");
        sbBuffer.append(String.format(" %s INTEGER PRIMARY KEY AUTOINCREMENT, ", "_id"));
        sbBuffer.append(String.format(" %s TEXT NOT NULL, ", "srv_url_list"));
        sbBuffer.append(String.format(" %s TEXT NOT NULL, ", "default_address"));
        sbBuffer.append(String.format(" %s TEXT NOT NULL, ", "tcp_port"));
        sbBuffer.append(String.format(" %s TEXT NOT NULL, ", "http_port"));
        sbBuffer.append(String.format(" %s TEXT NOT NULL, ", "def_tcp_info"));
        sbBuffer.append(String.format(" %s TEXT NOT NULL, ", "def_http_info"));
        sbBuffer.append(String.format(" %s TEXT NOT NULL, ", "service_info"));
        sbBuffer.append(String.format(" %s TEXT NOT NULL, ", "use_default"));
        sbBuffer.append(String.format(" %s TEXT NOT NULL, ", "tcp_info"));
        sbBuffer.append(String.format(" %s TEXT NOT NULL, ", "http_info"));
        sbBuffer.append(String.format(" %s TEXT NOT NULL, ", "get_address_time"));
        sbBuffer.append(String.format(" %s TEXT NOT NULL, ", "province_info"));
        sbBuffer.append(String.format(" %s TIME DEFAULT CURRENT_TIMESTAMP ", "lastUpdateTime"));
        sbBuffer.append(" ) ");
        return sbBuffer.toString();
    }


    /**
     * Both statements run in order, and the insert needs the table first. Since _id 1 is fixed, a
     * second call on a table that already holds that row fails on the primary key.
     */
    public static void createTable(SQLiteDatabase db)
    {
        db.execSQL(createTableSql().toString());
        db.execSQL(insertDefaultRowSql().toString());
    }

    /**
     * 拼接插入默认数据的SQL语句，后续有新字段请添加在表的末尾
     * @return sql
     */
    private static String insertDefaultRowSql()
    {
        String status1 = "'" + StringCodec.transformOrDefault("1", 0, "1") + "'";
        String status2 = "'" + StringCodec.transformOrDefault("0", 0, "0") + "'";
        String status3 = "'" + StringCodec.transformOrDefault("0", 0, "0") + "'";
        String status4 = "'" + StringCodec.transformOrDefault("-1", 0, "-1") + "'";
        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append(" INSERT INTO ");
        sbBuffer.append("ProxyStatus");
        sbBuffer.append(" VALUES ( ");
        // Positional mapping: 1 goes to _id and six empty strings to srv_url_list through
        // def_http_info. status1 goes to service_info and status2 to use_default; empties go to
        // tcp_info and http_info; status3 goes to get_address_time, an empty to province_info, and
        // status4 to lastUpdateTime. That is 14 values for 14 columns.
        sbBuffer.append(String.format(" %s , ", 1));
        sbBuffer.append(String.format(" %s , ", "''"));
        sbBuffer.append(String.format(" %s , ", "''"));
        sbBuffer.append(String.format(" %s , ", "''"));
        sbBuffer.append(String.format(" %s , ", "''"));
        sbBuffer.append(String.format(" %s , ", "''"));
        sbBuffer.append(String.format(" %s , ", "''"));
        sbBuffer.append(String.format(" %s , ", status1));
        sbBuffer.append(String.format(" %s , ", status2));
        sbBuffer.append(String.format(" %s , ", "''"));
        sbBuffer.append(String.format(" %s , ", "''"));
        sbBuffer.append(String.format(" %s , ", status3));
        sbBuffer.append(String.format(" %s , ", "''"));
        sbBuffer.append(String.format(" %s ", status4));
        sbBuffer.append(" ) ");
        return sbBuffer.toString();
    }
}
