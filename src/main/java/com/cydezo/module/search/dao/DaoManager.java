/*
 * Keeps one process-wide DaoManager, built with double-checked locking on the class. search.db
 * opens lazily on the first getDaoSession call. A new database file gets its SEARCH_HISTORY table
 * from the DAO's createTable. The writable database is then wrapped in one SearchDaoSession that
 * every later caller shares.
 */
package com.cydezo.module.search.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cydezo.biz.core.base.BaseApplication;

import org.greenrobot.greendao.database.StandardDatabase;

/** Opens the search database once and hands out its DAO session. */
public class DaoManager {
    private static final String DB_NAME = "search.db";
    private static final int DB_VERSION = 1;
    /**
     * volatile, so no thread sees a partly built instance between the two null checks.
     */
    private static volatile DaoManager instance;
    private SearchDaoSession daoSession;

    public static DaoManager getInstance() {
        if (instance == null) {
            synchronized (DaoManager.class) {
                if (instance == null) {
                    instance = new DaoManager();
                }
            }
        }
        return instance;
    }

    /**
     * synchronized, so two first callers on different threads cannot open two sessions.
     */
    public synchronized SearchDaoSession getDaoSession() {
        if (daoSession == null) {
            Context context = BaseApplication.getContext();
            SQLiteOpenHelper helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    SearchHistoryEntityDao.createTable(new StandardDatabase(db), false);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            // getWritableDatabase opens the file on the calling thread and runs onCreate when the
            // file is new.
            daoSession = new SearchDaoSession(new StandardDatabase(helper.getWritableDatabase()));
        }
        return daoSession;
    }
}
