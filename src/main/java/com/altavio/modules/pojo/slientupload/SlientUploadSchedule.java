package com.altavio.modules.pojo.slientupload;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One background upload: its AddScheduleParam as JSON, and whether the record was created.
 */
@Table(name = "slient_upload_schedule")
public class SlientUploadSchedule extends Model {

    @Column(name = "business_type")
    public String business_type;

    @Column(name = "param")
    public String param;

    @Column(name = "success")
    public boolean success;
}
