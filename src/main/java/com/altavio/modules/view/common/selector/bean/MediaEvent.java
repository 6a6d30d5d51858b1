/*
 * Pairs a media item with a flag saying whether it is selected. Both are set in the constructor
 * and can be replaced later through the setters.
 */
package com.altavio.modules.view.common.selector.bean;

public class MediaEvent {
    private MediaBean mMediaBean;
    private boolean isSelected;

    public MediaEvent(MediaBean mediaBean, boolean selected) {
        mMediaBean = mediaBean;
        isSelected = selected;
    }

    public MediaBean getMediaBean() {
        return mMediaBean;
    }

    public void setMediaBean(MediaBean mediaBean) {
        mMediaBean = mediaBean;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
