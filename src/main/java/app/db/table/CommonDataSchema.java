/*
 * Defines the CommonData table: its column names, its CREATE statement and six seed rows, one per
 * sdkType. Every column is text except the integer _id and the time-typed lastUpdateTime. Seed
 * values pass through StringCodec before being embedded as quoted SQL literals. createTables runs
 * the CREATE and then the six INSERTs, and WoFlowDbHelper calls it from both its create and
 * upgrade paths.
 */
package app.db.table;

import android.database.sqlite.SQLiteDatabase;

import app.util.codec.StringCodec;

/* 表schema  */
public class CommonDataSchema {

    private static String createTableSql() {
        // The column order in this statement fixes the order insertRowSql must follow, because
        // that INSERT lists its values by position with no column names.
        StringBuffer sql = new StringBuffer();
        sql.append(" CREATE TABLE IF NOT EXISTS ");
        sql.append(TABLE_COMMON_DATA);
        sql.append(" ( ");
        // Every TEXT column here is NOT NULL, so any insert must supply at least '' for each one.
        sql.append(String.format(" %s INTEGER PRIMARY KEY AUTOINCREMENT, ", COLUMN_ID));
        sql.append(String.format(" %s TEXT NOT NULL, ", COLUMN_SDK_TYPE));

        sql.append(String.format(" %s TEXT NOT NULL, ", COLUMN_CPID));
        sql.append(String.format(" %s TEXT NOT NULL, ", COLUMN_APPID));
        sql.append(String.format(" %s TEXT NOT NULL, ", COLUMN_ENTRY_KEY));
        sql.append(String.format(" %s TEXT NOT NULL, ", COLUMN_DEBUG_MODE));
        sql.append(String.format(" %s TEXT NOT NULL, ", COLUMN_LAST_INDEX));
        sql.append(String.format(" %s TEXT NOT NULL, ", COLUMN_IMSI));
        sql.append(String.format(" %s TEXT NOT NULL, ", COLUMN_ID_KEY));

        sql.append(String.format(" %s TEXT NOT NULL, ", COLUMN_PHONENUMNOTENCRY));
        sql.append(String.format(" %s TEXT NOT NULL, ", COLUMN_PHONENUMENCRY));
        sql.append(String.format(" %s TEXT NOT NULL, ", COLUMN_FLOWORDER));
        sql.append(String.format(" %s TEXT NOT NULL, ", COLUMN_FLOWORDERSAVETIME));
        sql.append(String.format(" %s TEXT NOT NULL, ", COLUMN_CANORDERINFO));
        sql.append(String.format(" %s TEXT NOT NULL, ", COLUMN_CANORDERINFOSAVETIME));

        sql.append(String.format(" %s TEXT NOT NULL, ", COLUMN_TOKENINFO));
        sql.append(String.format(" %s TEXT NOT NULL, ", COLUMN_LASTGETTOKENTIME));

        sql.append(String.format(" %s TEXT NOT NULL, ", COLUMN_AUTHINFO));
        sql.append(String.format(" %s TEXT NOT NULL, ", COLUMN_AUTHDES));
        sql.append(String.format(" %s TEXT NOT NULL, ", COLUMN_CPUTYPE));
        sql.append(String.format(" %s TEXT NOT NULL, ", COLUMN_IMEI));
        sql.append(String.format(" %s TEXT NOT NULL, ", COLUMN_PHONEMODEL));
        sql.append(String.format(" %s TEXT NOT NULL, ", COLUMN_PHONESYSTEMVERSION));
        sql.append(String.format(" %s TEXT NOT NULL, ", COLUMN_PHONESIGNALTYPE));
        sql.append(String.format(" %s TEXT NOT NULL, ", COLUMN_SIGALSTRENGTH));
        sql.append(String.format(" %s TEXT NOT NULL, ", COLUMN_SIMSTATE));

        sql.append(String.format(" %s TEXT NOT NULL, ", COLUMN_H5URLLIST));
        sql.append(String.format(" %s TEXT NOT NULL, ", COLUMN_H5URLLISTSAVETIME));
        // Apart from _id, lastUpdateTime is the only column declared without NOT NULL, and the
        // only one with a default.
        sql.append(String.format(" %s TIME DEFAULT CURRENT_TIMESTAMP, ", COLUMN_LAST_UPDATE_TIME));

        // The last column definition has no trailing comma, so a column added after it needs one
        // added here.
        sql.append(String.format(" %s TEXT NOT NULL  ", COLUMN_CLIENT_ENTRY_KEY));

        sql.append(" ) ");

        return sql.toString();
    }

