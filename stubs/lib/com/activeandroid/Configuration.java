// Small replacement of ActiveAndroid's Configuration (doing the real work with the rest of com.activeandroid
// here), written from the app's callers: which database file and which model classes to open.
package com.activeandroid;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Configuration {
    private final Context mContext;
    private final String mDatabaseName;
    private final List<Class<? extends Model>> mModelClasses;

    private Configuration(Context context, String databaseName, List<Class<? extends Model>> modelClasses) {
        mContext = context;
        mDatabaseName = databaseName;
        mModelClasses = modelClasses;
    }

    public Context getContext() {
        return mContext;
    }

    public String getDatabaseName() {
        return mDatabaseName;
    }

    public List<Class<? extends Model>> getModelClasses() {
        return mModelClasses;
    }

    public static class Builder {
        private final Context mContext;
        /**
         * The name is fixed here; ActiveAndroid reads it from the AA_DB_NAME manifest entry.
         */
        private final String mDatabaseName = "santu.db";
        private final List<Class<? extends Model>> mModelClasses = new ArrayList<>();

        public Builder(Context context) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        @SafeVarargs
        public final Builder setModelClasses(Class<? extends Model>... modelClasses) {
            mModelClasses.clear();
            mModelClasses.addAll(Arrays.asList(modelClasses));
            return this;
        }

        /**
         * If no model classes are set, no tables are created here; ActiveAndroid would scan the
         * app for them.
         */
        public Configuration create() {
            return new Configuration(mContext, mDatabaseName, new ArrayList<>(mModelClasses));
        }
    }
}
