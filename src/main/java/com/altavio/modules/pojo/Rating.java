package com.altavio.modules.pojo;

/**
 * One user's like of a note.
 */
public class Rating {
    public int id;
    public int created_by;
}
