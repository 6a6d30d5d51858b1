package com.altavio.modules.pojo.org;

import com.altavio.modules.pojo.HierarchyTag;
import com.altavio.modules.pojo.Type;

import java.util.List;

/**
 * The data of the teacher's school: its classes (with their student ids), the students of those
 * classes, the school's record types and its tag tree.
 */
public class SchoolData {
    public List<OrgClass> classes;
    public List<User> students;
    public List<Type> record_types;
    public List<HierarchyTag> hierarchy_tags;
    public School school;
}
