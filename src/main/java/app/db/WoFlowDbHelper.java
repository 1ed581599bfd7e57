/*
 * Singleton SQLiteOpenHelper for the WoFlow.db file at schema version 1. onCreate builds every
 * table through createTables. onUpgrade drops the listed tables and then runs the same
 * createTables, so rows stored in those tables are lost whenever the version number is raised.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.db.table.CommonDataSchema;
import app.proxy.db.newstatus.NewProxyStatusTable;
import app.proxy.db.status.ProxyStatusTable;
import app.proxy.db.vpnapp.OpenVpnAppInfoTable;
import vpn.status.cache.VpnStatusSchema;

import com.unicom.xiaowo.inner.tools.db.qos.QosDataInfoTable;
import com.unicom.xiaowo.inner.tools.db.whitelist.table.WhitelistFlagTable;
import com.unicom.xiaowo.inner.tools.db.whitelist.table.WhitelistTable;

public final class WoFlowDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "WoFlow.db";
    private static final int    DATABASE_VERSION = 1;

    private static WoFlowDbHelper instance;

    private WoFlowDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Only the first Context passed is used; later calls return the same helper whatever context
     * they pass.
     */
    public synchronized static WoFlowDbHelper getInstance(Context context) {
        if (instance == null)
            instance = new WoFlowDbHelper(context);
        return instance;
    }


    private void createTables(SQLiteDatabase db) {
        /* 通用数据表  */
        CommonDataSchema.createTables(db);

        /* VpnConnectStatus表 */
        VpnStatusSchema.createTable(db);

        /* 白名单表 */
        WhitelistFlagTable.createTable(db,"SocksVpnWhitelistFlag");
        // Each whitelist table class is called with two different table names, which gives two
        // tables of the same layout.
        WhitelistTable.createTable(db,"SocksVpnWhitelist");
        WhitelistFlagTable.createTable(db,"OpenVpnWhitelistFlag");
        WhitelistTable.createTable(db,"OpenVpnWhitelist");

        ProxyStatusTable.createTable(db);
        OpenVpnAppInfoTable.createTable(db);
        QosDataInfoTable.createTable(db);
        NewProxyStatusTable.createTable(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs this only when the database file does not exist yet.
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        String upgradeMsg = "-SQLiteData-onUpgrade---oldVer = " + oldVer +", newVer = " + newVer;

        /* 升级时，删除旧表后重建 */
        db.execSQL("DROP TABLE " + CommonDataSchema.TABLE_COMMON_DATA);
        db.execSQL("DROP TABLE " + "VpnConnectStatus");

        db.execSQL("DROP TABLE " + "ProxyStatus");
        db.execSQL("DROP TABLE " + "SocksVpnWhitelistFlag");
        db.execSQL("DROP TABLE " + "SocksVpnWhitelist");
        db.execSQL("DROP TABLE " + "OpenVpnWhitelistFlag");
        db.execSQL("DROP TABLE " + "OpenVpnWhitelist");

        db.execSQL("DROP TABLE " + "OpenVpnAppInfo");
        db.execSQL("DROP TABLE " + "QosDataInfo");

        // Recreating CommonData also inserts its six seed rows again, so after an upgrade every
        // row of that table is back at its initial values.
        createTables(db);
    }
}
