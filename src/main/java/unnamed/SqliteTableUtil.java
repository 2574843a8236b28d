/*
 * Decides whether a SQLite table needs to be created or rebuilt to match a TableSchema.
 * tableExists counts matching entries in sqlite_master, and checkTableSchema then compares the
 * live table's column count and column names with the schema.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SqliteTableUtil {
    /**
     * Returns true when the table is missing or its columns differ from the schema, and false when
     * they match or the query returns no cursor. For example, a three-column schema against a
     * three-column table with one renamed column passes the count check, but the renamed column
     * gets index -1, so the result is true.
     */
    public static boolean checkTableSchema(SQLiteDatabase db, unnamed.TableSchema tableSchema) {
        Cursor cursor = null;
        boolean recreateTable = false;
        if (tableExists(db, tableSchema.tableName)) {
            // The query is used only to expose the table's column names through the cursor.
            cursor = db.rawQuery("select * from " + tableSchema.tableName, null);
            if (cursor == null) {
                return false;
            }
            try {
                int count = tableSchema.getColumnCount();

                if (cursor.getColumnCount() != count) {
                    // 表结构已经改变了，需要重新构建表
                    recreateTable = true;
                } else {
                    // schema中的Column数目与db中的column数目相同
                    // 但是需要对比column name是否相同
                    for (int i = 0; i < count; i++) {
                        String columnName = cursor.getColumnName(i);
                        if (tableSchema.getColumnIndex(columnName) == -1) {
                            recreateTable = true;
                            break;
                        }
                    }
                }

                return recreateTable;

            } finally {
                cursor.close();
            }

        }

        // 表不存在，需要构建表
        return true;
    }

    public static boolean tableExists(SQLiteDatabase db, String tableName) {
        if (null == tableName || null == db || !db.isOpen()) {
            return false;
        }
        Cursor cursor = null;
        int count = 0;
        try {
            // Passing type and name as bound arguments keeps the table name out of the SQL text.
            cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[]{"table", tableName});
            if (!cursor.moveToFirst()) {
                return false;
            }
            count = cursor.getInt(0);
        } catch (Exception e) {
            ExceptionLogger.log(e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return count > 0;
    }
}
