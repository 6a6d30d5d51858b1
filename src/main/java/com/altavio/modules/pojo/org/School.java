package com.altavio.modules.pojo.org;

import java.io.Serializable;

/**
 * A school and the settings that change the app for its teachers.
 */
public class School implements Serializable {
    public int id;
    public String name;
    public SchoolConfig config;

    public static class SchoolConfig implements Serializable {
        /** Records are tagged from the school's tag tree instead of the plain tags. */
        public boolean record_tagnode_module;
    }
}
