package com.altavio.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBUtils {

    /**
     * True when the table has no column of that name (names compare case-insensitively, as in SQLite).
     */
    public static boolean isTableColumnNotExists(SQLiteDatabase db, String table, String column) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            while (cursor.moveToNext()) {
                if (cursor.getString(cursor.getColumnIndex("name")).equalsIgnoreCase(column)) {
                    return false;
                }
            }
            return true;
        } finally {
            cursor.close();
        }
    }
}
