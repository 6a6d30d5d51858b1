package com.altavio.modules.pojo.feed;

import com.altavio.modules.pojo.Attachment;
import com.altavio.modules.pojo.Tag;
import com.altavio.modules.pojo.TagNode;
import com.altavio.modules.pojo.Type;
import com.altavio.modules.pojo.lesson.response.Lesson;
import com.altavio.modules.pojo.media.Media;

import java.util.ArrayList;
import java.util.List;

/**
 * A teacher's record as the server answers it: its record types, tags and lesson,
 * and the note itself under data.
 */
public class FeedRecord {
    public int id;
    public int created_by;
    public int lesson_id;
    public List<Type> types;
    public Data data;
    public boolean is_behavior;
    public String access;
    public List<Integer> class_ids;
    public ArrayList<Tag> tags;
    public ArrayList<TagNode> tag_nodes;
    public Lesson lesson;

    public static class Data {
        public String text;
        public String happened_at;
        public List<Media> medias;
        public List<Attachment> attachments;
        public String address;
        public List<Integer> users;
    }
}
