/*
 * Wraps one database and registers a single SearchHistoryEntityDao under SearchHistory. The
 * session's generic insert, load and delete calls for that class reach this DAO.
 */
package com.cydezo.module.search.dao;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/** The search database's DAO session. */
public class SearchDaoSession extends AbstractDaoSession {
    private final SearchHistoryEntityDao searchHistoryEntityDao;

    public SearchDaoSession(Database db) {
        super(db);
        DaoConfig config = new DaoConfig(db, SearchHistoryEntityDao.class);
        searchHistoryEntityDao = new SearchHistoryEntityDao(config, this);
        // Without this registration, session calls keyed by SearchHistory would find no DAO.
        registerDao(SearchHistory.class, searchHistoryEntityDao);
    }

    public SearchHistoryEntityDao getSearchHistoryEntityDao() {
        return searchHistoryEntityDao;
    }
}
