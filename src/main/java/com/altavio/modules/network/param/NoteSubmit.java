/*
 * Serializable body for the create and update endpoints of StoryModel, carrying the note text,
 * media, chosen tags, place and visibility fields. getMediaPositionByUrl maps a url back to an
 * index in medias.
 */
package com.altavio.modules.network.param;

import com.altavio.modules.pojo.Tag;
import com.altavio.modules.pojo.TagNode;
import com.altavio.modules.pojo.media.Media;
import com.altavio.utils.UrlUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NoteSubmit implements Serializable {
    public String text;
    public String extra;
    public ArrayList<Media> medias = new ArrayList<>();
    public ArrayList<Tag> choosedTags = new ArrayList<>();
    public ArrayList<TagNode> choosedTagNodes = new ArrayList<>();
    public List<Integer> users;

    public int id;
    public String type;
    public int school_id;
    public int org_id = 0;
    public int access_group;
    public String address;
    public String access;
    /**
     * Defaults to "creation-time" unless the caller sets another type.
     */
    public String happened_at_type = "creation-time";
    public String happened_at;
    public double latitude;
    public double longitude;
    public Integer[] tags;
    public Integer[] tag_nodes;
    public boolean parent_visible;
    public boolean knowledge_evaluated;
    public int geo_id;
    /**
     * Compares each media's UrlUtils.getUrl(media_id) with url and returns the first matching
     * index. If medias is null, empty or has no match, it returns -1. For example, if the url
     * equals the resolved url of medias[2], it returns 2.
     */
    public int getMediaPositionByUrl(String url){
        if (medias == null || medias.size() == 0) return -1;
        for (int i = 0; i < medias.size(); i ++){
            Media media = medias.get(i);
            String mediaUrl = UrlUtils.getUrl(media.media_id);
            if (mediaUrl.equals(url)){
                return i;
            }
        }
        return -1;
    }
}
