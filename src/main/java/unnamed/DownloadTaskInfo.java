/*
 * Holds the state of one download task and converts it to and from a database row. toContentValues
 * writes ten columns, and fromCursor reads the same ten column names back from the cursor's
 * current row. The names must match exactly on both sides, including the mixed-case downLoad_size.
 * The paused flag lives only in memory, because neither conversion reads or writes it.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

public class DownloadTaskInfo {

    private String taskId; //请求的taskId，与数据库对应
    private String baseUrl; //请求的原始链接
    private String realUrl; //请求的原始真实链接
    private String dirPath; //文件路径
    private String fileName; //文件名
    private long fileSize; //文件总大小
    private long downloadSize; //已下载文件大小
    private String tempFileName; //临时文件名
    private boolean loading; //是否正在下载
    private String processName; //所属进程名
    private boolean paused; // 是否被暂停

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getRealUrl() {
        return realUrl;
    }

    public void setRealUrl(String realUrl) {
        this.realUrl = realUrl;
    }

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public String getTempFileName() {
        return tempFileName;
    }

    public void setTempFileName(String tempFileName) {
        this.tempFileName = tempFileName;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Fills the caller's ContentValues in place and overwrites any entries that already use these
     * keys. The loading flag becomes the integer 1 or 0 so it can be stored in an integer column.
     */
    public void toContentValues(ContentValues values, String tableName) {
        values.put("task_id", getTaskId());
        values.put("base_url", getBaseUrl());
        values.put("real_url", getRealUrl());
        values.put("dir_path", getDirPath());
        values.put("file_name", getFileName());
        values.put("temp_file_name", getTempFileName());
        values.put("is_loading", isLoading() ? 1 : 0);
        values.put("file_size", getFileSize());
        values.put("downLoad_size", getDownloadSize());
        values.put("process_name", getProcessName());
    }

    /**
     * Reads from whichever row the cursor points at, so the caller must first move it onto a row.
     * Fields this method does not read, such as paused, keep their current values.
     */
    public void fromCursor(Cursor cursor, String tableName) {
        setTaskId(cursor.getString(cursor.getColumnIndex("task_id")));
        setBaseUrl(cursor.getString(cursor.getColumnIndex("base_url")));
        setRealUrl(cursor.getString(cursor.getColumnIndex("real_url")));
        setDirPath(cursor.getString(cursor.getColumnIndex("dir_path")));
        setFileName(cursor.getString(cursor.getColumnIndex("file_name")));
        setTempFileName(cursor.getString(cursor.getColumnIndex("temp_file_name")));
        // Any positive stored value counts as loading, so a 1 written by toContentValues reads
        // back as true and a 0 reads back as false.
        setLoading(cursor.getLong(cursor.getColumnIndex("is_loading")) > 0);
        setFileSize(cursor.getLong(cursor.getColumnIndex("file_size")));
        // This key must keep the same spelling as in toContentValues, or the lookup will not find
        // the column that was written.
        setDownloadSize(cursor.getLong(cursor.getColumnIndex("downLoad_size")));
        setProcessName(cursor.getString(cursor.getColumnIndex("process_name")));
    }
}
