package com.altavio.modules.pojo.notification;

import com.altavio.modules.pojo.Comment;
import com.altavio.modules.pojo.Note;
import com.altavio.modules.pojo.org.User;

import java.util.List;
import java.util.Map;

/**
 * The user's notifications, newest first, with the notes (by target_id) and comments (by source_id)
 * they point at and their senders.
 */
public class NotificationData {
    public List<Notification> results;
    public Map<Integer, Note> behaviors;
    public Map<Integer, Comment> comments;
    public List<User> users;

    /** action: "add_behavior", "comment", "reply" or "rating"; sender: the user id. */
    public static class Notification {
        public int id;
        public String action;
        public int sender;
        public String created_at;
        public Target target;
        public Source source;
    }

    public static class Target {
        public int target_id;
    }

    public static class Source {
        public int source_id;
    }
}
