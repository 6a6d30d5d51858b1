package com.altavio.modules.view.common.slientupload;

import java.util.List;

/**
 * A background upload: the files to upload, then the record of buinessType ("story", ...) to create.
 */
public class AddScheduleParam {
    public String buinessType;
    public List<String> files;
    public boolean isOriginal;
    public AddScheduleParamExtra extra;
}
