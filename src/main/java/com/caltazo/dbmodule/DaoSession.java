/*
 * Gives one database session that owns a DAO for each of four entity types. The constructor clones
 * each DAO's config from the supplied map, gives the clone an identity scope of the requested
 * type, builds the DAO on it and registers it under its entity class. This way sessions made from
 * the same map do not share identity scopes. The map must contain all four DAO classes, or the
 * clone call throws NullPointerException.
 */
package com.caltazo.dbmodule;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig stickerDaoConfig;
    private final DaoConfig dynamicStickerDaoConfig;
    private final DaoConfig templateDaoConfig;
    private final DaoConfig filterDaoConfig;

    private final StickerDao stickerDao;
    private final DynamicStickerDao dynamicStickerDao;
    private final TemplateDao templateDao;
    private final FilterDao filterDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);
        stickerDaoConfig = daoConfigMap.get(StickerDao.class).clone();
        stickerDaoConfig.initIdentityScope(type);
        dynamicStickerDaoConfig = daoConfigMap.get(DynamicStickerDao.class).clone();
        dynamicStickerDaoConfig.initIdentityScope(type);
        templateDaoConfig = daoConfigMap.get(TemplateDao.class).clone();
        templateDaoConfig.initIdentityScope(type);
        filterDaoConfig = daoConfigMap.get(FilterDao.class).clone();
        filterDaoConfig.initIdentityScope(type);

        stickerDao = new StickerDao(stickerDaoConfig, this);
        dynamicStickerDao = new DynamicStickerDao(dynamicStickerDaoConfig, this);
        templateDao = new TemplateDao(templateDaoConfig, this);
        filterDao = new FilterDao(filterDaoConfig, this);

        // Registration maps each entity class to its DAO so that AbstractDaoSession's generic
        // entity methods route to the right DAO.
        registerDao(Sticker.class, stickerDao);
        registerDao(DynamicStickerEntity.class, dynamicStickerDao);
        registerDao(Template.class, templateDao);
        registerDao(Filter.class, filterDao);
    }
    
    public StickerDao getStickerDao() {
        return stickerDao;
    }

    public DynamicStickerDao getDynamicStickerDao() {
        return dynamicStickerDao;
    }

    public TemplateDao getTemplateDao() {
        return templateDao;
    }

    public FilterDao getFilterDao() {
        return filterDao;
    }

}
