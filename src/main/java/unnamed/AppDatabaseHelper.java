package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.collect.AnalyticsTracker;
import com.utils.sdk.SdkLog;

public class AppDatabaseHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = com.collect.Strings.decode("");
	private Context appContext = null;
	private SQLiteQueryBuilder queryBuilder = null;
	private boolean keepExisting = true;
	private static AppDatabaseHelper instance = null;

	private AppDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, 1);
		appContext = context.getApplicationContext();

		if (SdkLog.isDebugEnabled()) {
			SdkLog.debug(AnalyticsTracker.TAG, com.collect.Strings.decode(""));
		}
		try {
			queryBuilder = new SQLiteQueryBuilder();
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
			} catch (Exception e) {
				e.printStackTrace();
				db = getReadableDatabase();
			}

			if (!keepExisting) {
				if (db != null) {
					db.close();
				}
				appContext.deleteDatabase(DATABASE_NAME);
				db = getWritableDatabase();
			}
		} catch (Exception e) {
			if (SdkLog.isDebugEnabled()) {
				SdkLog.error(AnalyticsTracker.TAG, com.collect.Strings.decode(""), e);
			}
		}
	}

	public static AppDatabaseHelper getInstance(Context context) {
		ensureInstance(context);
		return instance;
	}

    private static void ensureInstance(Context context) {
        synchronized (AppDatabaseHelper.class) {
            if (instance == null) {
                Context aContext = null;
                if (context != null) {
                    aContext = context.getApplicationContext();
                }
                instance = new AppDatabaseHelper(aContext);
            }
        }
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (SdkLog.isDebugEnabled()) {
			SdkLog.debug(AnalyticsTracker.TAG, com.collect.Strings.decode(""));
		}

		db.beginTransaction();
		try {
            if (SdkLog.isDebugEnabled()) {
                SdkLog.debug(AnalyticsTracker.TAG, com.collect.Strings.decode(""));
            }

			String sql = com.collect.Strings.decode("");
			if (SdkLog.isDebugEnabled()) {
				SdkLog.debugWithPrefix(AnalyticsTracker.TAG, com.collect.Strings.decode(""), com.collect.Strings.decode(""), com.collect.Strings.decode(""), com.collect.Strings.decode(""));
			}
			db.execSQL(sql);

			// 迁移数据库以达到最新数据库版本
			int oldVersion = db.getVersion();
			int newVersion = 1;
			migrateVersions(db, oldVersion, newVersion);

			db.setVersion(newVersion);

            if (SdkLog.isDebugEnabled()) {
                SdkLog.debug(AnalyticsTracker.TAG, com.collect.Strings.decode(""));
            }
			db.setTransactionSuccessful();
		} catch (Exception e) {
			if (SdkLog.isDebugEnabled()) {
				SdkLog.errorWithPrefix(AnalyticsTracker.TAG, com.collect.Strings.decode(""), e.getMessage());
			}
		} finally {
			if (db.inTransaction()) {
				try {
					db.endTransaction();
				} catch (Exception e) {
					// ignore
				}
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 迁移数据库
		migrateVersions(db, oldVersion, newVersion);
	}

	private void migrateVersions(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (SdkLog.isDebugEnabled()) {
			SdkLog.debugWithPrefix(AnalyticsTracker.TAG, com.collect.Strings.decode("") + oldVersion, com.collect.Strings.decode("") + newVersion + com.collect.Strings.decode(""));
		}

		// 处理并检查错误
		if (oldVersion < 1 || oldVersion > newVersion || newVersion > 1) {
			return;
		}
		// 如果数据库处于相同状态，无需更新
		if (oldVersion == newVersion) {
			return;
		}

		for (int i = oldVersion; i < newVersion;) {
			int nextver = i + 1;
			if (i == 1) {
				upgradeToVersion2(db, nextver);
			} else if (i == 2) {
				upgradeToVersion3(db, nextver);
			}
			i = nextver;
		}
	}

	private void upgradeToVersion2(SQLiteDatabase db, int newVersion) {
	}

	private void upgradeToVersion3(SQLiteDatabase db, int newVersion) {

	}

	public int updateRows(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
		int ret = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			db.beginTransaction();
			ret = db.update(tableName, values, whereClause, whereArgs);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			if (SdkLog.isDebugEnabled()) {
				SdkLog.errorWithPrefix(AnalyticsTracker.TAG, com.collect.Strings.decode(""), tableName, com.collect.Strings.decode(""), whereClause + com.collect.Strings.decode(""), e.getMessage());
			}
		} finally {
			if (db != null) {
				if (db.inTransaction()) {
					try {
						db.endTransaction();
					} catch (Exception e) {
						// ignore
					}
				}
			}
		}
		return ret;
	}

	public int deleteRows(String tableName, String whereClause, String[] whereArgs) {
		int ret = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			db.beginTransaction();
			ret = db.delete(tableName, whereClause, whereArgs);
			db.setTransactionSuccessful();
		} catch (Exception e) {
            if (SdkLog.isDebugEnabled()) {
                SdkLog.errorWithPrefix(AnalyticsTracker.TAG, com.collect.Strings.decode(""),
                        (tableName + com.collect.Strings.decode("") + whereClause + com.collect.Strings.decode("") + e.getMessage()));
            }
		} finally {
			if (db != null) {
				if (db.inTransaction()) {
					try {
						db.endTransaction();
					} catch (Exception e) {
						// ignore
					}
				}
			}
		}
		return ret;
	}

	public Cursor queryRows(String tableName, String[] columns, String whereClause, String[] whereArgs, String groupBy, String having, String orderBy) {
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			return db.query(tableName, columns, whereClause, whereArgs, groupBy, having, orderBy);
		} catch (SQLException e) {
			if (SdkLog.isDebugEnabled()) {
				SdkLog.errorWithPrefix(AnalyticsTracker.TAG, com.collect.Strings.decode(""), tableName, com.collect.Strings.decode(""), whereClause, com.collect.Strings.decode(""), e.getMessage());
			}
            return null;
		} catch (IllegalStateException e) {
			if (SdkLog.isDebugEnabled()) {
				SdkLog.errorWithPrefix(AnalyticsTracker.TAG, com.collect.Strings.decode(""), tableName, com.collect.Strings.decode(""), whereClause, com.collect.Strings.decode(""), e.getMessage());
			}
            return null;
		} catch (Exception e) {
			if (SdkLog.isDebugEnabled()) {
				SdkLog.errorWithPrefix(AnalyticsTracker.TAG, com.collect.Strings.decode(""), tableName, com.collect.Strings.decode(""), whereClause, com.collect.Strings.decode(""), e.getMessage());
			}
            return null;
		}
	}

	public Cursor queryRowsWithLimit(String tableName, String[] columns, String whereClause, String[] whereArgs, String groupBy, String having, String orderBy, String limit) {
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			return db.query(tableName, columns, whereClause, whereArgs, groupBy, having, orderBy, limit);
		} catch (SQLException e) {
			if (SdkLog.isDebugEnabled()) {
				SdkLog.errorWithPrefix(AnalyticsTracker.TAG, com.collect.Strings.decode(""), tableName, com.collect.Strings.decode(""), whereClause, com.collect.Strings.decode(""), e.getMessage());
			}
            return null;
		} catch (IllegalStateException e) {
			if (SdkLog.isDebugEnabled()) {
				SdkLog.errorWithPrefix(AnalyticsTracker.TAG, com.collect.Strings.decode(""), tableName, com.collect.Strings.decode(""), whereClause, com.collect.Strings.decode(""), e.getMessage());
			}
            return null;
		} catch (Exception e) {
			if (SdkLog.isDebugEnabled()) {
				SdkLog.errorWithPrefix(AnalyticsTracker.TAG, com.collect.Strings.decode(""), tableName, com.collect.Strings.decode(""), whereClause, com.collect.Strings.decode(""), e.getMessage());
			}
            return null;
		}
	}
}
