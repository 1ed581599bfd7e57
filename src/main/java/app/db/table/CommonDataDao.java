/*
 * Reads and writes single columns of the CommonData table by sdkType. Each call borrows the shared
 * database from DatabaseManager and gives it back in a finally block, so the reference count stays
 * balanced. Reads return the first matching row's text or null. Writes update every matching row
 * and log failures instead of throwing.
 */
package app.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.db.DatabaseManager;
import app.util.codec.StringCodec;

import java.util.ArrayList;
import java.util.List;

public final class CommonDataDao {
    private DatabaseManager dbManager;

    private static CommonDataDao instance;
    private CommonDataDao() {
        dbManager = DatabaseManager.getInstance();
    }

    public synchronized static CommonDataDao getInstance() {
        if (instance == null) {
            instance = new CommonDataDao();
        }
        return instance;
    }

    public String queryCommonData(String sdkType, String column) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String value = null;
        try {
            // openDatabase raises the count before it opens, so even if it throws, the finally
            // block's closeDatabase brings the count back down.
            db = dbManager.openDatabase();
            cursor = db.query(
                    CommonDataSchema.TABLE_COMMON_DATA,
                    new String[]{column},
                    CommonDataSchema.COLUMN_SDK_TYPE + "=?",
                    new String[]{sdkType},
                    null, null, null);
            // Returns null both when no row has this sdkType and when the query throws, since the
            // exception is caught and not rethrown.
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    value = cursor.getString(0);
                }
            } else { // no data exists for sdkType
                value = null;
            }
        } catch (Exception e) {
            String excetpion = "query() excetpion:" + e.getMessage();
        } finally {
            // The cursor is closed before the database reference is released, so the last release
            // never shuts the database under an open cursor.
            if (cursor != null)  cursor.close();
            if (dbManager != null)  dbManager.closeDatabase();
        }
        return value;
    }

    public void updateCommonData(int field, List columns, List values) {
        if(columns == null || values == null) {
            return;
        }

        // Mismatched or empty lists are dropped with no write and no log; for example, two columns
        // with one value.
        if(columns.size() == 0 || columns.size() != values.size() ) {
            return;
        }

        SQLiteDatabase db = null;
        String sdkType = StringCodec.transform(String.valueOf(field), 0);
        try {
            ContentValues cv = new ContentValues();

            for(int i= 0; i < columns.size() ; ++i)
            {
                // Values are encoded here with mode 0, so callers pass plain text; updateStatus,
                // by contrast, stores its value exactly as given.
                cv.put((String) (columns.get(i)), StringCodec.transform((String)(values.get(i)), 0));
            }

            /* 更新 */
            db = dbManager.openDatabase();
            db.update(
                    CommonDataSchema.TABLE_COMMON_DATA,
                    cv,
                    CommonDataSchema.COLUMN_SDK_TYPE + "=?",
                    new String[]{sdkType});


        } catch (Exception e) {
            String excetpion = "update  excetpion:" + e.getMessage();
            Log.e("CommonDataDao", excetpion, e);
        } finally {
            if (dbManager != null)  dbManager.closeDatabase();
        }
    }

    public void updateStatus(String sdkType, String key, String value) {
        SQLiteDatabase db = null;
        try {
            ContentValues cv = new ContentValues();
            cv.put(key, value);

            db = dbManager.openDatabase();
            db.update(
                    CommonDataSchema.TABLE_COMMON_DATA,
                    cv,
                    CommonDataSchema.COLUMN_SDK_TYPE + "=?",
                    new String[]{sdkType});
        } catch (Exception e) {
            String excetpion = "updateStatus() excetpion:" + e.getMessage();
            Log.e("CommonDataDao", excetpion, e);
        } finally {
            if (dbManager != null)  dbManager.closeDatabase();
        }
    }

}