    /**
     * Builds one positional INSERT of 30 values, one per column in createTableSql order. The
     * values are the explicit id, the encoded type as sdkType, and then defaults, each either ''
     * or an encoded number in single quotes.
     */
    private static String insertRowSql(int id, int type) {
        StringBuffer sql = new StringBuffer();
        sql.append(" INSERT INTO ");
        sql.append(TABLE_COMMON_DATA);
        sql.append(" VALUES ( ");
        sql.append(String.format(" %s , ", id));
        // CommHelper builds its lookup key from StringCodec.transform(String.valueOf(field), 0),
        // so a field reaches this row only if that key equals the text written here.
        sql.append(String.format(" %s , ", "'" + StringCodec.transformOrDefault(type + "",0, "2") + "'"));

        sql.append(String.format(" %s , ", "''"));
        sql.append(String.format(" %s , ", "''"));
        sql.append(String.format(" %s , ", "''"));
        // Positions 6 and 7 are debug_mode and lastIndex, seeded with the encoded "0" and "-1".
        sql.append(String.format(" %s , ", "'"+ StringCodec.transformOrDefault("0",0, "0") + "'"));
        sql.append(String.format(" %s , ", "'"+ StringCodec.transformOrDefault("-1",0, "-1") + "'"));
        sql.append(String.format(" %s , ", "''"));
        sql.append(String.format(" %s , ", "''"));
        sql.append(String.format(" %s , ", "''"));
        sql.append(String.format(" %s , ", "''"));
        sql.append(String.format(" %s , ", "''"));
        // Positions 13 and 15 are the flow-order and can-order-info save times.
        sql.append(String.format(" %s , ", "'"+ StringCodec.transformOrDefault("0",0, "0")+ "'"));
        sql.append(String.format(" %s , ", "''"));

        sql.append(String.format(" %s , ", "'"+ StringCodec.transformOrDefault("0",0, "0")+ "'"));
        sql.append(String.format(" %s , ", "''"));

        // Position 17 is lastGetTokenTime. auth_info, at 18, starts as '' here, while
        // CommHelper.clear later writes "-1" to it.
        sql.append(String.format(" %s , ", "'"+ StringCodec.transformOrDefault("0",0, "0")+ "'"));
        sql.append(String.format(" %s , ", "''"));
        sql.append(String.format(" %s , ", "''"));
        sql.append(String.format(" %s , ", "''"));
        sql.append(String.format(" %s , ", "''"));
        sql.append(String.format(" %s , ", "''"));
        sql.append(String.format(" %s , ", "''"));
        sql.append(String.format(" %s , ", "''"));
        sql.append(String.format(" %s , ", "''"));
        sql.append(String.format(" %s , ", "''"));
        sql.append(String.format(" %s , ", "''"));
        // Position 28 is h5_url_list_save_time.
        sql.append(String.format(" %s , ", "'"+ StringCodec.transformOrDefault("0",0, "0") + "'"));
        // Position 29 is lastUpdateTime. Because every column gets an explicit value, it receives
        // the encoded "-1" instead of its CURRENT_TIMESTAMP default.
        sql.append(String.format(" %s ,", "'"+ StringCodec.transformOrDefault("-1",0, "-1") + "'"));
        sql.append(String.format(" %s ", "''"));

        sql.append(" ) ");

        return sql.toString();
    }

    public static void createTables(SQLiteDatabase db) {
        db.execSQL(createTableSql().toString());

        // The inserts run unconditionally, unlike the IF NOT EXISTS create, so this method must
        // run only where CommonData has no rows. A second run would repeat _id 1 and fail with a
        // constraint error.
        db.execSQL(insertRowSql(1, 2).toString());
        db.execSQL(insertRowSql(2, 1).toString());
        db.execSQL(insertRowSql(3, 3).toString());

        // Ids 1 to 6 get types 2, 1, 3, 0, 4 and 5, so each type from 0 through 5 gets exactly one
        // row.
        db.execSQL(insertRowSql(4, 0).toString());
        db.execSQL(insertRowSql(5, 4).toString());
        db.execSQL(insertRowSql(6, 5).toString());
    }

    /**
     * These strings are the stored table and column names; changing one breaks access to databases
     * already created with the old name.
     */
    public static final String TABLE_COMMON_DATA    = "CommonData";

    // columns
    public static final String COLUMN_ID            = "_id";
    public static final String COLUMN_SDK_TYPE      = "sdkType";
    public static final String COLUMN_LAST_UPDATE_TIME = "lastUpdateTime";

    public static final String COLUMN_CPID          = "cpid";
    public static final String COLUMN_APPID         = "appid";
    public static final String COLUMN_ENTRY_KEY     = "entrcy_key";
    public static final String COLUMN_DEBUG_MODE     = "debug_mode";
    public static final String COLUMN_LAST_INDEX     = "lastIndex";
    public static final String COLUMN_IMSI           = "imsi1";
    public static final String COLUMN_ID_KEY           = "id_key";

    public static final String COLUMN_PHONENUMNOTENCRY     = "phoneNumNotEncry";
    public static final String COLUMN_PHONENUMENCRY        = "phoneNumEncry";

    public static final String COLUMN_FLOWORDER            = "flow_order";
    public static final String COLUMN_FLOWORDERSAVETIME    = "flow_oreder_save_time";
    public static final String COLUMN_CANORDERINFO         = "can_order_info";
    public static final String COLUMN_CANORDERINFOSAVETIME = "can_order_info_save_time";

    public static final String COLUMN_TOKENINFO         = "token_info";
    public static final String COLUMN_LASTGETTOKENTIME  = "lastGetTokenTime";

    public static final String COLUMN_AUTHINFO             = "auth_info";
    public static final String COLUMN_AUTHDES              = "auth_des";
    public static final String COLUMN_CPUTYPE               = "cpu_type";
    public static final String COLUMN_IMEI                 = "imei";
    public static final String COLUMN_PHONEMODEL           = "phoneModel";
    public static final String COLUMN_PHONESYSTEMVERSION   = "phoneSystemVersion";
    public static final String COLUMN_PHONESIGNALTYPE      = "phoneSignalType";
    public static final String COLUMN_SIGALSTRENGTH        = "sigalStrength";
    public static final String COLUMN_SIMSTATE              = "simstate";

    public static final String COLUMN_H5URLLIST            = "h5_url_list";
    public static final String COLUMN_H5URLLISTSAVETIME    = "h5_url_list_save_time";

    public static final String COLUMN_CLIENT_ENTRY_KEY  = "client_entrcy_key";
}
