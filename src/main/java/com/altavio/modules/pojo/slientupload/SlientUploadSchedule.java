package com.altavio.modules.pojo.slientupload;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

@Table(name = "slient_upload_schedule")
public class SlientUploadSchedule extends Model {
}
