package com.altavio.modules.service;

import com.altavio.modules.network.RetrofitHelper;
import com.altavio.modules.network.param.FeedRecordSubmit;
import com.altavio.modules.pojo.feed.FeedRecord;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * The teacher's records: created, updated and deleted by their creator.
 */
public enum FeedService {
    THIS;

    public interface FeedModel {
        @POST("/v1/records/")
        Observable<FeedRecord> createRecord(@Body FeedRecordSubmit submit);

        @PUT("/v1/records/{id}/")
        Observable<FeedRecord> updateRecord(@Path("id") int id, @Body FeedRecordSubmit submit);

        @DELETE("/v1/records/{id}/")
        Observable<FeedRecord> deleteRecord(@Path("id") int id);
    }

    /** Creates the record, or updates it when it has an id; on the calling thread. */
    public Observable<FeedRecord> saveRecord(FeedRecordSubmit submit) {
        FeedModel model = RetrofitHelper.getService(FeedModel.class);
        return submit.id == 0 ? model.createRecord(submit) : model.updateRecord(submit.id, submit);
    }

    public Observable<FeedRecord> deleteRecord(int id) {
        return RetrofitHelper.getService(FeedModel.class).deleteRecord(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
