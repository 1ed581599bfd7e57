/*
 * Reads single columns from and writes columns into the ProxyStatus table through the shared
 * DatabaseManager singleton. Each method opens the database per call and closes it in a finally
 * block. Values are passed through StringCodec.transform(..., 0) on write, and raw text is
 * returned on read; ProxyStatusManager decodes service_info with transform(..., 1) and parses it
 * as an int.
 */
package app.proxy.db.status;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseManager;
import app.util.codec.StringCodec;

import java.util.ArrayList;
import java.util.List;

public final class ProxyStatusDao 
{
    private static ProxyStatusDao instance = null;
    private DatabaseManager dbHelper = null;

    private ProxyStatusDao() 
    {
        dbHelper = DatabaseManager.getInstance();
    }
    
    /**
     * Lazily builds the one instance; being synchronized, two concurrent first calls cannot create
     * two.
     */
    public synchronized static ProxyStatusDao getInstance() 
    {
        if (null == instance)
        {
            instance = new ProxyStatusDao();
        }
        return instance;
    }
    
    public String queryStatus3(String tag)
    {
        String value = null;
        Cursor cursor = null;
        try
        {
            SQLiteDatabase db = dbHelper.openDatabase();
            String[] columns = {tag};
            // Only the single tag column is selected, and the tag is used as a column name as
            // given. A name not in the table makes the query throw, and the method then returns
            // null.
            cursor = db.query("ProxyStatus", columns, null, null, null, null, null);
            if (cursor.getCount() > 0)
            {
                if (cursor.moveToFirst())
                {
                    value = cursor.getString(0);
                }
            }
            else
            {
                return null;
            }
        }
        catch (Exception e)
        {
            String message = "queryStatus() excetpion:" + e.getMessage();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
            if (dbHelper != null)
            {
                dbHelper.closeDatabase();
            }
            cursor = null;
        }
        return value;
    }

    /**
     * Rejects null, empty or unequal-length lists before touching the database. The update has no
     * where clause, so every row is changed; here that is the row seeded with _id 1.
     */
    public void updateStatus(List<String> keys, List<String> values)
	{
	    if (null == keys || null == values || 0 == keys.size() || keys.size() != values.size())
	    {
	        return;
	    }
	    
		try
		{
			ContentValues row = new ContentValues();
			for (int i=0; i<keys.size(); ++i)
			{
				// Each value passes through StringCodec.transform(..., 0). A repeated key keeps only
				// its last value.
				row.put(keys.get(i), StringCodec.transform(values.get(i), 0));
			}
			SQLiteDatabase db = dbHelper.openDatabase();
			db.update("ProxyStatus", row, null, null);
		}
		catch (Exception e)
		{
			String message = "update  excetpion:" + e.getMessage();
		}
		finally
		{
			if (dbHelper != null)
			{
				dbHelper.closeDatabase();
			}
		}
	}
}
