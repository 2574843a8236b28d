/*
 * Each method catches and prints any exception, so callers see a failure only as a skipped save, a
 * null result or a shorter list. Every cursor is closed in a finally block.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velsania.download.provider.DownloadProvider;

import java.util.ArrayList;

/**
 * Stores download tasks through the content resolver at DownloadProvider.contentUri, keyed by
 * task_id.
 */
public class DownloadMessageDao implements MessageStore {

    private Context context;

    public DownloadMessageDao(Context context) {
        this.context = context;
    }

    @Override
    public void save(DownloadTaskInfo taskInfo) {
        ContentValues contentValues = new ContentValues();
        // The same download_message name is passed to fromCursor when reading rows back.
        taskInfo.toContentValues(contentValues, "download_message");

        String taskId = taskInfo.getTaskId();
        try {
            // Upsert: look the id up first, then insert a new row or update the rows whose task_id
            // matches.
            DownloadTaskInfo localMsg = findByTaskId(taskId);
            // Null also comes back when the lookup query failed, and in that case an insert is
            // tried.
            if (localMsg == null) {
                context.getContentResolver().insert(
                        DownloadProvider.contentUri, contentValues);
            } else {
                context.getContentResolver().update(
                        DownloadProvider.contentUri,
                        contentValues,
                        "task_id" + " = ?", new String[]{taskId});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public DownloadTaskInfo findByTaskId(String taskId) {

        StringBuilder where = new StringBuilder();
        where.append("task_id");
        where.append(" = ?");

        Cursor c = null;
        try {
            c = context.getContentResolver().query(
                    DownloadProvider.contentUri,
                    null, where.toString(), new String[]{taskId}, null);

            // Only the first matching row is read. A null cursor or an empty result falls through
            // to return null.
            if (c != null && c.moveToFirst()) {
                DownloadTaskInfo taskInfo = new DownloadTaskInfo();
                taskInfo.fromCursor(c, "download_message");
                return taskInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    @Override
    public ArrayList<DownloadTaskInfo> findAll() {

        ArrayList<DownloadTaskInfo> taskInfos = new ArrayList<>();
        Cursor c = null;
        try {
            c = context.getContentResolver().query(
                    DownloadProvider.contentUri,
                    null, null, null, null);

            // Walks the rows from first to last. A null or empty cursor leaves the list empty, not
            // null.
            if (c != null && c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    DownloadTaskInfo taskInfo = new DownloadTaskInfo();
                    taskInfo.fromCursor(c, "download_message");
                    taskInfos.add(taskInfo);
                    c.moveToNext();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // If an exception stops the walk midway, the rows read before it are still returned.
        return taskInfos;
    }
}
