package com.altavio.modules.cache;

import com.altavio.MainApplication;
import com.altavio.modules.pojo.HierarchyTag;
import com.altavio.modules.pojo.Type;
import com.altavio.modules.pojo.campus.CampusSchool;
import com.altavio.modules.pojo.org.School;
import com.altavio.modules.pojo.org.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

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
    public List<Integer> getNeedHandleClasses() {
        String json = MainApplication.getSP().getString("need_handle_classes", null);
        return json == null ? new ArrayList<Integer>()
                : new Gson().<List<Integer>>fromJson(json,
                new TypeToken<List<Integer>>() {
                }.getType());
    }

    private static final String KEY_RECORD_TYPES = "record_types";

    /**
     * The record types of the teacher's school, as the school data last brought them; empty before.
     */
    public ArrayList<Type> getRecordTypes() {
        String json = MainApplication.getSP().getString(KEY_RECORD_TYPES, "[]");
        return new Gson().fromJson(json, new TypeToken<ArrayList<Type>>() {
        }.getType());
    }

    public void saveRecordTypes(List<Type> types) {
        MainApplication.getSP().putString(KEY_RECORD_TYPES, new Gson().toJson(types));
    }

    /**
     * The school the child was last switched to, kept as JSON; null before the first switch.
     */
    public CampusSchool getCurrentSchoolWithStudent(int studentId) {
        String json = MainApplication.getSP().getString("current_school_" + studentId, null);
        return json == null ? null : new Gson().fromJson(json, CampusSchool.class);
    }

    public void updateCurrentSchoolWithStudent(int studentId, CampusSchool school) {
        MainApplication.getSP().putString("current_school_" + studentId, new Gson().toJson(school));
    }

    private static final String KEY_HIERARCHY_TAGS = "hierarchy_tags";

    /**
     * The tag tree of the teacher's school, as the school data last brought it; empty before.
     */
    public List<HierarchyTag> getHierarchyTags() {
        String json = MainApplication.getSP().getString(KEY_HIERARCHY_TAGS, "[]");
        return new Gson().fromJson(json, new TypeToken<List<HierarchyTag>>() {
        }.getType());
    }

    public void saveHierarchyTags(List<HierarchyTag> tags) {
        MainApplication.getSP().putString(KEY_HIERARCHY_TAGS, new Gson().toJson(tags));
    }

    /** The teacher's school's config, as the school data last brought it; the defaults before. */
    public School.SchoolConfig getSchoolConfig() {
        String json = MainApplication.getSP().getString("school_config", null);
        return json == null ? new School.SchoolConfig() : new Gson().fromJson(json, School.SchoolConfig.class);
    }

    public void saveSchoolConfig(School.SchoolConfig config) {
        MainApplication.getSP().putString("school_config", new Gson().toJson(config));
    }

    /**
     * The story filter chosen for the child (a key of C.StoryFilterType.KEY_ARRAY); all notes by default.
     */
    public String getStoryFilterType(int childId) {
        return MainApplication.getSP().getString("story_filter_type_" + childId, "parent,teacher");
    }

    public void updateStoryFilterType(int childId, String type) {
        MainApplication.getSP().putString("story_filter_type_" + childId, type);
    }

    /**
     * The child shown on the parent main page; 0 while none is chosen.
     */
    public int getCurrentDisplayChildId() {
        return MainApplication.getSP().getInt("current_display_child_id", 0);
    }

    public void updateCurrentDisplayChildId(int childId) {
        MainApplication.getSP().putInt("current_display_child_id", childId);
    }

    /** The id of the logged-in teacher's school (0 for none). */
    public int getCurrentSchool() {
        User profile = OrgCache.THIS.getMyProfile();
        return profile == null ? 0 : profile.school_id;
    }
}
