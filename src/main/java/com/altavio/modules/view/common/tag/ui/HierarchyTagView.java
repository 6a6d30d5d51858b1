package com.altavio.modules.view.common.tag.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altavio.R;
import com.altavio.modules.pojo.HierarchyTag;
import com.altavio.modules.pojo.TagNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Picks a tag of the tag tree one level per tab: the tabs up to the current one, each named after
 * the tag whose children it lists, and the list of the current tab. A tag with children opens the
 * next tab; every click is handed to the OnTagItemClickListener, which sets the lists.
 */
public class HierarchyTagView extends LinearLayout {
    private final LinearLayout mTabsLayout;
    private final LinearLayout mListLayout;
    /** Tab index to the name of the tag chosen in that tab. */
    private final Map<Integer, String> mTags = new HashMap<>();
    /** Tab index to its title; the first tab's is null. */
    private final Map<Integer, String> mTabTitles = new HashMap<>();
    private ArrayList<TagNode> mChooseTags;
    private OnTagItemClickListener mListener;
    private int mTabIndex;

    public HierarchyTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.hierarchy_tag_view, this);
        mTabsLayout = findViewById(R.id.ll_tag_tabs);
        mListLayout = findViewById(R.id.ll_tag_list);
        showTags(0);
    }

    public int getTabIndex() {
        return mTabIndex;
    }

    public void setTabIndex(int tabIndex) {
        mTabIndex = tabIndex;
    }

    public Map<Integer, String> getTags() {
        return mTags;
    }

    /**
     * The tags chosen before; they are marked in the lists.
     */
    public void setChooseTags(ArrayList<TagNode> chooseTags) {
        mChooseTags = chooseTags;
    }

    public void setOnTagItemClickListener(OnTagItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Shows the tags as the list of the current tab.
     */
    public void setDataList(ArrayList<HierarchyTag> tags) {
        mListLayout.removeAllViews();
        for (final HierarchyTag tag : tags) {
            TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.hierarchy_tag_item, mListLayout, false);
            row.setText(tag.getName());
            row.setSelected(isChosen(tag));
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClick(tag);
                }
            });
            mListLayout.addView(row);
        }
    }

    /**
     * Sets the title of the current tab.
     */
    public void setTagsText(String text) {
        mTabTitles.put(mTabIndex, text);
    }

    /**
     * Shows the tabs up to tabIndex, the last one current; what was chosen in it and below is dropped.
     */
    public void showTags(int tabIndex) {
        for (Iterator<Integer> it = mTags.keySet().iterator(); it.hasNext(); ) {
            if (it.next() >= tabIndex) {
                it.remove();
            }
        }
        mTabsLayout.removeAllViews();
        for (int i = 0; i <= tabIndex; i++) {
            TextView tab = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.hierarchy_tag_tab, mTabsLayout, false);
            String title = mTabTitles.get(i);
            tab.setText(title == null ? getContext().getString(R.string.hierarchy_tag_all) : title);
            tab.setSelected(i == tabIndex);
            mTabsLayout.addView(tab);
        }
    }

    private void onTagClick(HierarchyTag tag) {
        int position = mTabIndex;
        if (!tag.getChild_list().isEmpty()) {
            mTags.put(position, tag.getName());
            mTabIndex = position + 1;
            setTagsText(tag.getName());
            showTags(mTabIndex);
        }
        if (mListener != null) {
            mListener.itemClick(this, tag, position);
        }
    }

    private boolean isChosen(HierarchyTag tag) {
        if (mChooseTags != null) {
            for (TagNode node : mChooseTags) {
                if (node.id == tag.getId()) {
                    return true;
                }
            }
        }
        return false;
    }
}
