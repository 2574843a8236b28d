/*
 * Exposes a table of download records to other components through a ContentProvider.
 * initAuthority() registers the authority's download_info path with the shared UriMatcher and
 * builds contentUri. Until it runs no uri matches, and every query, insert, delete and update
 * falls through to null or 0. A matched uri maps to the download_message table, whose work is
 * passed to DownloadDatabaseHelper. Any exception there is printed and turned into that same null
 * or 0 result.
 */
package com.velsania.download.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.velsania.download.DLDownLoadManager;

import unnamed.DownloadDatabaseHelper;

/**
 * 提供下载记录的 ContentProvider
 */
public class DownloadProvider extends ContentProvider {

    /**
     * Default authority, replaced by initAuthority; the matcher only ever uses the value passed
     * there.
     */
    private static String authority = "com.velsania.download.provider.DownloadProvider";

    /**
     * Stays null until initAuthority runs.
     */
    public static Uri contentUri; // 下载的记录的通讯路径

    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private DownloadDatabaseHelper database; // 操作数据库的辅助类

    /**
     * This is static, so it has to run before the provider is used. Each call adds another
     * authority under the same match code 1, while contentUri follows the last call.
     */
    public static void initAuthority(String authority) {
        if (DLDownLoadManager.DEBUG) Log.d("DLDownLoad", "init: " + authority);

        DownloadProvider.authority = authority;
        uriMatcher.addURI(DownloadProvider.authority, "download_info", 1);
        contentUri = new Uri.Builder().scheme("content").authority(DownloadProvider.authority).appendPath("download_info").build();
    }

    @Override
    public boolean onCreate() {
        // The database helper is made here, and returning true reports that the provider loaded.
        database = new DownloadDatabaseHelper(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        String tableName = null;

        switch (uriMatcher.match(uri)) {
            case 1:
                tableName = "download_message";
                break;
        }

        if (tableName != null) {
            try {
                // Returns the helper's cursor; an exception gives null, the same as an unmatched
                // uri.
                return database.queryRecords(tableName, projection, selection, selectionArgs, sortOrder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        String tableName = null;

        switch (uriMatcher.match(uri)) {
            case 1:
                tableName = "download_message";
                break;
        }

        if (tableName != null) {
            try {

                // Success returns the uri that was passed in, not one naming the new row; a result
                // of 0 or less gives null.
                if (database.insertRecord(tableName, values) > 0) return uri;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        String tableName = null;

        switch (uriMatcher.match(uri)) {
            case 1:
                tableName = "download_message";
                break;
        }

        if (tableName != null) {
            try {
                // Returns the helper's count of deleted rows, or 0 when it throws.
                return database.deleteRecords(tableName, selection, selectionArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        String tableName = null;

        switch (uriMatcher.match(uri)) {
            case 1:
                tableName = "download_message";
                break;
        }

        if (tableName != null) {
            try {
                // Returns the helper's count of changed rows; an exception and an unmatched uri
                // both give 0, so callers cannot tell them apart.
                return database.updateRecords(tableName, values, selection, selectionArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // No MIME type is reported for any uri.
        return null;
    }
}
