/*
 * Stores the child–guardian relations and reads back the logged-in user's children. saveRelations
 * replaces the whole table in one transaction. getMyRelationsChildren finds the relations whose
 * relation_user_id is the profile's id, then looks up each user_id through OrgCache's USER table.
 */
package com.altavio.modules.cache;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.altavio.modules.pojo.org.User;
import com.altavio.modules.pojo.org.UserRelation;

import java.util.ArrayList;
import java.util.List;

/**
 * The relations between children and their guardians, in the user_relation table.
 */
public enum UserRelationsCache {
    THIS;

    public void saveRelations(List<UserRelation> relations) {
        ActiveAndroid.beginTransaction();
        try {
            // Everything is deleted first, so the table holds only the latest list, and an empty
            // list leaves it empty.
            new Delete().from(UserRelation.class).execute();
            for (UserRelation relation : relations) {
                relation.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            // Runs even when a save throws; without setTransactionSuccessful, the delete and the
            // saves are rolled back together.
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * The children of the logged-in user; null without a profile.
     */
    public List<User> getMyRelationsChildren() {
        User profile = OrgCache.THIS.getMyProfile();
        if (profile == null) {
            return null;
        }
        List<UserRelation> relations = new Select().from(UserRelation.class)
                .where("relation_user_id = ?", profile.id).execute();
        List<User> children = new ArrayList<>();
        for (UserRelation relation : relations) {
            User child = OrgCache.THIS.getUserCacheById(relation.user_id);
            // Children missing from the USER table are left out, so the list can be shorter than
            // the relations.
            if (child != null) {
                children.add(child);
            }
        }
        return children;
    }
}
