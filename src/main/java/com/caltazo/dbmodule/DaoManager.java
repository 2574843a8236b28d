/*
 * Holds one process-wide greenDAO session over the SQLite file "res.db", schema version 1. The
 * constructor opens the database at once through an SQLiteOpenHelper, which creates the four
 * resource tables the first time. It then registers a DaoConfig for each DAO class and builds the
 * session with a session identity scope. init builds the manager, and getInstance builds it from
 * the application when init has not run yet.
 */
package com.caltazo.dbmodule;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.common.MyApplication;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the resource database (tables STICKER, FILTER, TEMPLATE, DYNAMIC_STICKER) and holds its
 * greenDAO session.
 */
public class DaoManager {

    /**
     * Guarded by the class lock through the two synchronized static methods.
     */
    private static DaoManager instance;

    private final DaoSession session;

    private DaoManager(Context context) {
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, "res.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Runs once, when the file is first created; the true flag adds IF NOT EXISTS, so
                // a table that already exists is left alone.
                Database database = new StandardDatabase(db);
                StickerDao.createTable(database, true);
                FilterDao.createTable(database, true);
                TemplateDao.createTable(database, true);
                DynamicStickerDao.createTable(database, true);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Opens, and on first run creates, the database on the calling thread, so constructing the
        // manager does disk work.
        Database db = new StandardDatabase(helper.getWritableDatabase());
        // A DAO class left out of this map has no DaoConfig in the session.
        Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> configs = new HashMap<>();
        configs.put(StickerDao.class, new DaoConfig(db, StickerDao.class));
        configs.put(FilterDao.class, new DaoConfig(db, FilterDao.class));
        configs.put(TemplateDao.class, new DaoConfig(db, TemplateDao.class));
        configs.put(DynamicStickerDao.class, new DaoConfig(db, DynamicStickerDao.class));
        // With a session identity scope, rows loaded by key through this session come back as the
        // same cached objects.
        session = new DaoSession(db, IdentityScopeType.Session, configs);
    }

    /**
     * Called by the application at start; the database lives in that context's data folder.
     */
    public static synchronized void init(Context context) {
        // A second call replaces the manager with a new session over a new helper; objects taken
        // from the old session keep the old one.
        instance = new DaoManager(context);
    }

    public static synchronized DaoManager getInstance() {
        // Falls back to the application context when init was never called.
        if (instance == null) {
            init(MyApplication.getInstance());
        }
        return instance;
    }

    public DaoSession getSession() {
        return session;
    }
}
