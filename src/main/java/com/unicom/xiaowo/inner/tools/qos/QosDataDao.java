/*
 * Reads and writes QosDataInfo rows keyed by IMSI through one shared DatabaseManager. Values from
 * the IMSI onward are passed through StringCodec.transform with mode 0 before storage. Lookups
 * transform the IMSI argument the same way so it matches the stored form. Each method opens the
 * database and closes it in a finally block, and catches exceptions. Failures therefore come back
 * as -1, null or no effect rather than as thrown errors.
 */
package com.unicom.xiaowo.inner.tools.qos;

import android.content.ContentValues;
import android.database.Cursor;

import app.util.codec.StringCodec;
import app.db.DatabaseManager;

import java.io.Serializable;

public final class QosDataDao {
    private static QosDataDao instance = null;
    private DatabaseManager dbHelper = DatabaseManager.getInstance();

    private QosDataDao() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized QosDataDao getInstance() {
        if (instance == null) {
            instance = new QosDataDao();
        }
        return instance;
    }

    /**
     * Returns the row id from SQLiteDatabase.replace. It returns -1 for a null or non-QosData
     * argument, or when the write fails. A row that conflicts on a unique key is replaced rather
     * than rejected, and rowId itself is not written.
     */
    public long insert(Serializable object) {
        long rowId = -1L;
        if (null == object) {
            return -1L;
        }
        if (!(object instanceof QosData)) {
            return -1L;
        }
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("phoneNumber", ((QosData)object).getPhoneNumber());
            contentValues.put("encryptPhoneNumber", ((QosData)object).getEncryptPhoneNumber());
            contentValues.put("imsi", StringCodec.transform(((QosData)object).getImsi(), 0));
            contentValues.put("phonePseudoCode", StringCodec.transform(((QosData)object).getPhonePseudoCode(), 0));
            contentValues.put("cpid", StringCodec.transform(((QosData)object).getCpid(), 0));
            contentValues.put("appid", StringCodec.transform(((QosData)object).getAppId(), 0));
            contentValues.put("encryptKey", StringCodec.transform(((QosData)object).getEncryptKey(), 0));
            contentValues.put("licence", StringCodec.transform(((QosData)object).getLicence(), 0));
            contentValues.put("clientSecretKey", StringCodec.transform(((QosData)object).getClientSecretKey(), 0));
            rowId = this.dbHelper.openDatabase().replace("QosDataInfo", null, contentValues);
            String message = "insertQosData() null != bean,return rowId:" + rowId + ",bean:" + object;
        }
        catch (Exception exception) {
            String message = "insertQosData() exception:" + exception.getMessage();
        }
        finally {
            if (null != this.dbHelper) {
                this.dbHelper.closeDatabase();
            }
        }
        return rowId;
    }

    public Serializable queryByImsi(String imsi) {
        QosData qosData = null;
        Cursor cursor = null;
        try {
            // String.valueOf turns a null IMSI into "null" before the transform, so a null
            // argument searches for that text rather than failing.
            cursor = this.dbHelper.openDatabase().query("QosDataInfo", null, "imsi=?", new String[]{StringCodec.transform(String.valueOf(imsi), 0)}, null, null, null);
            if (null == cursor) {
                return null;
            }
            // Only the first matching row is used; no match leaves qosData null.
            if (cursor.moveToFirst()) {
                qosData = new QosData(cursor);
            }
        }
        catch (Exception exception) {
            String message = "queryappInfo excetpion:" + exception.getMessage();
        }
        finally {
            if (null != cursor) {
                cursor.close();
            }
            if (null != this.dbHelper) {
                this.dbHelper.closeDatabase();
            }
        }
        return qosData;
    }

    /**
     * Returns the column's stored value without the mode-1 transform, so callers must apply it
     * themselves. Returns null on no match or on error.
     */
    public String queryColumnByImsi(String imsi, String column) {
        String value = null;
        Cursor cursor = null;
        try {
            cursor = this.dbHelper.openDatabase().query("QosDataInfo", new String[]{column}, "imsi=?", new String[]{StringCodec.transform(String.valueOf(imsi), 0)}, null, null, null);
            // This early return still passes through finally, so the cursor and database are
            // closed.
            if (cursor.getCount() <= 0) {
                return null;
            }
            if (cursor.moveToFirst()) {
                value = cursor.getString(0);
            }
        }
        catch (Exception exception) {
            String message = "query() excetpion:" + exception.getMessage();
        }
        finally {
            if (null != cursor) {
                cursor.close();
            }
            if (null != this.dbHelper) {
                this.dbHelper.closeDatabase();
            }
        }
        return value;
    }

    /**
     * The value is stored as given, so callers transform it first. When no row has this IMSI,
     * nothing is written and no row is created.
     */
    public void updateColumn(String imsi, String column, String value) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(column, value);
            this.dbHelper.openDatabase().update("QosDataInfo", contentValues, "imsi=?", new String[]{StringCodec.transform(String.valueOf(imsi), 0)});
            return;
        }
        catch (Exception exception) {
            String message = "updateStatus() excetpion:" + exception.getMessage();
            return;
        }
        finally {
            if (null != this.dbHelper) {
                this.dbHelper.closeDatabase();
            }
        }
    }
}
