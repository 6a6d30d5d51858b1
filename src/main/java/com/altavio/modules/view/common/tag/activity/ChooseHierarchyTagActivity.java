/*
 * Lets the user pick one leaf tag from the hierarchy tags cached in UserCache, with one level per
 * tab of a HierarchyTagView. init indexes every tag by id, finds the tag of type "root" and makes
 * its children tab 0. Tapping a tag with children fills the next tab; tapping a leaf appends it to
 * the chosen list and finishes with that list as the result. The toolbar's back arrow steps one
 * tab back, restoring the list stored for that tab, or at tab 0 returns the chosen list unchanged.
 * mTagsListId carries child ids from one step to the next and is cleared after each use.
 */
package com.altavio.modules.view.common.tag.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.altavio.R;
import com.altavio.base.BaseActivity;
import com.altavio.modules.cache.UserCache;
import com.altavio.modules.pojo.HierarchyTag;
import com.altavio.modules.pojo.TagNode;
import com.altavio.modules.view.common.tag.ui.HierarchyTagView;
import com.altavio.modules.view.common.tag.ui.OnTagItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseHierarchyTagActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    private HierarchyTagView mTagsSelector;

    private List<HierarchyTag> mSearchHierarchyTagsResult;
    /**
     * All hierarchy tags keyed by id. Filled once in init, then used to turn child id lists into
     * tags.
     */
    private HashMap<Integer, HierarchyTag> mTagsSumMap;
    /**
     * The tag list shown on each tab index, so the back arrow can restore a shallower tab.
     */
    private HashMap<Integer, ArrayList<HierarchyTag>> mTagTabMap;
    private List<Integer> mTagsListId;
    private ArrayList<HierarchyTag> mHierarchyTagList;
    /**
     * Tags already chosen, taken from the launching intent's "choosedTags" extra; null when that
     * extra is absent.
     */
    private ArrayList<TagNode> mChoosedTags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
        init();
    }

    private void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (getHeadTitle() != 0) {
            mToolbar.setTitle(getHeadTitle());
            mToolbar.setTitleTextColor(Color.WHITE);
        }

        if (showReturn()) {
            mToolbar.setNavigationIcon(R.mipmap.icon_return);
            View.OnClickListener click = getNavigationClick();
            if (click == null) {
                click = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int currentIndex = mTagsSelector.getTabIndex();
                        // At tab 0 the activity finishes with RESULT_OK and the chosen list as
                        // received, with is_none true when that list is null or empty.
                        if (currentIndex == 0) {
                            Intent intent = new Intent();
                            intent.putParcelableArrayListExtra("choosedTags", mChoosedTags);
                            if (mChoosedTags != null) {
                                intent.putExtra("is_none", mChoosedTags.isEmpty());
                            } else {
                                intent.putExtra("is_none", true);
                            }
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            // Example: back from tab 2 shows tab 1's stored list and the label
                            // kept for tab 0; back from tab 1 shows tab 0's list.
                            final int afterIndex = currentIndex - 1;
                            mTagsSelector.setTabIndex(afterIndex);
                            final Map<Integer, String> tagsText = mTagsSelector.getTags();
                            mTagsSelector.setDataList(mTagTabMap.get(afterIndex));
                            mTagsSelector.setTagsText(tagsText.get(afterIndex - 1));
                            mTagsSelector.showTags(afterIndex);
                        }
                    }
                };
            }

            mToolbar.setNavigationOnClickListener(click);
        }
    }

    public boolean showReturn() {
        return true;
    }

    /**
     * 修改视图标题
     */
    public void setTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * 获取点击事件
     */
    public View.OnClickListener getNavigationClick() {
        // Null keeps the built-in, tab-aware back handling. A subclass returning a listener
        // replaces that handling entirely.
        return null;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_hierarchy_tag;
    }

    private void init() {
        mTagsSumMap = new HashMap<>();
        mTagTabMap = new HashMap<>();
        // Stays -1 when no tag has type "root", which leaves tab 0 empty; if several tags are
        // roots, the last one wins.
        int rootChildParId = -1;
        mChoosedTags = getIntent().getParcelableArrayListExtra("choosedTags");
        mSearchHierarchyTagsResult = UserCache.THIS.getHierarchyTags();
        for (HierarchyTag tag : mSearchHierarchyTagsResult) {
            mTagsSumMap.put(tag.getId(), tag);
            if (tag.getType().equals("root")) {
                rootChildParId = tag.getId();
            }
        }
        if (rootChildParId != -1) {
            mTagsListId = mTagsSumMap.get(rootChildParId).getChild_list();
        }
        mHierarchyTagList = new ArrayList<>();
        if (mTagsListId != null) {
            for (int id : mTagsListId) {
                mHierarchyTagList.add(mTagsSumMap.get(id));
            }
        }
        // Tab 0's list is stored under key 0 before releaseList clears the ids it was built from.
        mTagTabMap.put(0, mHierarchyTagList);

        releaseList();

        mTagsSelector = findViewById(R.id.hierarchyTag);
        mTagsSelector.setChooseTags(mChoosedTags);

        mTagsSelector.setDataList(mTagTabMap.get(0));
        mTagsSelector.setOnTagItemClickListener(new OnTagItemClickListener() {
            @Override
            public void itemClick(HierarchyTagView tagsSelector, HierarchyTag tag, int tabPosition) {
                // The child ids are kept in the field so showTagsList can build the next tab from
                // them.
                mTagsListId = tag.getChild_list();
                if (mTagsListId.size() != 0) {
                    showTagsList(tagsSelector, tabPosition);
                } else {
                    //如果不是重复的，就添加这个标签
                    boolean cannotAdd = false;
                    if (mChoosedTags != null) {
                        for (TagNode t : mChoosedTags) {
                            if (t.id == tag.getId()) {
                                cannotAdd = true;
                                break;
                            }
                        }
                    }

                    if (cannotAdd) {
                        showToast(getString(R.string.hint_tag_choosed));
                    } else {
                        TagNode tagNode = new TagNode();
                        String finalTags;
                        // At tab 0 the stored name is the tag's own name. Deeper, it is prefixed
                        // with the label tagsSelector.getTags() holds for the previous tab, giving
                        // the form "A · B".
                        if (tabPosition < 1) {
                            finalTags = tag.getName();
                        } else {
                            finalTags = tagsSelector.getTags().get(tabPosition - 1) + " · " + tag.getName();
                        }
                        tagNode.id = tag.getId();
                        tagNode.name = finalTags;
                        // The chosen list has just grown by one, so is_none is always false on
                        // this path.
                        ArrayList<TagNode> newChoose = addChooseTag(tagNode);

                        Intent intent = new Intent();
                        intent.putParcelableArrayListExtra("choosedTags", newChoose);
                        intent.putExtra("is_none", newChoose.isEmpty());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
    }

    private ArrayList<TagNode> addChooseTag(TagNode tag) {
        // Creates the list when the intent carried none, so a first choice still returns a
        // one-element list.
        if (mChoosedTags == null) {
            mChoosedTags = new ArrayList<>();
        }
        mChoosedTags.add(tag);
        return mChoosedTags;
    }

    public int getHeadTitle() {
        return R.string.story_tag;
    }

    private void showTagsList(HierarchyTagView tagsSelector, int tabPosition) {
        if (mTagsListId != null) {
            mHierarchyTagList = new ArrayList<>();
            for (int id : mTagsListId) {
                mHierarchyTagList.add(mTagsSumMap.get(id));
            }
        }
        // The children's list is stored under the next tab index; a tap on tab 0, for example,
        // fills tab 1.
        mTagTabMap.put(tabPosition + 1, mHierarchyTagList);
        tagsSelector.setDataList(mTagTabMap.get(tabPosition + 1));
        releaseList();
    }

    private void releaseList() {
        // Drops the pending child ids once they have been turned into a tab list.
        if (mTagsListId != null) {
            mTagsListId = null;
        }
    }
}
