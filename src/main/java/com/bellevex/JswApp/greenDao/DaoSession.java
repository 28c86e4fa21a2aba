/*
 * Gives one session its own DAO for each table. The constructor copies the master's per-DAO
 * configs, sets their identity scope, builds the DAOs and registers them by entity class so the
 * session's generic calls can find them. clear empties both caches.
 */
package com.bellevex.JswApp.greenDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.bellevex.JswApp.entity.DownLoadEntity;
import com.bellevex.JswApp.entity.RecordProgressEntity;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig downLoadEntityDaoConfig;
    private final DaoConfig recordProgressEntityDaoConfig;

    private final DownLoadEntityDao downLoadEntityDao;
    private final RecordProgressEntityDao recordProgressEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so this session's cache stays apart from other sessions built by
        // the same master. An unregistered DAO class makes get return null, and clone then throws
        // a NullPointerException.
        downLoadEntityDaoConfig = daoConfigMap.get(DownLoadEntityDao.class).clone();
        downLoadEntityDaoConfig.initIdentityScope(type);

        recordProgressEntityDaoConfig = daoConfigMap.get(RecordProgressEntityDao.class).clone();
        recordProgressEntityDaoConfig.initIdentityScope(type);

        downLoadEntityDao = new DownLoadEntityDao(downLoadEntityDaoConfig, this);
        recordProgressEntityDao = new RecordProgressEntityDao(recordProgressEntityDaoConfig, this);

        registerDao(DownLoadEntity.class, downLoadEntityDao);
        registerDao(RecordProgressEntity.class, recordProgressEntityDao);
    }

    /**
     * Once the cached entities are dropped, later loads read from the database again.
     */
    public void clear() {
        downLoadEntityDaoConfig.clearIdentityScope();
        recordProgressEntityDaoConfig.clearIdentityScope();
    }

    public DownLoadEntityDao getDownLoadEntityDao() {
        return downLoadEntityDao;
    }

    public RecordProgressEntityDao getRecordProgressEntityDao() {
        return recordProgressEntityDao;
    }
}
