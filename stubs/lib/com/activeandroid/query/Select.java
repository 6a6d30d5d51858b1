// Small replacement of ActiveAndroid's Select (doing the real work over Android's SQLite), written from the
// app's callers: new Select().from(Model class) starts a query for rows of that model.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    public From from(Class<? extends Model> type) {
        return new From(type, false);
    }
}
