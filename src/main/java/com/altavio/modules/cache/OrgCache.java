package com.altavio.modules.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.altavio.MainApplication;
import com.altavio.modules.pojo.org.OrgClass;
import com.altavio.modules.pojo.org.User;
import com.altavio.modules.pojo.org.UserRelation;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;

import java.util.List;
import android.text.TextUtils;
import com.altavio.modules.pojo.org.UserRelation;
import java.util.ArrayList;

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

    /**
     * Replaces the cached classes and their members with the school's, and caches the students.
     */
    public void saveSchoolClasses(List<OrgClass> classes, List<User> students) {
        ActiveAndroid.beginTransaction();
        try {
            new Delete().from(OrgClass.class).execute();
            new Delete().from(OrgClass.ClassUser.class).execute();
            for (OrgClass orgClass : classes) {
                orgClass.save();
                for (int studentId : orgClass.student_ids) {
                    OrgClass.ClassUser member = new OrgClass.ClassUser();
                    member.class_id = orgClass.id;
                    member.user_id = studentId;
                    member.save();
                }
            }
            saveUsers(students);
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public List<OrgClass> getClasses() {
        return new Select().from(OrgClass.class).orderBy("cid").execute();
    }

    /**
     * The students of the cached classes.
     */
    public List<User> getStudents() {
        return new Select().from(User.class).where("uid IN (SELECT user_id FROM class_user)").orderBy("uid").execute();
    }

    public List<OrgClass> getClassesByUserId(int userId) {
        return new Select().from(OrgClass.class)
                .where("cid IN (SELECT class_id FROM class_user WHERE user_id = ?)", userId).orderBy("cid").execute();
    }

    /**
     * Ids of the children related to the logged-in user.
     */
    public List<Integer> getMyChildrenId() {
        List<Integer> ids = new ArrayList<>();
        for (User child : UserRelationsCache.THIS.getMyRelationsChildren()) {
            ids.add(child.id);
        }
        return ids;
    }

    /**
     * Ids of the other guardians of the logged-in user's children (the cached relations are theirs).
     */
    public List<Integer> getMyGuardianUserIds() {
        List<Integer> ids = new ArrayList<>();
        for (UserRelation relation : new Select().from(UserRelation.class).<UserRelation>execute()) {
            if (relation.relation_user_id != getMyProfile().id && !ids.contains(relation.relation_user_id)) {
                ids.add(relation.relation_user_id);
            }
        }
        return ids;
    }

    /**
     * Ids of the children the logged-in user is a guardian of.
     */
    public List<Integer> getMyChildrenWithGuardianIds() {
        List<Integer> ids = new ArrayList<>();
        User me = getMyProfile();
        if (me != null) {
            for (UserRelation relation : new Select().from(UserRelation.class)
                    .where("relation_user_id = ? AND is_guardian = ?", me.id, true).<UserRelation>execute()) {
                ids.add(relation.user_id);
            }
        }
        return ids;
    }

    /**
     * The nick names (else the names) of the cached users among these ids, joined by "、".
     */
    public String getBehaviorNickNameString(ArrayList<Integer> userIds) {
        List<String> names = new ArrayList<>();
        for (Integer id : userIds) {
            User user = getUserCacheById(id);
            if (user != null) {
                names.add(TextUtils.isEmpty(user.nick_name) ? user.name : user.nick_name);
            }
        }
        return TextUtils.join("、", names);
    }

    /**
     * The ids of the logged-in user's children.
     */
    public List<Integer> getUserRelationIds() {
        return getMyChildrenId();
    }

    /**
     * The names of the logged-in user's children among these ids, joined by "、".
     */
    public String getBehaviorChildString(ArrayList<Integer> userIds) {
        List<String> names = new ArrayList<>();
        for (User child : UserRelationsCache.THIS.getMyRelationsChildren()) {
            if (userIds.contains(child.id)) {
                names.add(child.getChildNameWithLanguage());
            }
        }
        return TextUtils.join("、", names);
    }

    /**
     * The cached users of the ids, in their order; ids not cached are left out.
     */
    public List<User> getUserCacheByIdList(List<Integer> ids) {
        List<User> users = new ArrayList<>();
        if (ids != null) {
            for (Integer id : ids) {
                User user = getUserCacheById(id);
                if (user != null) {
                    users.add(user);
                }
            }
        }
        return users;
    }
}
