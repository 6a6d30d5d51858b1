package com.altavio.modules.network.model;

import com.altavio.modules.network.param.BulkCreateGalleryParam;
import com.altavio.modules.pojo.media.Media;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The children's cloud gallery.
 */
public interface GalleryModel {

    /** Answers the created items. */
    @POST("/v1/gallery/bulk_create/")
    Observable<List<Media>> bulkCreate(@Body BulkCreateGalleryParam param);
}
