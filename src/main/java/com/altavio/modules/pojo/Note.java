package com.altavio.modules.pojo;

import java.util.List;

/**
 * A story note (behavior) as the server answers it.
 */
public class Note {
    public int id;
    public List<Integer> users;
}
