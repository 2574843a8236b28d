/*
 * SQLite helper for the single download_message table at version 1. The four methods are thin
 * wrappers that open the readable or writable database on each call and pass their arguments
 * straight to query, insert, delete and update on the table the caller names.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The download records' database behind DownloadProvider: table "download_message" with the
 * columns of DownloadTaskInfo.toContentValues.
 */
public class DownloadDatabaseHelper extends SQLiteOpenHelper {

    public DownloadDatabaseHelper(Context context) {
        // Version 1 with a null cursor factory, so plain SQLiteCursors are returned.
        super(context, "download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // task_id is UNIQUE, so inserting a second row with the same task_id fails instead of
        // adding a duplicate.
        db.execSQL("CREATE TABLE download_message (_id INTEGER PRIMARY KEY AUTOINCREMENT, task_id TEXT UNIQUE, base_url TEXT,"
                + " real_url TEXT, dir_path TEXT, file_name TEXT, temp_file_name TEXT, is_loading INTEGER, file_size INTEGER,"
                + " downLoad_size INTEGER, process_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor queryRecords(String table, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No group-by or having clause is passed; the caller owns the returned cursor and must
        // close it.
        return getReadableDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    public long insertRecord(String table, ContentValues values) {
        // Returns the new row id, or -1 when the insert fails, for example on a duplicate task_id.
        return getWritableDatabase().insert(table, null, values);
    }

    public int deleteRecords(String table, String selection, String[] selectionArgs) {
        // Returns the number of rows deleted; a null selection deletes every row.
        return getWritableDatabase().delete(table, selection, selectionArgs);
    }

    public int updateRecords(String table, ContentValues values, String selection, String[] selectionArgs) {
        // Returns the number of rows changed, 0 when none match.
        return getWritableDatabase().update(table, values, selection, selectionArgs);
    }
}
