package unnamed;

import android.content.Context;

import com.collect.StringDecoder;

import java.util.List;

abstract class BaseDao<T> {

    protected AppDatabaseHelper database;


    abstract public String getTableName();

    protected BaseDao(Context context) {
        database = AppDatabaseHelper.getInstance(context);
    }

    public List<T> queryWithLimit(int limit) {
        return query(null, null, StringDecoder.decode(""), limit);
    }

    public abstract List<T> query(String selection, String[] selectionArgs, String orderBy, int limit);


    synchronized boolean deleteById(long id) {
        if (id >= 0) {
            return database.deleteRows(getTableName(), StringDecoder.decode(""), new String[]{id + ""}) > 0;
        }
        return false;
    }
}
