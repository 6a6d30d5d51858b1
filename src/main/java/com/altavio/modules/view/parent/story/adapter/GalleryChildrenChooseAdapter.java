/*
 * Shows a list of children as check boxes and tracks the ticked child ids in an insertion-ordered
 * set. Both setChecked and the user's taps change that set, and callers read it through
 * getCheckedSet.
 */
package com.altavio.modules.view.parent.story.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.altavio.R;
import com.altavio.modules.pojo.org.User;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The children in a row, one check box each; the checked ones' ids are the checked set.
 */
public class GalleryChildrenChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final List<User> mUsers;
    private final Set<Integer> mChecked = new LinkedHashSet<>();

    public GalleryChildrenChooseAdapter(Context context, List<User> users) {
        mContext = context;
        mUsers = users;
    }

    /** Checks the listed children among the ids. */
    public void setChecked(List<Integer> userIds) {
        // Only ids of children in this list are kept, in list order. Ids of unlisted children are
        // dropped, and an empty list clears every box.
        mChecked.clear();
        for (User user : mUsers) {
            if (userIds.contains(user.id)) {
                mChecked.add(user.id);
            }
        }
        notifyDataSetChanged();
    }

    public Set<Integer> getCheckedSet() {
        // Returns the live set, not a copy, so later taps change what the caller holds.
        return mChecked;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.gallery_child_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        User user = mUsers.get(position);
        // The item layout's root view must be a CheckBox.
        CheckBox box = (CheckBox) holder.itemView;
        // The old listener is removed first so that setChecked on a recycled box does not run the
        // previous child's listener and change the set.
        box.setOnCheckedChangeListener(null);
        box.setText(user.getChildNameWithLanguage());
        box.setChecked(mChecked.contains(user.id));
        box.setOnCheckedChangeListener((view, checked) -> {
            if (checked) {
                mChecked.add(user.id);
            } else {
                mChecked.remove(user.id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mUsers.size();
    }
}
