// Small replacement of ActiveAndroid's Delete (doing the real work over Android's SQLite), written from the
// app's callers: new Delete().from(Model class).where(...).execute() deletes the matching rows.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
    public From from(Class<? extends Model> type) {
        return new From(type, true);
    }
}
