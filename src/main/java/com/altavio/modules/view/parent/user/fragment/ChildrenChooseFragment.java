/*
 * Builds in code a vertical list of check boxes, one per cached child, each tagged with the
 * child's id. A box starts checked when the NoteSubmit argument's users contain that id.
 * getSelectedUsers later reads the ids of the boxes checked at that moment. The boxes live in
 * mBoxes between the two calls, so before the view is created getSelectedUsers returns an empty
 * list.
 */
package com.altavio.modules.view.parent.user.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.altavio.modules.cache.UserRelationsCache;
import com.altavio.modules.network.param.NoteSubmit;
import com.altavio.modules.pojo.org.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The parent's children, one check box each; the note's own children start checked.
 */
public class ChildrenChooseFragment extends Fragment {
    /**
     * Refilled on each onCreateView.
     */
    private final List<CheckBox> mBoxes = new ArrayList<>();

    public static ChildrenChooseFragment getInstance(NoteSubmit submit) {
        ChildrenChooseFragment fragment = new ChildrenChooseFragment();
        Bundle args = new Bundle();
        args.putSerializable("note_submit", submit);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NoteSubmit submit = (NoteSubmit) getArguments().getSerializable("note_submit");
        LinearLayout list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        // 16dp converted to pixels; for example, 32 on a screen of density 2.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        // Cleared first so the boxes of an earlier view are not counted twice.
        mBoxes.clear();
        for (User child : UserRelationsCache.THIS.getMyRelationsChildren()) {
            CheckBox box = new CheckBox(getActivity());
            box.setText(child.name);
            box.setTag(child.id);
            box.setPadding(padding, padding, padding, padding);
            // A missing argument or a null user list leaves every box unchecked.
            box.setChecked(submit != null && submit.users != null && submit.users.contains(child.id));
            list.addView(box);
            mBoxes.add(box);
        }
        return list;
    }

    public List<Integer> getSelectedUsers() {
        List<Integer> ids = new ArrayList<>();
        for (CheckBox box : mBoxes) {
            if (box.isChecked()) {
                ids.add((Integer) box.getTag());
            }
        }
        return ids;
    }
}
