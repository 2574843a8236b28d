/*
 * Maps DynamicStickerEntity objects to rows of the DYNAMIC_STICKER table through greenDAO, with
 * the nullable row id as key. createTable and dropTable manage the schema, the bindValues
 * overloads write an entity into a statement, and the readEntity methods and readKey read columns
 * by fixed offsets. The column order is the same everywhere: id, index, path, package name, plugin
 * version.
 */
package com.caltazo.dbmodule;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class DynamicStickerDao extends AbstractDao<DynamicStickerEntity, Long> {

    public static final String TABLENAME = "DYNAMIC_STICKER";

    /**
     * Each Property's ordinal matches the cursor offset used when reading and is one less than the
     * bind index used when writing.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property index = new Property(1, int.class, "index", false, "INDEX");
        public final static Property path = new Property(2, String.class, "path", false, "PATH");
        public final static Property packageName = new Property(3, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property pluginVersion = new Property(4, Integer.class, "pluginVersion", false, "PLUGIN_VERSION");
    }

    public DynamicStickerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * ifNotExists adds IF NOT EXISTS, so creating the table again does not fail. INDEX is NOT NULL
     * and is read back as a primitive int; the other columns allow NULL.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DYNAMIC_STICKER\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: rowId
                "\"INDEX\" INTEGER NOT NULL ," + // 1: index
                "\"PATH\" TEXT," + // 2: path
                "\"PACKAGE_NAME\" TEXT," + // 3: packageName
                "\"PLUGIN_VERSION\" INTEGER);"); // 4: pluginVersion
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DYNAMIC_STICKER\"";
        db.execSQL(sql);
    }

    /**
     * Bindings are cleared first so a null field stays bound as NULL instead of keeping a value
     * from the entity written before; a null row id lets the database assign one.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DynamicStickerEntity entity) {
        stmt.clearBindings();

        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        stmt.bindLong(2, entity.getIndex());

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(4, packageName);
        }

        Integer pluginVersion = entity.getPluginVersion();
        if (pluginVersion != null) {
            stmt.bindLong(5, pluginVersion);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement; the two
     * must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DynamicStickerEntity entity) {
        stmt.clearBindings();

        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        stmt.bindLong(2, entity.getIndex());

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(4, packageName);
        }

        Integer pluginVersion = entity.getPluginVersion();
        if (pluginVersion != null) {
            stmt.bindLong(5, pluginVersion);
        }
    }

    /**
     * The key is column offset + 0; a NULL there is returned as null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * offset is where this table's columns start in the cursor, so five columns are read from
     * offset to offset + 4; plugin version stays null for a NULL column.
     */
    @Override
    public DynamicStickerEntity readEntity(Cursor cursor, int offset) {
        DynamicStickerEntity entity = new DynamicStickerEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.getInt(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4)
        );
        return entity;
    }

    /**
     * Overwrites all five fields of an existing entity from the same column layout.
     */
    @Override
    public void readEntity(Cursor cursor, DynamicStickerEntity entity, int offset) {
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIndex(cursor.getInt(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPackageName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPluginVersion(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
    }

    /**
     * Stores the row id the database assigned on insert in the entity and returns it as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(DynamicStickerEntity entity, long rowId) {
        entity.setRowId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DynamicStickerEntity entity) {
        if (entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    /**
     * A null row id means the entity has not been stored yet.
     */
    @Override
    public boolean hasKey(DynamicStickerEntity entity) {
        return entity.getRowId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
