// Small replacement of ActiveAndroid's Model (doing the real work over Android's SQLite), written from the
// app's callers: a row of the table named by the subclass's @Table; its @Column fields (the superclasses'
// too) are read and written by reflection. Subclasses need a no-arg constructor.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.query.Select;

import java.lang.reflect.Field;
import java.util.Map;

public abstract class Model {
    private Long mId = null;

    public Model() {
    }

    public final Long getId() {
        return mId;
    }

    /** Inserts the row, or updates it when it has an id already; returns the id. */
    public final Long save() {
        TableInfo info = TableInfo.get(getClass());
        ContentValues values = new ContentValues();
        try {
            // Only int, long, boolean, float, double and String fields, boxed or not, come through
            // here; ActiveAndroid also stores types such as dates, enums and related models.
            for (Map.Entry<Field, String> column : info.getColumns().entrySet()) {
                Object value = column.getKey().get(this);
                String name = column.getValue();
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Integer) {
                    values.put(name, (Integer) value);
                } else if (value instanceof Long) {
                    values.put(name, (Long) value);
                } else if (value instanceof Float) {
                    values.put(name, (Float) value);
                } else if (value instanceof Double) {
                    values.put(name, (Double) value);
                } else {
                    values.put(name, (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        ActiveAndroid.log("save " + info.getTableName() + " " + values);
        if (mId == null) {
            // Unlike ActiveAndroid, the save here adds nothing to an entity cache and sends no
            // content-change notification.
            mId = ActiveAndroid.getDatabase().insert('"' + info.getTableName() + '"', null, values);
        } else {
            ActiveAndroid.getDatabase().update('"' + info.getTableName() + '"', values,
                    '"' + info.getIdName() + "\"=?", new String[]{String.valueOf(mId)});
        }
        return mId;
    }

    public final void delete() {
        // Unlike ActiveAndroid, the delete here neither removes the instance from an entity cache
        // nor sends a content-change notification.
        TableInfo info = TableInfo.get(getClass());
        ActiveAndroid.getDatabase().delete('"' + info.getTableName() + '"', '"' + info.getIdName() + "\"=?",
                new String[]{String.valueOf(mId)});
    }

    public static <T extends Model> T load(Class<T> type, long id) {
        return new Select().from(type).where('"' + TableInfo.get(type).getIdName() + "\"=?", id).executeSingle();
    }

    /** Fills this instance from the cursor's current row (columns missing from the cursor are left as they are). */
    public final void loadFromCursor(Cursor cursor) {
        TableInfo info = TableInfo.get(getClass());
        try {
            int idIndex = cursor.getColumnIndex(info.getIdName());
            if (idIndex >= 0) {
                mId = cursor.getLong(idIndex);
            }
            for (Map.Entry<Field, String> column : info.getColumns().entrySet()) {
                int index = cursor.getColumnIndex(column.getValue());
                if (index < 0) {
                    continue;
                }
                Field field = column.getKey();
                Class<?> type = field.getType();
                if (cursor.isNull(index)) {
                    if (!type.isPrimitive()) {
                        field.set(this, null);
                    }
                } else if (type == int.class || type == Integer.class) {
                    field.set(this, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(this, cursor.getLong(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(this, cursor.getInt(index) != 0);
                } else if (type == float.class || type == Float.class) {
                    field.set(this, cursor.getFloat(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(this, cursor.getDouble(index));
                } else {
                    field.set(this, cursor.getString(index));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
