package com.altavio.modules.network.model;

import java.io.Serializable;
import java.util.ArrayList;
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

    /** The unread letters at a school, and the child's conversation there (0 for none). */
    class UnreadSchoolLetterCount implements Serializable {
        public int school_id;
        public int unread_count;
        public int conversation_id;
    }

    class LetterCreateBody {
        public String text;
        public List<LetterFile> files = new ArrayList<>();
    }

    /** An uploaded file of a letter: its upload key and type. */
    class LetterFile {
        public String file_id;
        public String type;
    }
}
