// Small replacement of BaseRecyclerViewAdapterHelper 2.x's MultiItemEntity, written from the app's callers:
// an item that names its row type for BaseMultiItemQuickAdapter.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
