package com.altavio.modules.service;

import com.altavio.modules.network.PagingResponse;
import com.altavio.modules.network.RetrofitHelper;
import com.altavio.modules.pojo.feed.FeedRecord;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The teacher's own records by record type. Requests run in the background and answer on the main
 * thread; a teacher without a school is answered 400 with code 300, or 301 while joining one waits
 * for approval.
 */
public enum SearchService {
    THIS;

    public static final int CODE_NO_SCHOOL = 300;
    public static final int CODE_WAITING_APPROVAL = 301;

    public interface SearchModel {
        @GET("/v1/search/records/")
        Observable<PagingResponse<FeedRecord>> searchRecords(@Query("feed_type_id") String typeId,
                @Query("feed_is_behavior") boolean isBehavior, @Query("page") int page);
    }

    /**
     * A null typeId asks for the records of every type.
     */
    public Observable<PagingResponse<FeedRecord>> searchRecords(String typeId, boolean isBehavior, int page) {
        return RetrofitHelper.getService(SearchModel.class).searchRecords(typeId, isBehavior, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
