package com.altavio.modules.pojo.media;

import java.io.Serializable;

/**
 * An uploaded file: media_id is its upload key, type "image" or "video"; localPath the file it came from.
 */
public class Media implements Serializable {
    public String media_id;
    public String type;
    public String localPath;
}
