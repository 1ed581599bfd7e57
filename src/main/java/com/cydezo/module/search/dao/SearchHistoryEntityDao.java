/*
 * Maps SearchHistory objects to and from the SEARCH_HISTORY table for greenDAO. The two bindValues
 * methods write the id and keyword into statements. readKey and the two readEntity methods build
 * values from cursor columns. updateKeyAfterInsert hands the new row id back to the entity.
 * Columns run _id then KEYWORD, matching property ordinals 0 and 1 and bind indexes 1 and 2.
 */
package com.cydezo.module.search.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO of the SEARCH_HISTORY table: an autoincrement id and the keyword. */
public class SearchHistoryEntityDao extends AbstractDao<SearchHistory, Long> {

    public static final String TABLENAME = "SEARCH_HISTORY";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Keyword = new Property(1, String.class, "keyword", false, "KEYWORD");
    }

    public SearchHistoryEntityDao(DaoConfig config, SearchDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, as DaoManager calls it, the statement fails if the table already
        // exists.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"SEARCH_HISTORY\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "\"KEYWORD\" TEXT);");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, SearchHistory entity) {
        // Bindings are cleared first, so a reused statement does not keep an earlier entity's
        // keyword when this one's is null. A null id leaves column 1 unbound, and SQLite then
        // assigns the row id itself.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String keyword = entity.getKeyword();
        if (keyword != null) {
            stmt.bindString(2, keyword);
        }
    }

    /**
     * Binds the same values as the method above, for the platform statement type; the two must
     * stay in step.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, SearchHistory entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String keyword = entity.getKeyword();
        if (keyword != null) {
            stmt.bindString(2, keyword);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor. A NULL id reads as null, not
        // 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected SearchHistory readEntity(Cursor cursor, int offset) {
        return new SearchHistory(cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected void readEntity(Cursor cursor, SearchHistory entity, int offset) {
        // Only the id is refreshed here. The keyword has no setter, so reading into an existing
        // entity keeps its keyword as it was.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
    }

    @Override
    protected Long updateKeyAfterInsert(SearchHistory entity, long rowId) {
        // After an insert, the SQLite row id becomes the entity's id; the first row in a new table
        // gets 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(SearchHistory entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(SearchHistory entity) {
        // An entity without an id is treated as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
