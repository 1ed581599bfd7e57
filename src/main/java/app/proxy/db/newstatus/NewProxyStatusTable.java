/*
 * Builds and runs the SQL that creates NewProxyStatus and seeds it with one row, _id 1. The DAO's
 * query and update depend on that row because they use no where clause. Seed values are run
 * through StringCodec.transformOrDefault(..., 0, ...) and wrapped in single quotes to form SQL
 * string literals.
 */
package app.proxy.db.newstatus;

import android.database.sqlite.SQLiteDatabase;

import app.util.codec.StringCodec;

public class NewProxyStatusTable
{
    /**
     * 拼接SQL建表语句，后续有新字段请添加在表的末尾
     * @return sql
     */
    private static String createTableSql()
    {
        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append(" CREATE TABLE IF NOT EXISTS ");
        sbBuffer.append("NewProxyStatus");
        sbBuffer.append(" ( ");
        sbBuffer.append(String.format(" %s INTEGER PRIMARY KEY AUTOINCREMENT, ", "_id"));
        sbBuffer.append(String.format(" %s TEXT NOT NULL, ", "srv_url_list"));
        sbBuffer.append(String.format(" %s TEXT NOT NULL, ", "proxy_ip"));
        sbBuffer.append(String.format(" %s TEXT NOT NULL, ", "proxy_port"));
        sbBuffer.append(String.format(" %s TEXT NOT NULL, ", "encryption_key"));
        sbBuffer.append(String.format(" %s TEXT NOT NULL, ", "service_info"));
        sbBuffer.append(String.format(" %s TEXT NOT NULL, ", "get_ip_address_time"));
        sbBuffer.append(String.format(" %s TIME DEFAULT CURRENT_TIMESTAMP ", "lastUpdateTime"));
        sbBuffer.append(" ) ");
        return sbBuffer.toString();
    }


    public static void createTable(SQLiteDatabase db)
    {
        db.execSQL(createTableSql().toString());
        // The insert fixes _id at 1, so it must run only while that row is absent. On an existing
        // table the CREATE is skipped, but this INSERT hits the primary key and execSQL throws.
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
        String status4 = "'" + StringCodec.transformOrDefault("-1", 0, "-1") + "'";
        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append(" INSERT INTO ");
        sbBuffer.append("NewProxyStatus");
        sbBuffer.append(" VALUES ( ");
        // Values go by position. 1 goes to _id; the four empty strings go to srv_url_list,
        // proxy_ip, proxy_port and encryption_key; status1, status2 and status4 go to
        // service_info, get_ip_address_time and lastUpdateTime. That is eight values for eight
        // columns, so a new column needs a value at the same place.
        sbBuffer.append(String.format(" %s , ", 1));
        sbBuffer.append(String.format(" %s , ", "''"));
        sbBuffer.append(String.format(" %s , ", "''"));
        sbBuffer.append(String.format(" %s , ", "''"));
        sbBuffer.append(String.format(" %s , ", "''"));
        sbBuffer.append(String.format(" %s , ", status1));
        sbBuffer.append(String.format(" %s , ", status2));
        sbBuffer.append(String.format(" %s ", status4));
        sbBuffer.append(" ) ");
        return sbBuffer.toString();
    }
}
