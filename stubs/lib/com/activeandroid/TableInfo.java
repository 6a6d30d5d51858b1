// Part of a small replacement of ActiveAndroid (a small ORM over Android's SQLite), written from the app's
// callers: the table name, id column and stored fields of a Model class, read from its annotations.
package com.activeandroid;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TableInfo {
    private static final Map<Class<?>, TableInfo> CACHE = new ConcurrentHashMap<>();

    private final String mTableName;
    private final String mIdName;
    /** Stored fields in declaration order (superclass fields first) with their column names. */
    private final Map<Field, String> mColumns = new LinkedHashMap<>();

    private TableInfo(Class<? extends Model> type) {
        Table table = type.getAnnotation(Table.class);
        mTableName = table != null ? table.name() : type.getSimpleName();
        mIdName = table != null ? table.id() : Table.DEFAULT_ID_NAME;
        List<Class<?>> hierarchy = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                mColumns.put(field, column.name().isEmpty() ? field.getName() : column.name());
            }
        }
    }

    public static TableInfo get(Class<? extends Model> type) {
        TableInfo info = CACHE.get(type);
        if (info == null) {
            info = new TableInfo(type);
            CACHE.put(type, info);
        }
        return info;
    }

    /** INTEGER, REAL or TEXT for the field types that are stored, null for the others. */
    static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return type == String.class ? "TEXT" : null;
    }

    public String getTableName() {
        return mTableName;
    }

    public String getIdName() {
        return mIdName;
    }

    public Map<Field, String> getColumns() {
        return mColumns;
    }

    /** The column definition for CREATE TABLE. */
    String columnDefinition(Field field) {
        StringBuilder sb = new StringBuilder("\"").append(mColumns.get(field)).append("\" ").append(sqlType(field.getType()));
        Column column = field.getAnnotation(Column.class);
        if (column.unique()) {
            sb.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
        }
        return sb.toString();
    }
}
