/*
 * Builds a bulk gallery request from the stored JSON, sets its users to the chosen ids and its
 * medias to the uploaded ones, and sends it through the Retrofit GalleryModel. The list the server
 * answers with is broadcast on the default EventBus once the service reports success. Nothing is
 * done at start.
 */
package com.altavio.modules.view.common.slientupload.uploadhandler;

import com.altavio.modules.network.RetrofitHelper;
import com.altavio.modules.network.model.GalleryModel;
import com.altavio.modules.network.param.BulkCreateGalleryParam;
import com.altavio.modules.pojo.media.Media;
import com.altavio.modules.view.common.slientupload.AddScheduleParam;
import com.altavio.modules.view.common.slientupload.UploadScheduleEvent;
import com.altavio.modules.view.common.slientupload.UploadScheduleService;
import com.altavio.utils.GsonHelper;

import java.util.List;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;

/**
 * A gallery schedule: extra.data is the BulkCreateGalleryParam, created with the uploaded medias for
 * the chosen children; "gallery.bulkcreate" carries the created items.
 */
public class AddGalleryScheduleHandler implements UploadScheduleService.ScheduleHandler<List<Media>> {

    @Override
    public void onStart(AddScheduleParam param) {
    }

    @Override
    public Observable<List<Media>> create(AddScheduleParam param, List<Media> medias) {
        BulkCreateGalleryParam body = GsonHelper.THIS.getGson().fromJson(param.extra.data, BulkCreateGalleryParam.class);
        body.users = param.extra.userIds;
        // The medias are replaced rather than appended, unlike in the story and feed handlers, so
        // any media in the stored JSON is dropped.
        body.medias = medias;
        return RetrofitHelper.getService(GalleryModel.class).bulkCreate(body);
    }

    @Override
    public void onSuccess(List<Media> created) {
        // This post runs on the service's IO thread, since no scheduler switch comes before
        // onSuccess.
        EventBus.getDefault().post(new UploadScheduleEvent<>("gallery.bulkcreate", created));
    }
}
