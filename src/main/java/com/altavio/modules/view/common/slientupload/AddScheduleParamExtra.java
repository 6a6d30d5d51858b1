package com.altavio.modules.view.common.slientupload;

import com.altavio.modules.pojo.Tag;

import java.util.List;

/**
 * data: the record to create as JSON; files: the copies uploaded; sourceFiles: the files they were
 * copied from.
 */
public class AddScheduleParamExtra {
    public String data;
    public List<String> files;
    public List<Tag> tags;
    public List<Integer> userIds;
    public List<String> sourceFiles;
}
