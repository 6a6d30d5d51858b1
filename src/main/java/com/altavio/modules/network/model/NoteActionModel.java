package com.altavio.modules.network.model;

import com.altavio.modules.pojo.Comment;
import com.altavio.modules.pojo.Note;
import com.altavio.modules.pojo.Rating;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * What is done on a note: like, comment or reply ({content, reply_comment_id}), and the translation
 * of a text ({text, target} answered {text}).
 */
public interface NoteActionModel {

    @POST("/story/api/v1/behavior/{id}/rating/")
    Observable<Rating> createRating(@Path("id") int noteId);

    @DELETE("/story/api/v1/behavior/{id}/rating/")
    Observable<Note> deleteRating(@Path("id") int noteId);

    @POST("/story/api/v1/behavior/{id}/comment/")
    Observable<Comment> createComment(@Path("id") int noteId, @Body Map<String, Object> comment);

    @DELETE("/story/api/v1/comment/{id}/")
    Observable<Note> deleteComment(@Path("id") int commentId);

    @POST("/v1/translate/")
    Observable<Map<String, String>> translate(@Body Map<String, Object> text);
}
