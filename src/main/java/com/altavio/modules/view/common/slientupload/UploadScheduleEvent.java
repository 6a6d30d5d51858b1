package com.altavio.modules.view.common.slientupload;

import com.altavio.common.EventMessage;

/**
 * Posted by the upload service about one schedule.
 */
public class UploadScheduleEvent<T> extends EventMessage<T> {
    public UploadScheduleEvent(String action, T data) {
        super(action, data);
    }
}
