package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.collect.AnalyticsTracker;
import com.collect.StringDecoder;
import com.utils.sdk.SdkLog;

import java.util.ArrayList;
import java.util.List;

public class RecordDao extends BaseDao<QueuedEvent> {

    static final String TABLE_NAME = StringDecoder.decode("");
    static final String CREATE_SQL = StringDecoder.decode("");

    private static RecordDao instance;

    private RecordDao(Context context) {
        super(context);
    }

    static RecordDao getInstance(Context context) {
        if (instance == null) {
            synchronized (RecordDao.class) {
                if (instance == null) {
                    instance = new RecordDao(context);
                }
            }
        }
        return instance;
    }

    public synchronized long insert(QueuedEvent record) {
        if (record == null) {
            return -1;
        }
        SQLiteDatabase db = null;
        try {
            db = database.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put(StringDecoder.decode(""), record.getType());
            values.put(StringDecoder.decode(""), record.getData());
            values.put(StringDecoder.decode(""), record.getStatus());
            values.put(StringDecoder.decode(""), System.currentTimeMillis());
            long id = db.insert(TABLE_NAME, null, values);
            db.setTransactionSuccessful();
            SdkLog.debugWithPrefix(AnalyticsTracker.TAG, StringDecoder.decode("") + record.getData());
            return id;
        } catch (Exception e) {
            SdkLog.error(AnalyticsTracker.TAG, StringDecoder.decode(""), e);
        } finally {
            try {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception ignore) {
            }
        }
        return -2;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public List<QueuedEvent> query(String where, String[] args, String order, int limit) {
        List<QueuedEvent> events = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (limit > 0) {
                cursor = database.queryRowsWithLimit(TABLE_NAME, null, where, args, null, null, order, limit + "");
            } else {
                cursor = database.queryRows(TABLE_NAME, null, where, args, null, null, order);
            }
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    QueuedEvent event = new QueuedEvent();
                    event.setId(cursor.getLong(cursor.getColumnIndex(StringDecoder.decode(""))));
                    event.setType(cursor.getInt(cursor.getColumnIndex(StringDecoder.decode(""))));
                    event.setData(cursor.getString(cursor.getColumnIndex(StringDecoder.decode(""))));
                    event.setStatus(cursor.getInt(cursor.getColumnIndex(StringDecoder.decode(""))));
                    event.setTime(cursor.getLong(cursor.getColumnIndex(StringDecoder.decode(""))));
                    events.add(event);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if (SdkLog.isDebugEnabled()) {
                SdkLog.error(StringDecoder.decode(""), e);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return events;
    }

    synchronized boolean updateType(long id, int status) {
        ContentValues values = new ContentValues();
        values.put(StringDecoder.decode(""), status);
        int affect = database.updateRows(getTableName(), values, StringDecoder.decode(""), new String[]{"" + id});
        return affect > 0;
    }

}
