package com.altavio.modules.pojo.slientupload;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One uploaded file: the device file it was copied from, and its upload key.
 */
@Table(name = "slient_upload_status")
public class SlientUploadStatus extends Model {

    @Column(name = "source")
    public String source;

    @Column(name = "media_id")
    public String media_id;
}
