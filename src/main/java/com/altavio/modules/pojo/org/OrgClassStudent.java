package com.altavio.modules.pojo.org;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The students of some classes, class by class.
 */
public class OrgClassStudent {
    public List<ClassStudents> classes = new ArrayList<>();

    public static class ClassStudents {
        public int class_id;
        public List<User> students = new ArrayList<>();
    }

    /** Each student once (one may be in several of the classes), in the order of the classes. */
    public List<User> getDistinctStudents() {
        Map<Integer, User> students = new LinkedHashMap<>();
        for (ClassStudents c : classes) {
            for (User student : c.students) {
                if (!students.containsKey(student.id)) {
                    students.put(student.id, student);
                }
            }
        }
        return new ArrayList<>(students.values());
    }
}
