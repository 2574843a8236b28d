/*
 * Holds one dynamic sticker row: row id, sort index, path, package name and plugin version.
 * Instances sort by index, and getLoader gives a lazily created loader for the path.
 */
package com.caltazo.dbmodule;

import android.support.annotation.WorkerThread;

import unnamed.Countable;
import unnamed.StickerFilterLoader;

public class DynamicStickerEntity implements Comparable{

    private Long rowId;

    private int index;

    private String path;

    private String packageName;

    private Integer pluginVersion;

    private Countable pathLoader;

    @Override
    public int compareTo(Object o) {
        return compareEntity((DynamicStickerEntity) o);
    }

    /**
     * synchronized, so concurrent callers get a single loader; it is built from the path at first
     * call, and a later setPath does not change it.
     */
    @WorkerThread
    public synchronized Countable getLoader() {
        if (pathLoader == null) {
            pathLoader = new StickerFilterLoader(path){};
        }
        return pathLoader;
    }

    /**
     * Orders by ascending index, so index 2 against index 5 gives -3; a null argument gives 1,
     * placing this entity after it.
     */
    public int compareEntity(DynamicStickerEntity o) {
        if (o != null) {
            return index - o.index;
        }
        return 1;
    }

    public DynamicStickerEntity(Long rowId, int index, String path,
            String packageName, Integer pluginVersion) {
        this.rowId = rowId;
        this.index = index;
        this.path = path;
        this.packageName = packageName;
        this.pluginVersion = pluginVersion;
    }

    public DynamicStickerEntity() {
    }

    public Long getRowId() {
        return this.rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Integer getPluginVersion() {
        return this.pluginVersion;
    }

    public void setPluginVersion(Integer pluginVersion) {
        this.pluginVersion = pluginVersion;
    }
}
