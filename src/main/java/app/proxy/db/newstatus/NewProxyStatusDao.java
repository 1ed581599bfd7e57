/*
 * Reads single columns from and writes columns into the NewProxyStatus table through the shared
 * DatabaseManager. Each call opens the database and calls closeDatabase in its finally block, so
 * each open is paired with a close even on failure. Writes pass values through
 * StringCodec.transform(..., 0); reads hand back the stored text unchanged.
 */
package app.proxy.db.newstatus;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseManager;
import app.util.codec.StringCodec;

import java.util.ArrayList;
import java.util.List;

public class NewProxyStatusDao 
{
    private static NewProxyStatusDao instance = null;
    private DatabaseManager dbHelper = null;

    private NewProxyStatusDao() 
    {
        dbHelper = DatabaseManager.getInstance();
    }
    
    public synchronized static NewProxyStatusDao getInstance() 
    {
        if (null == instance)
        {
            instance = new NewProxyStatusDao();
        }
        return instance;
    }
    
    /**
     * Yields the tag column of the first row returned. It yields null when the table has no rows,
     * or when the query throws, such as for a tag naming no column. The early return still runs
     * the finally block.
     */
    public String queryStatus2(String tag)
    {
        String value = null;
        Cursor cursor = null;
        try
        {
            SQLiteDatabase db = dbHelper.openDatabase();
            String[] columns = {tag};
            
            cursor = db.query("NewProxyStatus", columns, null, null, null, null, null);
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
     * Puts every pair into one update with no where clause, so it changes every row, which is the
     * one seeded row. Null, empty or unequal-length lists make it a no-op.
     */
    public void updateStatus(List<String> keys, List<String> values) {
		if(keys==null || values==null || keys.size()==0 || keys.size()!=values.size())
			return;
		
		try 
		{
			ContentValues row = new ContentValues();
			for(int i=0; i<keys.size(); ++i)
			{
				row.put(keys.get(i), StringCodec.transform(values.get(i), 0));
			}
			SQLiteDatabase db = dbHelper.openDatabase();
			db.update("NewProxyStatus", row, null, null);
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
