package com.altavio.modules.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.altavio.MainApplication;
import com.altavio.modules.pojo.org.User;
import com.google.gson.Gson;

import java.util.Collections;

import java.util.List;

/**
 * Users of the organisation (the profile, children, guardians), in the USER table.
 */
public enum OrgCache {
    THIS;

    private static final String KEY_MY_PROFILE = "my_profile";

    public User getUserCacheById(Integer id) {
        if (id == null) {
            return null;
        }
        return new Select().from(User.class).where("uid = ?", id).executeSingle();
    }

    /**
     * Kept as JSON in the "santu" preferences, so that it can be read early in the app's start, before
     * the database is open.
     */
    public User getMyProfile() {
        String json = profilePreferences().getString(KEY_MY_PROFILE, null);
        return json == null ? null : new Gson().fromJson(json, User.class);
    }

    public void saveMyProfile(User profile) {
        profilePreferences().edit().putString(KEY_MY_PROFILE, new Gson().toJson(profile)).apply();
        saveUsers(Collections.singletonList(profile));
    }

    private SharedPreferences profilePreferences() {
        return MainApplication.getInstance().getSharedPreferences("santu", Context.MODE_PRIVATE);
    }

    /**
     * Replaces the cached row of each user.
     */
    public void saveUsers(List<User> users) {
        ActiveAndroid.beginTransaction();
        try {
            for (User user : users) {
                new Delete().from(User.class).where("uid = ?", user.id).execute();
                user.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }
}
