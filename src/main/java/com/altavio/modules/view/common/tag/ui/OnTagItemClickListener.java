package com.altavio.modules.view.common.tag.ui;

import com.altavio.modules.pojo.HierarchyTag;

public interface OnTagItemClickListener {
    /**
     * A tag of the list of tab tabPosition was clicked.
     */
    void itemClick(HierarchyTagView view, HierarchyTag tag, int tabPosition);
}
