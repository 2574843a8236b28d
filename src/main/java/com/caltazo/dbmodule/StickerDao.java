/*
 * DAO of the STICKER table. It creates the table with the shared resource columns and returns
 * Sticker objects for rows it reads. Binding and reading come from ResEntityDao.
 */
package com.caltazo.dbmodule;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

public class StickerDao extends ResEntityDao<Sticker> {

    public static final String TABLENAME = "STICKER";

    /**
     * greenDAO column metadata; ordinals 0 to 4 must match the bind indexes 1 to 5 and cursor
     * offsets in ResEntityDao.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property index = new Property(1, int.class, "index", false, "INDEX");
        public final static Property path = new Property(2, String.class, "path", false, "PATH");
        public final static Property packageName = new Property(3, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property pluginVersion = new Property(4, Integer.class, "pluginVersion", false, "PLUGIN_VERSION");
    }

    public StickerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, TABLENAME, ifNotExists);
    }

    @Override
    Sticker newEntity() {
        return new Sticker();
    }
}
