package com.altavio.modules.view.common.gallery.fragment;

import android.os.Bundle;

import com.altavio.base.BaseReactFragment;

/**
 * A child's cloud gallery, a React tab; its props are its arguments.
 */
public class GalleryListFragment extends BaseReactFragment {

    public static GalleryListFragment getInstance(int userId) {
        GalleryListFragment fragment = new GalleryListFragment();
        Bundle args = new Bundle();
        args.putInt("user_id", userId);
        fragment.setArguments(args);
        return fragment;
    }

    public GalleryListFragment considerParentMainDisplayChild(boolean consider) {
        getArguments().putBoolean("parent_main_display_child", consider);
        return this;
    }

    @Override
    public String componentName() {
        return "GalleryListApp";
    }

    @Override
    public void componentProps(Bundle bundle) {
        bundle.putAll(getArguments());
    }
}
