/*
 * The common fields of a resource row, plus a reader over the file at its path that is opened
 * lazily. Subclasses pick the reader type through openResolver. getResolver opens the reader on
 * first use and caches it.
 */
package com.caltazo.dbmodule;

import unnamed.PluginResources;

/**
 * One installed resource package: a row of the STICKER, FILTER or TEMPLATE table (the columns of
 * DynamicStickerEntity). The package reader over the row's file is opened on first use.
 */
public abstract class ResEntity<R extends PluginResources> {

    /**
     * Null until the row is stored; ResEntityDao binds it only when set, so SQLite assigns the key
     * on insert.
     */
    private Long rowId;
    /**
     * Primitive, so it is 0 when never set and is always written to the NOT NULL column.
     */
    private int index;
    private String path;
    private String packageName;
    private Integer pluginVersion;
    private R resolver;

    abstract R openResolver(String path);

    /**
     * Synchronized, so concurrent first calls open only one reader. The reader is built from the
     * path at the first call, so changing the path later does not replace it. If openResolver
     * returns null, the next call tries again.
     */
    public synchronized R getResolver() {
        if (resolver == null) {
            resolver = openResolver(path);
        }
        return resolver;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Integer getPluginVersion() {
        return pluginVersion;
    }

    public void setPluginVersion(Integer pluginVersion) {
        this.pluginVersion = pluginVersion;
    }
}
