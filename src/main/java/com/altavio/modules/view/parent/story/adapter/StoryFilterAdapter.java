/*
 * Keeps the key of the current filter type and redraws the list when it changes. In getView, each
 * row's key is looked up by position and compared with that key to pick the row's text colour.
 */
package com.altavio.modules.view.parent.story.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.altavio.R;
import com.altavio.constant.C;

import java.util.ArrayList;

/**
 * The rows of the story filter list, in the order of C.StoryFilterType.KEY_ARRAY; the current one
 * stands out.
 */
public class StoryFilterAdapter extends ArrayAdapter<String> {
    /**
     * Null until setCurrentFilterType is called, so until then no key matches and every row is
     * black.
     */
    private String mCurrentFilterType;

    public StoryFilterAdapter(Context context, ArrayList<String> texts) {
        super(context, android.R.layout.simple_list_item_1, texts);
    }

    public void setCurrentFilterType(String filterType) {
        mCurrentFilterType = filterType;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // The position must be a valid index into KEY_ARRAY as well as into texts, because the
        // row's key is taken from KEY_ARRAY at that same position.
        boolean current = C.StoryFilterType.KEY_ARRAY.get(position).equals(mCurrentFilterType);
        // The colour is set on every call, both ways, so a recycled row does not keep the colour
        // of the row it showed before.
        view.setTextColor(ContextCompat.getColor(getContext(), current ? R.color.baseColor : android.R.color.black));
        return view;
    }
}
