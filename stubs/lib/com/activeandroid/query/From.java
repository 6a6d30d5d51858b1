// Small replacement of ActiveAndroid's From (doing the real work over Android's SQLite), written from the
// app's callers: the WHERE/ORDER BY/LIMIT part of a Select or Delete, run on ActiveAndroid's database; rows
// come back as new instances of the model class.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public final class From {
    private final Class<? extends Model> mType;
    private final boolean mDelete;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<String> mArgs = new ArrayList<>();
    private String mOrderBy;
    private String mLimit;

    From(Class<? extends Model> type, boolean delete) {
        mType = type;
        mDelete = delete;
    }

    /** Adds a clause with '?' placeholders; a second where() is joined with AND. */
    public From where(String clause, Object... args) {
        return and(clause, args);
    }

    public From and(String clause, Object... args) {
        if (mWhere.length() > 0) {
            mWhere.append(" AND ");
        }
        mWhere.append('(').append(clause).append(')');
        for (Object arg : args) {
            if (arg instanceof Boolean) {
                mArgs.add((Boolean) arg ? "1" : "0");
            } else if (arg instanceof Model) {
                mArgs.add(String.valueOf(((Model) arg).getId()));
            } else {
                mArgs.add(String.valueOf(arg));
            }
        }
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        mLimit = String.valueOf(limit);
        return this;
    }

    private String tail() {
        StringBuilder sql = new StringBuilder(" FROM \"").append(TableInfo.get(mType).getTableName()).append('"');
        if (mWhere.length() > 0) {
            sql.append(" WHERE ").append(mWhere);
        }
        if (mOrderBy != null) {
            sql.append(" ORDER BY ").append(mOrderBy);
        }
        if (mLimit != null) {
            sql.append(" LIMIT ").append(mLimit);
        }
        return sql.toString();
    }

    private Cursor query(String sql) {
        return ActiveAndroid.getDatabase().rawQuery(sql, mArgs.toArray(new String[0]));
    }

    /** The matching rows for a Select; for a Delete it deletes them and returns null. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        if (mDelete) {
            // Unlike ActiveAndroid, no content-change notification is sent after this delete.
            ActiveAndroid.execSQL("DELETE" + tail(), mArgs.toArray());
            return null;
        }
        List<T> result = new ArrayList<>();
        Cursor cursor = query("SELECT *" + tail());
        try {
            Constructor<? extends Model> constructor = mType.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                // A new instance is built for every row; ActiveAndroid returns the instance from
                // its entity cache when one with that id is already loaded.
                Model model = constructor.newInstance();
                model.loadFromCursor(cursor);
                result.add((T) model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot create " + mType.getName(), e);
        } finally {
            cursor.close();
        }
        return result;
    }

    public <T extends Model> T executeSingle() {
        limit(1);
        List<T> result = execute();
        return result == null || result.isEmpty() ? null : result.get(0);
    }

    public boolean exists() {
        return count() > 0;
    }

    public int count() {
        Cursor cursor = query("SELECT COUNT(*)" + tail());
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
