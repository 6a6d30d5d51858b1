package com.altavio.modules.network.model;

import java.io.Serializable;
import java.util.List;

/**
 * Letters between parents and a school.
 */
public interface LetterModel {

    /** A child's unread letters, per school. */
    class ChildUnreadLetterCount implements Serializable {
        public int student_id;
        public List<UnreadSchoolLetterCount> unread_counts;
    }

    class UnreadSchoolLetterCount implements Serializable {
        public int school_id;
        public int unread_count;
    }
}
