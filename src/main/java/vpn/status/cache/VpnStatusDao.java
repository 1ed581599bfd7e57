/*
 * Stores per-SDK-type VPN state as text columns of VpnConnectStatus, one row per vpnSdkType value,
 * through a single shared instance. Each method opens the database from DatabaseManager, runs one
 * query or update filtered on vpnSdkType, and closes it in finally. Exceptions are caught and not
 * passed on: a failed read yields null and a failed write does nothing visible.
 */
package vpn.status.cache;

import android.content.ContentValues;
import android.database.Cursor;

import app.db.DatabaseManager;
import app.util.codec.StringCodec;

import java.util.ArrayList;

public final class VpnStatusDao {
    private static VpnStatusDao gDao = null;
    private DatabaseManager dbManager = DatabaseManager.getInstance();

    /**
     * 构造函数设为私有的，外部无法生成该类的对象。
     */
    private VpnStatusDao() {
    }

    /**
     * Synchronized so two threads calling this for the first time cannot create two instances.
     */
    public synchronized static VpnStatusDao getInstance() {
        if (null == gDao) {
            gDao = new VpnStatusDao();
        }
        return gDao;
    }

    /**
     * 查找指定 vpnSdkType 行中 key 列的值。
     *
     * @return return null if failed; otherwise return String
     */
    public String queryValue(String tableKey, String key) {
        String ret = null;
        Cursor cur = null;

        String log = "queryVpnStatusInfo() start," + "key:" + key;
        try {
            // key is a column name placed in the projection, while tableKey is bound as the
            // vpnSdkType argument; with the default schema, "0" or "1" selects a row.
            cur = dbManager.openDatabase().query("VpnConnectStatus",
                new String[] { key }, "vpnSdkType=?",
                new String[] { tableKey }, null, null, null);

            if (cur.getCount() > 0) {
                // Only the single column of the first matching row is read; with no match, ret
                // stays null.
                if (cur.moveToFirst()) {
                    ret = cur.getString(0);
                }
            }

        } catch (Exception e) {
            log = "queryVpnStatusInfo() excetpion:" + e.getMessage();
        } finally {
            // Runs after success and after an exception, so the cursor is closed and each
            // openDatabase has a matching closeDatabase.
            if (cur != null) {
                cur.close();
            }

            if (dbManager != null) {
                dbManager.closeDatabase();
            }
        }
        log = "queryVpnStatusInfo():"+"key:" + key + ",value:" + ret
            + ",Threadid:" + Thread.currentThread().getId();
        return ret;
    }

    /**
     * Stores value unchanged, so callers must apply any encoding first; if no row has this
     * vpnSdkType, the update changes nothing and reports nothing.
     */
    public void updateValue(String tableKey, String key, String value) {
        String log = "updateStatus() start,Threadid:"
            + Thread.currentThread().getId();
        try {
            ContentValues values = new ContentValues();
            values.put(key, value);
            log = "updateStatus():"+"key:" + key + ",value:" + value
                + ",Threadid:" + Thread.currentThread().getId();
            dbManager.openDatabase().update("VpnConnectStatus", values,
                "vpnSdkType=?", new String[] { tableKey });
        } catch (Exception e) {
            log = "updateStatus() excetpion:" + e.getMessage();
        } finally {
            if (null != dbManager) {
                dbManager.closeDatabase();
            }
        }
    }

    public void updateValues(String tableKey, ArrayList<String> key,
        ArrayList<String> value) {
        // Returns without opening the database if either list is null, the lists are empty or
        // their sizes differ; for example, three keys with two values returns at once.
        if (key != null && value != null && key.size() != 0
            && key.size() == value.size()) {
        } else {
            return;
        }

        try {
            ContentValues values = new ContentValues();
            for (int count = 0; count < key.size(); count++) {
                // Unlike updateValue, this method runs each value through transform mode 0 itself,
                // so callers pass raw values; if a key appears twice, only its last value is kept,
                // because ContentValues.put replaces.
                values.put(key.get(count),
                    StringCodec.transform(value.get(count), 0));
            }
            dbManager.openDatabase().update("VpnConnectStatus", values,
                "vpnSdkType=?", new String[] { tableKey });
        } catch (Exception e) {
            String log = "update  excetpion:" + e.getMessage();
        } finally {
            if (null != dbManager) {
                dbManager.closeDatabase();
            }
        }
    }
}
