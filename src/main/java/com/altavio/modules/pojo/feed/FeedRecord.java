package com.altavio.modules.pojo.feed;

import com.altavio.modules.pojo.Attachment;
import com.altavio.modules.pojo.Type;
import com.altavio.modules.pojo.media.Media;

import java.util.List;

/**
 * A teacher's record as the server answers it: its record types, and the note itself under data.
 */
public class FeedRecord {
    public int id;
    public int created_by;
    public int lesson_id;
    public List<Type> types;
    public Data data;

    public static class Data {
        public String text;
        public String happened_at;
        public List<Media> medias;
        public List<Attachment> attachments;
    }
}
