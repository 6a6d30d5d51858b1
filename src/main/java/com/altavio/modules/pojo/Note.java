package com.altavio.modules.pojo;

import com.altavio.modules.network.PagingResponse;
import com.altavio.modules.pojo.media.Media;

import java.util.List;

/**
 * A story note (behavior) as the server answers it.
 */
public class Note {
    public int id;
    public List<Integer> users;
    public int created_by;
    public int deleted_by;
    public int school_id;
    public int geo_id;
    public String text;
    public String access;
    public boolean parent_visible;
    public String position;
    public String created_at;
    public String happened_at;
    public String happened_at_type;
    public List<Media> medias;
    public List<Integer> tags;
    public List<Integer> book_ids;
    public List<Attachment> attachments;
    public PagingResponse<Rating> ratings;
    public PagingResponse<Comment> comments;
    /** The note's text in the user's language, once asked for, and whether it is shown instead of the text. */
    public String translate_text;
    public boolean isTranslateTextVisible;

    public boolean hasReadRecords() {
        return book_ids != null && !book_ids.isEmpty();
    }
}
