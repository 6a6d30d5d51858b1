/*
 * Lets a teacher pick feed participants in two tabs, classes at position 0 and students at
 * position 1, each a fragment in a pager whose swiping is turned off. The current selections come
 * from ParticipantsDataControl.INSTANCE in onCreateView and are checked for emptiness when OK is
 * pressed. Tab changes only happen through a click listener on each custom tab view, which also
 * logs an analytics event. The sync menu item reloads school data through UserService and then
 * tells both fragments to refresh. OK finishes with RESULT_OK and no Intent data.
 */
package com.altavio.modules.view.teacher.feed.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.etu.santu.professor.R;
import com.altavio.base.BaseHeadActivity;
import com.altavio.base.BaseSupportFragment;
import com.altavio.modules.network.DataCallback;
import com.altavio.modules.pojo.org.OrgClass;
import com.altavio.modules.pojo.org.SchoolData;
import com.altavio.modules.pojo.org.User;
import com.altavio.modules.service.UserService;
import com.altavio.modules.view.teacher.feed.fragment.TeacherFeedClassSelectFragment;
import com.altavio.modules.view.teacher.feed.fragment.TeacherFeedStudentSelectFragment;
import com.altavio.utils.LetuUtils;
import com.altavio.utils.UmengUtils;
import com.altavio.utils.participants.ParticipantsDataControl;
import com.altavio.views.MaterialBadgeTextView;
import com.altavio.views.PagingEnableViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class TeacherFeedSelectParticipantsActivity extends BaseHeadActivity {
    /**
     * Bound by the ViewBinding class after the layout from getLayout is set.
     */
    @BindView(R.id.tab) TabLayout mTab;
    @BindView(com.altavio.R.id.vp_participants) PagingEnableViewPager mViewPager;
    List<String> mTabTitleList;
    TeacherParticipantsSelectAdapter mFragmentAdapter;
    private TeacherFeedClassSelectFragment mClassSelectFragment;
    private TeacherFeedStudentSelectFragment mStudentSelectFragment;
    /**
     * References obtained once in onCreateView; submitParticipants and initShowTabFragment read
     * them.
     */
    private List<User> mChoosedUsers;
    private List<OrgClass> mChoosedClasses;

    @Override
    public int getHeadTitle() {
        return com.altavio.R.string.title_choose_participant;
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, TeacherFeedSelectParticipantsActivity.class);
        context.startActivity(starter);
    }

    public static Intent getIntent(Context context) {
        return new Intent(context, TeacherFeedSelectParticipantsActivity.class);
    }

    @Override
    public void onCreateView(Bundle savedInstanceState, Toolbar toolBar) {
        // The check stops a second register call for this instance; onDestroy unregisters with the
        // same check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mChoosedUsers = ParticipantsDataControl.INSTANCE.getStudentSelectedList();
        mChoosedClasses = ParticipantsDataControl.INSTANCE.getClassSelectedList();
        // Insertion order fixes the tab positions: class first, student second, matching getItem,
        // instantiateItem and umengPoint.
        mTabTitleList = new ArrayList<String>() {
            {
                add(getString(com.altavio.R.string.participant_select_class));
                add(getString(com.altavio.R.string.participant_select_student));
            }
        };
        mFragmentAdapter = new TeacherParticipantsSelectAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mFragmentAdapter);
        // With paging off, the only way to change pages here is mTabOnClickListener or
        // initShowTabFragment.
        mViewPager.setPagingEnabled(false);
        // One tab per page; getCount is the size of mTabTitleList, so two tabs.
        for (int i = 0; i < mFragmentAdapter.getCount(); i++) {
            TabLayout.Tab tab = mTab.newTab();
            tab.setCustomView(mFragmentAdapter.getTabView(i));
            if (tab.getCustomView() != null) {
                // The listener goes on the parent of the custom view, the tab's own view, tagged
                // with its position so the click handler can read it back.
                View tabView = (View) tab.getCustomView().getParent();
                tabView.setTag(i);
                tabView.setOnClickListener(mTabOnClickListener);
            }
            mTab.addTab(tab);
        }
        //设置默认显示的item
        initShowTabFragment();
    }

    private void initShowTabFragment() {
        // If any student is already chosen the screen opens on the student tab (1); otherwise,
        // including a null list, it opens on the class tab (0).
        if (mChoosedUsers != null && !mChoosedUsers.isEmpty()) {
            mTab.setScrollPosition(1, 0, true);
            mViewPager.setCurrentItem(1);
        } else {
            mTab.setScrollPosition(0, 0, true);
            mViewPager.setCurrentItem(0);
        }
    }

    @Override
    public int getLayout() {
        return com.altavio.R.layout.teacher_feed_select_participants_layout;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are told apart by title in onOptionsItemSelected, so a changed title must also be
        // changed in that comparison.
        menu.add("async").setIcon(com.altavio.R.mipmap.icon_sync).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(com.altavio.R.string.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A fast repeat press is consumed without acting.
        if (LetuUtils.isFastClick()) return true;

        // The OK title is compared against the localized string, so it matches in whatever
        // language the resources load.
        if (getString(com.altavio.R.string.ok).equals(item.getTitle())) {
            submitParticipants();
        } else if ("async".equals(item.getTitle())) {
            syncData();
        }

        return super.onOptionsItemSelected(item);
    }

    private void syncData() {
        showLoadingDialog();
        UserService.THIS.getInitSchoolData(new DataCallback<SchoolData>() {
            @Override
            public void successful(SchoolData data, Response response) {
                dismissDialog();

                // On success both tabs are told to refresh through notifyView; on failure only the
                // error text is shown and the tabs are left as they were.
                mClassSelectFragment.notifyView();
                mStudentSelectFragment.notifyView();
            }

            @Override
            public void failed(String error, Call<SchoolData> call) {
                dismissDialog();
                showToast(error);
            }
        });
    }

    private void submitParticipants() {
        // At least one class or one student is required; a null list counts as empty. Example: no
        // classes and two students passes and returns RESULT_OK.
        if ((mChoosedClasses == null || mChoosedClasses.isEmpty()) && (mChoosedUsers == null || mChoosedUsers.isEmpty())) {
            showToast(getString(com.altavio.R.string.hint_please_choose_participant));
            return;
        }

        // The result carries no extras; the selection is not sent back in this Intent.
        setResult(Activity.RESULT_OK);
        finish();
    }

    private View.OnClickListener mTabOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the Integer set in onCreateView, unboxed here.
            int pos = (int) view.getTag();
            int currentPos = mViewPager.getCurrentItem();
            // Tapping the tab already shown does nothing, so no duplicate analytics event is
            // logged.
            if (pos != currentPos) {
                umengPoint(pos);
                mViewPager.setCurrentItem(pos);
            }
        }
    };

    private void umengPoint(int pos) {
        // Position 0 logs the class event; any other position logs the user event.
        if (pos == 0) {
            UmengUtils.umengPoint(this, "teacher_feed_select_class");
        } else {
            UmengUtils.umengPoint(this, "teacher_feed_select_user");
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    private class TeacherParticipantsSelectAdapter extends FragmentPagerAdapter {

        TeacherParticipantsSelectAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment
            // for that position; instantiateItem also sets these fields for restored fragments.
            // Any position other than 0 or 1 returns null.
            BaseSupportFragment fragment = null;
            switch (position) {
                case 0:
                    mClassSelectFragment = TeacherFeedClassSelectFragment.newInstance();
                    fragment = mClassSelectFragment;
                    break;
                case 1:
                    mStudentSelectFragment = TeacherFeedStudentSelectFragment.newInstance();
                    fragment = mStudentSelectFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            if (position == 0) {
                mClassSelectFragment = (TeacherFeedClassSelectFragment) fragment;
            } else {
                mStudentSelectFragment = (TeacherFeedStudentSelectFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mTabTitleList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitleList.get(position);
        }

        public View getTabView(int position) {
            // Inflated with no parent; TabLayout attaches it when it becomes the tab's custom
            // view. The badge starts highlighted but hidden.
            View v = LayoutInflater.from(TeacherFeedSelectParticipantsActivity.this).inflate(com.altavio.R.layout.tab_item_layout, null);
            TextView title = v.findViewById(com.altavio.R.id.tv_title);
            MaterialBadgeTextView count = v.findViewById(com.altavio.R.id.tv_count);
            title.setText(mTabTitleList.get(position));
            count.setHighLightMode();
            count.setVisibility(View.GONE);
            v.setTag(position);
            return v;
        }
    }
}
