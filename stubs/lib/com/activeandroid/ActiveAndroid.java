// Small replacement of ActiveAndroid (a small ORM over Android's SQLite) doing the real work, written from
// the app's callers: opens the database, creates the missing table of each model class from its
// annotations (the app adds later columns itself); plain SQL and transactions on the open database.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.Field;

public final class ActiveAndroid {
    private static final String TAG = "ActiveAndroid";
    private static SQLiteDatabase sDatabase;
    private static boolean sLoggingEnabled;

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Configuration configuration) {
        if (sDatabase != null && sDatabase.isOpen()) {
            sDatabase.close();
        }
        sDatabase = configuration.getContext().openOrCreateDatabase(configuration.getDatabaseName(), Context.MODE_PRIVATE, null);
        for (Class<? extends Model> type : configuration.getModelClasses()) {
            createTable(TableInfo.get(type));
        }
    }

    private static void createTable(TableInfo info) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(info.getTableName())
                .append("\" (\"").append(info.getIdName()).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : info.getColumns().keySet()) {
            sql.append(", ").append(info.columnDefinition(field));
        }
        execSQL(sql.append(")").toString());
    }

    public static void setLoggingEnabled(boolean enabled) {
        sLoggingEnabled = enabled;
    }

    static void log(String sql) {
        if (sLoggingEnabled) {
            Log.v(TAG, sql);
        }
    }

    public static SQLiteDatabase getDatabase() {
        return sDatabase;
    }

    public static void execSQL(String sql) {
        log(sql);
        sDatabase.execSQL(sql);
    }

    public static void execSQL(String sql, Object[] bindArgs) {
        log(sql);
        sDatabase.execSQL(sql, bindArgs);
    }

    public static void beginTransaction() {
        sDatabase.beginTransaction();
    }

    public static void setTransactionSuccessful() {
        sDatabase.setTransactionSuccessful();
    }

    public static void endTransaction() {
        sDatabase.endTransaction();
    }
}
