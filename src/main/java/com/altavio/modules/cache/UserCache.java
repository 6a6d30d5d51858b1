package com.altavio.modules.cache;

import com.altavio.MainApplication;
import com.altavio.modules.pojo.org.User;

/**
 * The session's own values, in the "santu" shared preferences.
 */
public enum UserCache {
    THIS;

    private static final String KEY_TOKEN = "token";

    public String getToken() {
        return MainApplication.getSP().getString(KEY_TOKEN, null);
    }

    public void saveToken(String token) {
        MainApplication.getSP().putString(KEY_TOKEN, token);
    }

    public boolean currentRoleIsParent() {
        User profile = OrgCache.THIS.getMyProfile();
        return profile != null && "parent".equals(profile.role);
    }

    public boolean currentRoleIsTeacher() {
        User profile = OrgCache.THIS.getMyProfile();
        return profile != null && "teacher".equals(profile.role);
    }

    /**
     * Ids of the classes whose attendance still waits for its miss check, kept as JSON under
     * "need_handle_classes"; none when unset.
     */
    public java.util.List<Integer> getNeedHandleClasses() {
        String json = MainApplication.getSP().getString("need_handle_classes", null);
        return json == null ? new java.util.ArrayList<Integer>()
                : new com.google.gson.Gson().<java.util.List<Integer>>fromJson(json,
                new com.google.gson.reflect.TypeToken<java.util.List<Integer>>() {
                }.getType());
    }

    /**
     * The school the child was last switched to, kept as JSON; null before the first switch.
     */
    public com.altavio.modules.pojo.campus.CampusSchool getCurrentSchoolWithStudent(int studentId) {
        String json = MainApplication.getSP().getString("current_school_" + studentId, null);
        return json == null ? null : new com.google.gson.Gson().fromJson(json, com.altavio.modules.pojo.campus.CampusSchool.class);
    }

    public void updateCurrentSchoolWithStudent(int studentId, com.altavio.modules.pojo.campus.CampusSchool school) {
        MainApplication.getSP().putString("current_school_" + studentId, new com.google.gson.Gson().toJson(school));
    }
}
