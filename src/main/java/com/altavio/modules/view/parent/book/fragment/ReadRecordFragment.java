/*
 * Creates the React fragment with the children's ids stored in its arguments. componentProps
 * copies every argument into the component props, so anything the factory or
 * considerParentMainDisplayChild stores there reaches the component.
 */
package com.altavio.modules.view.parent.book.fragment;

import android.os.Bundle;

import com.altavio.base.BaseReactFragment;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The reading record of one or more children, a React tab; its props are its arguments.
 */
public class ReadRecordFragment extends BaseReactFragment {

    public static ReadRecordFragment getInstance(ArrayList<Integer> userIds) {
        ReadRecordFragment fragment = new ReadRecordFragment();
        Bundle args = new Bundle();
        args.putIntegerArrayList("user_ids", userIds);
        fragment.setArguments(args);
        return fragment;
    }

    public static ReadRecordFragment getInstance(int userId) {
        // Wraps the single id in a mutable ArrayList, because putIntegerArrayList takes an
        // ArrayList.
        return getInstance(new ArrayList<>(Collections.singletonList(userId)));
    }

    public ReadRecordFragment considerParentMainDisplayChild(boolean consider) {
        // Writes into the arguments created by getInstance, so it is chained onto a factory call;
        // the flag reaches the component through componentProps.
        getArguments().putBoolean("parent_main_display_child", consider);
        return this;
    }

    @Override
    public String componentName() {
        return "ReadRecordApp";
    }

    @Override
    public void componentProps(Bundle bundle) {
        bundle.putAll(getArguments());
    }
}
