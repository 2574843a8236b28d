/*
 * The shared greenDAO mapping between ResEntity objects and a five-column table keyed by row id.
 * Subclasses supply the table name and newEntity. This class binds fields into statements, reads
 * cursor rows into new or given entities, and writes the generated row id back after an insert.
 * The column order in the create statement, the 1-based bind indexes and the cursor offsets must
 * stay in step.
 */
package com.caltazo.dbmodule;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The DAO of one resource table (STICKER, FILTER, TEMPLATE) in the shape of DynamicStickerDao:
 * "_id", "INDEX", "PATH", "PACKAGE_NAME", "PLUGIN_VERSION", in the order of each subclass's
 * Properties.
 */
public abstract class ResEntityDao<T extends ResEntity<?>> extends AbstractDao<T, Long> {

    ResEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * The "_id" INTEGER PRIMARY KEY column is the SQLite row id, so binding it as NULL lets SQLite
     * choose it. "INDEX" is quoted because it is an SQL keyword.
     */
    static void createTable(Database db, String table, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + table + "\" (" +
                "\"_id\" INTEGER PRIMARY KEY ,\"INDEX\" INTEGER NOT NULL ,\"PATH\" TEXT,\"PACKAGE_NAME\" TEXT,\"PLUGIN_VERSION\" INTEGER);");
    }

    /**
     * Supplies the concrete entity that readEntity fills.
     */
    abstract T newEntity();

    @Override
    protected final void bindValues(DatabaseStatement stmt, T entity) {
        // Clearing first means a null field is bound as NULL rather than keeping the value from
        // the previous entity on a reused statement.
        stmt.clearBindings();
        if (entity.getRowId() != null) {
            stmt.bindLong(1, entity.getRowId());
        }
        // index is a primitive, so it is always bound, as the NOT NULL column requires.
        stmt.bindLong(2, entity.getIndex());
        if (entity.getPath() != null) {
            stmt.bindString(3, entity.getPath());
        }
        if (entity.getPackageName() != null) {
            stmt.bindString(4, entity.getPackageName());
        }
        if (entity.getPluginVersion() != null) {
            stmt.bindLong(5, entity.getPluginVersion());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, T entity) {
        // Same binding as above, for an Android SQLiteStatement.
        stmt.clearBindings();
        if (entity.getRowId() != null) {
            stmt.bindLong(1, entity.getRowId());
        }
        stmt.bindLong(2, entity.getIndex());
        if (entity.getPath() != null) {
            stmt.bindString(3, entity.getPath());
        }
        if (entity.getPackageName() != null) {
            stmt.bindString(4, entity.getPackageName());
        }
        if (entity.getPluginVersion() != null) {
            stmt.bindLong(5, entity.getPluginVersion());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this row's columns; NULL gives a null key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public T readEntity(Cursor cursor, int offset) {
        // Builds the subclass's entity and fills it through the overload below.
        T entity = newEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, T entity, int offset) {
        // offset is where this row's five columns start in the cursor, 0 for a plain table query;
        // they are read in table order from offset to offset + 4.
        entity.setRowId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        // Read without a null check because the column is NOT NULL.
        entity.setIndex(cursor.getInt(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPackageName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPluginVersion(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(T entity, long rowId) {
        // Storing the new id in the entity gives it a key, so later updates and deletes of this
        // object hit the same row.
        entity.setRowId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(T entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getRowId() : null;
    }

    @Override
    public boolean hasKey(T entity) {
        // An entity with no row id counts as not yet stored.
        return entity.getRowId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
