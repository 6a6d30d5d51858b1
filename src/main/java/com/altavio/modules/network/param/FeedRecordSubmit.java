/*
 * Holds one teacher feed record that is waiting to be submitted: a NoteSubmit body plus its
 * audience, tag, knowledge and class fields. It also appears as a list item, with getItemType
 * giving its view type in IndividualStoryAdapter. The transient fields (abilities, the media beans
 * and both path lists) are not written by Java serialization. backUpMediaPaths reads the urls of
 * mediaBeans and replaces mediaPaths and sourceMediaPaths with the two lists that the upload
 * service returns.
 */
package com.altavio.modules.network.param;

import android.util.Pair;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.altavio.MainApplication;
import com.altavio.modules.pojo.ability.Ability;
import com.altavio.modules.view.common.slientupload.UploadScheduleService;
import com.altavio.modules.view.common.selector.bean.MediaBean;
import com.altavio.modules.view.teacher.feed.adapter.IndividualStoryAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeedRecordSubmit implements Serializable, MultiItemEntity {

    public NoteSubmit data;
    public List<Integer> types = new ArrayList<>();
    public int id;
    public boolean is_behavior;
    public Integer[] access_roles;
    public String access;
    public transient List<Ability> abilities = new ArrayList<>();
    public List<AbilitySubmit> knowledges;
    public Integer[] tags;
    public  Integer[] tag_nodes;
    public int school_id;
    public List<Integer> class_ids;
    public int lesson_id;
    transient public  boolean isOriginal;
    transient  public List<MediaBean> mediaBeans = new ArrayList<>();
    transient public List<String> mediaPaths = new ArrayList<>();
    transient public List<String> sourceMediaPaths = new ArrayList<>();
    public Integer[] visible_class_ids;

    @Override
    public int getItemType() {
        // Returns the adapter's feed-submit type constant, so the adapter can choose the submit
        // layout for this entry.
        return IndividualStoryAdapter.Companion.getTYPE_FEED_SUBMIT();
    }

    /**
     * Copies the local media files into the app's storage (blocking): mediaPaths the copies,
     * sourceMediaPaths the files.
     */
    public void backUpMediaPaths() {
        // Urls are collected in mediaBeans order, so the returned lists follow the same order.
        List<String> files = new ArrayList<>();
        for (MediaBean bean : mediaBeans) {
            files.add(bean.url);
        }
        // blockingFirst blocks the calling thread until the backup observable emits, and throws if
        // it completes without emitting.
        Pair<List<String>, List<String>> backup = UploadScheduleService.THIS
                .bakUploadFilesObservable(MainApplication.getInstance(), files).blockingFirst();
        // Both lists are replaced rather than appended to, so repeated calls do not add duplicate
        // paths.
        mediaPaths = backup.first;
        sourceMediaPaths = backup.second;
    }
}
