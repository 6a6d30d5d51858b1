package com.altavio.modules.pojo;

/**
 * A comment on a note; a reply names the comment it answers (0 for none).
 */
public class Comment {
    public int id;
    public String content;
    public int created_by;
    public int reply_comment_id;
}
