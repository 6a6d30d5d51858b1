package com.altavio.modules.network.param;

import com.altavio.modules.pojo.Tag;
import com.altavio.modules.pojo.media.Media;

import java.util.ArrayList;
import java.util.List;

/**
 * Gallery items to create: each media for each child (users), with the tags (ids).
 */
public class BulkCreateGalleryParam {
    public List<Integer> tags = new ArrayList<>();
    public List<Integer> users;
    public List<Media> medias;

    public BulkCreateGalleryParam(ArrayList<Tag> tags) {
        for (Tag tag : tags) {
            this.tags.add(tag.id);
        }
    }
}
