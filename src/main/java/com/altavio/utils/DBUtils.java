package com.altavio.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBUtils {

    /**
     * True when the table has no column of that name (names compare case-insensitively, as in SQLite).
     */
    public static boolean isTableColumnNotExists(SQLiteDatabase db, String table, String column) {
        Cursor cursor = db.rawQuery("SELECT name FROM pragma_table_info(?)", new String[]{table});
        try {
            while (cursor.moveToNext()) {
                if (cursor.getString(0).equalsIgnoreCase(column)) {
                    return false;
                }
            }
            return true;
        } finally {
            cursor.close();
        }
    }
}
