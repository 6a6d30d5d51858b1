/*
 * Callbacks for the actions on one timeline row, each given the note and its position so the
 * receiver can update that row.
 */
package com.altavio.modules.view.parent.story.listener;

import com.altavio.modules.pojo.Comment;
import com.altavio.modules.pojo.Note;

/**
 * The buttons of a timeline row.
 */
public interface OnStoryActionListener {

    void onRating(Note note, int notePosition, boolean createRating);

    void onComment(Note note, int notePosition);

    void onActions(Note note, int position);

    void onCommentActions(Note note, int notePosition, Comment comment, int commentPosition);

    void onTranslate(Note note, int position);

    void onViewOriginal(Note note, int position);
}
