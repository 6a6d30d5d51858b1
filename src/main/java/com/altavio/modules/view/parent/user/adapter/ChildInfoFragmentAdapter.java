/*
 * Supplies the tab fragments for a child's info pager: three fixed tabs (story, read record,
 * gallery) plus optional campus and data-form tabs. The constructor creates every fragment once
 * and keeps it in a field, so getItem hands back those same instances rather than building new
 * ones. getCount, getItem and getPageTitle must agree on one position mapping. Position 3 is
 * campus when campus is enabled and the data-form tab otherwise, and position 4 is the data-form
 * tab, reached only when both optional tabs are on.
 */
package com.altavio.modules.view.parent.user.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.altavio.MainApplication;
import com.altavio.R;
import com.altavio.base.BaseSupportFragment;
import com.altavio.modules.pojo.org.User;
import com.altavio.modules.view.common.gallery.fragment.GalleryListFragment;
import com.altavio.modules.view.parent.analysis.fragment.AnalysisFragment;
import com.altavio.modules.view.parent.book.fragment.ReadRecordFragment;
import com.altavio.modules.view.parent.campus.fragment.CampusFragment;
import com.altavio.modules.view.parent.story.fragment.StoryFragment;

import java.util.ArrayList;

/**
 * Pager adapter for a child's info tabs
 */
public class ChildInfoFragmentAdapter extends FragmentStatePagerAdapter {

    private StoryFragment mStoryFragment;
    private ReadRecordFragment mReadRecordFragment;
    private GalleryListFragment mGalleryFragment;
    /**
     * Stays null unless the campus flag is set.
     */
    private CampusFragment mCampusFragment;
    /**
     * Stays null unless the data-form flag is set.
     */
    private AnalysisFragment mAnalysisFragment;

    // 能力分析
    private boolean showDataForm = false;
    private User mUser;
    /**
     * Package-private flags fixed by the constructor; changing them afterwards would break the
     * position mapping used by getCount and getItem.
     */
    boolean isDisplayOnParentMain = false;
    boolean isShowCampus = false;

    /**
     * isDisplayOnParentMain tells the story, read-record and gallery fragments whether they display
     * on the parent main page. The last two flags add the campus and data-form tabs.
     */
    public ChildInfoFragmentAdapter(FragmentManager fm, User user, boolean isDisplayOnParentMain,
                                    boolean isShowCampus, boolean showDataform) {
        super(fm);
        mUser = user;
        this.isDisplayOnParentMain = isDisplayOnParentMain;
        this.isShowCampus = isShowCampus;
        this.showDataForm = showDataform;

        // user.id == -1: fragments get an empty id list
        if (-1 == user.id) {
            ArrayList<Integer> ids = new ArrayList<>();
            mStoryFragment = StoryFragment.getInstance(ids).isDisplayOnParentMain(this.isDisplayOnParentMain);
            mReadRecordFragment = ReadRecordFragment.getInstance(ids).considerParentMainDisplayChild(this.isDisplayOnParentMain);
        } else {
            // A real id takes the single-id getInstance overloads for story and read records.
            mStoryFragment = StoryFragment.getInstance(user.id)
                    .isDisplayOnParentMain(this.isDisplayOnParentMain);
            mReadRecordFragment = ReadRecordFragment.getInstance(user.id)
                    .considerParentMainDisplayChild(this.isDisplayOnParentMain);
        }
        // Unlike the story and read-record fragments, the gallery always receives mUser.id
        // directly, including -1.
        mGalleryFragment = GalleryListFragment.getInstance(mUser.id).considerParentMainDisplayChild(this.isDisplayOnParentMain);
        if (isShowCampus == true) {
            mCampusFragment = CampusFragment.getInstance(mUser.id);
        }
        if (showDataform == true) {
            mAnalysisFragment = AnalysisFragment.Companion.getInstance(mUser.id);
        }
    }

    @Override
    public int getCount() {
        // With both flags on the count is 5; with only the data form on it is 4, and its tab then
        // sits at position 3.
        int count = 3;
        if (isShowCampus == true) {
            ++count;
        }
        if (showDataForm == true) {
            ++count;
        }
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position outside 0 to 4 leaves this null.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = mStoryFragment;
                break;
            case 1:
                fragment = mReadRecordFragment;
                break;
            case 2:
                fragment = mGalleryFragment;
                break;
            case 3: {
                // Campus off and data form on gives a count of 4, so position 3 must be the
                // analysis tab. With both off the count is 3 and position 3 is never requested.
                if (isShowCampus == false && true == showDataForm) {
                    fragment = mAnalysisFragment;
                } else {
                    fragment = mCampusFragment;
                }
                break;
            }
            case 4:
                fragment = mAnalysisFragment;
                break;
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title;
        switch (position) {
            case 0:
                title = MainApplication.getInstance().getString(R.string.story);
                break;
            case 1:
                title = MainApplication.getInstance().getString(R.string.read_record);
                break;
            case 2:
                title = MainApplication.getInstance().getString(R.string.cloud_gallery);
                break;
            case 3: {
                // Mirrors the case in getItem so the title matches the fragment at the same
                // position.
                if (isShowCampus == false && true == showDataForm) {
                    title = MainApplication.getInstance().getString(R.string.tab_dataform);
                } else {
                    title = MainApplication.getInstance().getString(R.string.campus);
                }
                break;
            }
            case 4:
                title = MainApplication.getInstance().getString(R.string.tab_dataform);
                break;
            // Falls back to the PagerAdapter default, which has no title.
            default:
                title = super.getPageTitle(position);
        }
        return title;
    }
}
