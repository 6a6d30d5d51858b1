/*
 * Declares the Retrofit HTTP endpoints for behavior stories: paged listing, fetching one by id,
 * create, update, delete, an unread count and a fixed list of recommended tags. Reads use the v3
 * behavior paths, while writes and the unread count use the v1 story API. Several endpoints are
 * declared twice, once returning a plain Call and once returning an RxJava Observable of Response,
 * so callers can use either style against the same URL.
 */
package com.altavio.modules.network.model;

import com.altavio.modules.network.param.NoteSubmit;
import com.altavio.modules.network.response.NoteWrapper;
import com.altavio.modules.pojo.Note;
import com.altavio.modules.pojo.Story;
import com.altavio.modules.pojo.Tag;
import com.altavio.modules.pojo.unread.StoryUnReadCount;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface StoryModel {

    /**
     * 获取成长档案
     */
    @GET("/v3/story/behavior/")
    Observable<Response<Story>> getStoryCombine(
            @Query("parent_only") int parentOnly,
            @Query("users") String userIdList,
            @Query("max_position") String maxPosition,
            @Query("school_id") Integer schoolId,
            @Query("class_id") Integer classId,
            @Query("categories") String categories,
            @Query("created_by_role") String creatorRole,
            @Query("limit") int limit
    );

    /**
     *  根据id获取单个动态
     */
    @GET("/v3/story/behavior/{behavior_id}/")
    Call<NoteWrapper> getStoryById(@Path("behavior_id") Integer id);

    /**
     *  根据id获取单个动态
     */
    @GET("/v3/story/behavior/{behavior_id}/")
    Observable<Response<NoteWrapper>> getBehaviorById(@Path("behavior_id") Integer id);

    /**
     * Same PUT endpoint as updateNote below, but as a Call; the story id is sent as a String path
     * segment.
     */
    @PUT("/story/api/v1/behavior/{storyId}/")
    Call<Note> updateStory(
            @Path("storyId") String id, @Body NoteSubmit submit
    );

    /**
     * Deletes by id; the response body is parsed as a Note.
     */
    @DELETE("/story/api/v1/behavior/{storyId}/")
    Call<Note> deleteStory(
            @Path("storyId") String storyId
    );

    /**
     * Same POST endpoint as createNote; both send the NoteSubmit as the JSON body.
     */
    @POST("/story/api/v1/behavior/")
    Call<Note> submitStory(@Body NoteSubmit submit);

    /**
     * Observable form of submitStory; the Response wrapper exposes the HTTP status as well as the
     * created Note.
     */
    @POST("/story/api/v1/behavior/")
    Observable<Response<Note>> createNote(@Body NoteSubmit submit);
    @PUT("/story/api/v1/behavior/{storyId}/")
    Observable<Response<Note>> updateNote(
            @Path("storyId") String id, @Body NoteSubmit submit
    );

    //获取成长档案未读计数
    @GET("/story/api/v1/behavior/number/")
    Observable<Response<StoryUnReadCount>> getStoryUnReadCount(
            @Query("parent_only") int parentOnly,
            @Query("user_id") Integer userId,
            @Query("position") String position,
            @Query("categories") String categories,
            @Query("created_by_role") String creatorRole
    );

    /**
     * The name query is fixed in the path, so this call takes no arguments and always requests the
     * same named tag list.
     */
    @GET("/tag/api/v1/named_tag_list/tags/?name=behavior_recommend")
    Observable<Response<List<Tag>>> getInitStoryTags();
}
