package com.altavio.modules.service;

import com.altavio.modules.network.RetrofitHelper;
import com.altavio.modules.network.model.LetterModel;
import com.altavio.modules.pojo.letter.Letter;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Letters of a conversation between parents and a school.
 */
public enum LetterService {
    THIS;

    public interface LetterApi {
        @POST("/v1/conversations/{id}/letters/")
        Observable<Letter.LetterData> createLetter(@Path("id") int conversationId, @Body LetterModel.LetterCreateBody body);

        @GET("/v1/letters/unread_counts/")
        Observable<List<LetterModel.ChildUnreadLetterCount>> getChildrenUnreadLetterCounts();
    }

    /** Runs on the thread that subscribes. */
    public Observable<Letter.LetterData> createLetter(int conversationId, LetterModel.LetterCreateBody body) {
        return RetrofitHelper.getService(LetterApi.class).createLetter(conversationId, body);
    }

    /** The unread letters of each of the parent's children, per school; runs on the thread that subscribes. */
    public Observable<List<LetterModel.ChildUnreadLetterCount>> getChildrenUnreadLetterCounts() {
        return RetrofitHelper.getService(LetterApi.class).getChildrenUnreadLetterCounts();
    }
}
