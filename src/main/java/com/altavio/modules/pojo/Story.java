package com.altavio.modules.pojo;

import com.altavio.modules.pojo.book.Book;
import com.altavio.modules.pojo.org.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One page of the story timeline: its notes, newest position first, with the places, tags and books
 * they name by id and the users they name (creators, commenters, raters); count is the number of all notes of the query, min_position the cursor of the next page.
 */
public class Story {
    public List<Note> behaviors = new ArrayList<>();
    public int count;
    public boolean has_more_results;
    public String min_position;
    public String max_position;
    public Map<Integer, Geo> geos = new HashMap<>();
    public Map<Integer, Tag> tags = new HashMap<>();
    public Map<Integer, Book> books = new HashMap<>();
    public List<User> users = new ArrayList<>();

    public void clear() {
        behaviors.clear();
        geos.clear();
        tags.clear();
        books.clear();
        count = 0;
        has_more_results = false;
        min_position = null;
        max_position = null;
    }

    /** Appends a page: its notes and lookups; count, has_more_results and min_position become the page's. */
    public void addAll(Story page) {
        behaviors.addAll(page.behaviors);
        geos.putAll(page.geos);
        tags.putAll(page.tags);
        books.putAll(page.books);
        count = page.count;
        has_more_results = page.has_more_results;
        min_position = page.min_position;
        if (max_position == null) {
            max_position = page.max_position;
        }
    }

    public void sortBehaviors() {
        Collections.sort(behaviors, (a, b) -> Long.compare(position(b), position(a)));
    }

    private static long position(Note note) {
        return note.position == null ? 0 : Long.parseLong(note.position);
    }

    public int getNotePositionById(int id) {
        for (int i = 0; i < behaviors.size(); i++) {
            if (behaviors.get(i).id == id) {
                return i;
            }
        }
        return -1;
    }
}
