package com.altavio.modules.pojo;

import java.util.List;

/**
 * A tag of the school's tag tree: the one "root", the tags under it, and leaves (no children).
 */
public class HierarchyTag {
    private int id;
    private String name;
    private String type;
    private List<Integer> child_list;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public List<Integer> getChild_list() {
        return child_list;
    }
}
