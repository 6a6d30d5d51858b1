/*
 * Turns a feed schedule into a FeedService save. The stored JSON is parsed into a
 * FeedRecordSubmit. Its nested data gets the chosen user ids, and the uploaded medias are appended
 * after any it already held. The saved record is the value the service hands to onSuccess. onStart
 * and onSuccess do nothing for this type.
 */
package com.altavio.modules.view.common.slientupload.uploadhandler;

import com.altavio.modules.network.param.FeedRecordSubmit;
import com.altavio.modules.pojo.feed.FeedRecord;
import com.altavio.modules.pojo.media.Media;
import com.altavio.modules.service.FeedService;
import com.altavio.modules.view.common.slientupload.AddScheduleParam;
import com.altavio.modules.view.common.slientupload.UploadScheduleService;
import com.altavio.utils.GsonHelper;

import java.util.List;

import io.reactivex.Observable;

/**
 * A teacher's record: extra.data is the FeedRecordSubmit, created (updated, if it has an id) with the
 * uploaded medias added to its own.
 */
public class AddFeedScheduleHandler implements UploadScheduleService.ScheduleHandler<FeedRecord> {

    @Override
    public void onStart(AddScheduleParam param) {
    }

    @Override
    public Observable<FeedRecord> create(AddScheduleParam param, List<Media> medias) {
        FeedRecordSubmit submit = GsonHelper.THIS.getGson().fromJson(param.extra.data, FeedRecordSubmit.class);
        // Overwrites any users present in the stored JSON.
        submit.data.users = param.extra.userIds;
        submit.data.medias.addAll(medias);
        return FeedService.THIS.saveRecord(submit);
    }

    @Override
    public void onSuccess(FeedRecord created) {
    }
}
