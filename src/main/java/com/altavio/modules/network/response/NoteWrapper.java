package com.altavio.modules.network.response;

import com.altavio.modules.pojo.Geo;
import com.altavio.modules.pojo.Note;
import com.altavio.modules.pojo.Tag;

import java.util.Map;

/**
 * One note with its place and its tags by id.
 */
public class NoteWrapper {
    public Note behavior;
    public Geo geo;
    public Map<Integer, Tag> tags;
}
