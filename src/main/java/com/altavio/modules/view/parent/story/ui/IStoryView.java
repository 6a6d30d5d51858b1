/*
 * StoryPresenter calls refreshComplete for a first page, and stopLoad then loadMoreComplete for
 * later pages. stopLoad also ends loading after a failed list load or when there are no children.
 */
package com.altavio.modules.view.parent.story.ui;

import com.altavio.modules.network.PagingResponse;
import com.altavio.modules.pojo.Comment;
import com.altavio.modules.pojo.Note;
import com.altavio.modules.pojo.Rating;
import com.altavio.modules.pojo.Story;
import com.altavio.modules.pojo.org.School;

/**
 * The story timeline, as StoryPresenter drives it.
 */
public interface IStoryView {

    void refreshComplete(Story story);

    void loadMoreComplete(Story story);

    void showEmptyStory();

    void hideEmptyStory();

    void showEmptySchool();

    void showEmptySchoolWithApprovalHint();

    void emptySchoolRefreshComplete(PagingResponse<School> result);

    void hideEmptySchool();

    void showEmptyChildren();

    void stopLoad();

    /**
     * After a removal, StoryPresenter passes a null rating and isRating false; after a new rating,
     * it passes the created rating and true.
     */
    void notifyRating(int noteId, int notePosition, Rating rating, boolean isRating);

    void notifyComment(int noteId, int notePosition, Comment comment);

    void notifyView();

    void notifyItemUpdate(int position);

    void notifyItemDeleted(int position);

    void notifyDeleteNote(int position);

    void notifyDeleteComment(int notePosition, int commentPosition);

    void notifyTextTranslate(String textTranslate, int notePosition);

    void showCommentAction(Note note, int notePosition, Comment comment, int commentPosition);
}
