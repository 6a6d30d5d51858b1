/*
 * Shows a child's campus features in a four-column grid, loads them through CampusPresenter and
 * opens the matching screen when one is tapped. The child's id comes from the fragment arguments
 * that getInstance sets, and the school comes from UserCache. The presenter calls back into the
 * ICampusView methods with either the items or a failure. Two EventBus subscriptions keep the tab
 * current: a school-switch message reloads the grid, and the sticky unread-letter event stores
 * this child's counts. Those counts are put on the conversation item whether the items or the
 * counts arrive first.
 */
package com.altavio.modules.view.parent.campus.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.altavio.R;
import com.altavio.base.BaseActivity;
import com.altavio.base.BaseSupportFragment;
import com.altavio.common.EventMessage;
import com.altavio.modules.cache.OrgCache;
import com.altavio.modules.cache.UserCache;
import com.altavio.modules.event.redpoint.GetChildrenUnreadLetterCountEvent;
import com.altavio.modules.network.model.LetterModel;
import com.altavio.modules.pojo.campus.CampusItem;
import com.altavio.modules.pojo.campus.CampusSchool;
import com.altavio.modules.pojo.org.User;
import com.altavio.modules.view.common.letter.activity.LetterCraeteActivity;
import com.altavio.modules.view.parent.campus.activity.CampusAbsenceActivity;
import com.altavio.modules.view.parent.campus.activity.CampusAnalysisActivity;
import com.altavio.modules.view.parent.campus.activity.CampusAttendanceActivity;
import com.altavio.modules.view.parent.campus.activity.CampusCalendarActivity;
import com.altavio.modules.view.parent.campus.activity.CampusRecipeActivity;
import com.altavio.modules.view.parent.campus.activity.CampusScheduleActivity;
import com.altavio.modules.view.parent.campus.activity.CampusSelectSchoolActivity;
import com.altavio.modules.view.parent.campus.adapter.CampusAdapter;
import com.altavio.modules.view.parent.campus.presenter.CampusPresenter;
import com.altavio.modules.view.parent.campus.ui.ICampusView;
import com.altavio.views.CommonEmptyView;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A child's campus tab: the features of the child's current school (the one last switched to, else
 * the server's active campus), the school switch, and the unread letters on the letter feature.
 */
public class CampusFragment extends BaseSupportFragment implements ICampusView {

    /**
     * The child whose campus is shown. It is read once from the arguments in onCreateView and used
     * for every lookup and screen launch.
     */
    private int mUserId;
    private TextView mSchoolText;
    private CommonEmptyView mEmptyView;
    private CampusAdapter mAdapter;
    private CampusPresenter mPresenter;
    /**
     * This child's unread letters per school, taken from the latest unread-count event. It stays
     * null until one arrives, and until then applyUnreadCount does nothing.
     */
    private LetterModel.ChildUnreadLetterCount mUnreadCount;

    /**
     * Use this to create the fragment: onCreateView reads "user_id" from the arguments without a
     * null check.
     */
    public static CampusFragment getInstance(int userId) {
        CampusFragment fragment = new CampusFragment();
        Bundle args = new Bundle();
        args.putInt("user_id", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.campus_fragment_layout;
    }

    @Override
    public void onCreateView(View view, Bundle savedInstanceState) {
        mUserId = getArguments().getInt("user_id");
        mSchoolText = view.findViewById(R.id.tv_campus_school);
        mEmptyView = view.findViewById(R.id.campus_empty_view);
        RecyclerView recyclerView = view.findViewById(R.id.rv_campus);
        // Four features per row. The adapter starts empty and is filled by showCampus.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mAdapter = new CampusAdapter(getContext(), new ArrayList<CampusItem>());
        mAdapter.bindToRecyclerView(recyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                open(mAdapter.getItem(position));
            }
        });
        mSchoolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current unread counts, or null if none have arrived, so the school
                // list can show them.
                CampusSelectSchoolActivity.startActivity(getContext(), mUserId, mUnreadCount);
            }
        });
        mPresenter = new CampusPresenter().bindICampusView(this);
        // Registration comes after the adapter exists because the sticky unread-count subscriber
        // is called during register and touches mAdapter at once. load runs after the presenter is
        // bound because it calls into it.
        EventBus.getDefault().register(this);
        load();
    }

    @Override
    public void onDestroyView() {
        // Undoes the register in onCreateView. EventBus refuses to register the same subscriber
        // twice, so leaving this out would break the next onCreateView on this instance and keep
        // events flowing to a destroyed view.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void load() {
        CampusSchool school = UserCache.THIS.getCurrentSchoolWithStudent(mUserId);
        mAdapter.setCurrentSchool(school);
        mSchoolText.setText(school == null ? getString(R.string.title_select_school) : school.name);
        // Without a stored school, the presenter is asked by child only and the label prompts the
        // user to pick a school. With one, the request is narrowed to that school's id.
        if (school == null) {
            mPresenter.initCampus(mUserId);
        } else {
            mPresenter.initCampus(mUserId, school.id);
        }
    }

    /** The school switched to, else the child's own school. */
    private int currentSchoolId() {
        // Example: a stored id of 0 with the cached child's school_id of 12 gives 12. A stored 5
        // gives 5 whatever the child's school is. A stored 0 with no cached child stays 0.
        int schoolId = CampusSchool.getChildCurrentSchoolId(mUserId);
        User child = OrgCache.THIS.getUserCacheById(mUserId);
        return schoolId == 0 && child != null ? child.school_id : schoolId;
    }

    private void open(CampusItem item) {
        // Feature ids without a case are ignored, so tapping them does nothing.
        switch (item.feature_id) {
            case CampusItem.CAMPUS_SCHEDULE:
                CampusScheduleActivity.startActivity(getContext(), mUserId, currentSchoolId());
                break;
            case CampusItem.CAMPUS_CALENDAR:
                CampusCalendarActivity.startActivity(getContext(), mUserId, currentSchoolId());
                break;
            case CampusItem.CAMPUS_RECIPE:
                CampusRecipeActivity.startActivity(getContext(), mUserId, currentSchoolId());
                break;
            case CampusItem.CAMPUS_ABSENCE:
                CampusAbsenceActivity.startActivity(getContext(), mUserId, currentSchoolId());
                break;
            case CampusItem.CAMPUS_ANALYSIS:
                // The analysis screen gets a new list holding the grid's items, not the adapter's
                // own list.
                CampusAnalysisActivity.startActivity(getContext(), mUserId, currentSchoolId(), new ArrayList<>(mAdapter.getData()));
                break;
            case CampusItem.CAMPUS_ATTENDANCE:
                CampusAttendanceActivity.startActivity(getContext(), mUserId, currentSchoolId());
                break;
            case CampusItem.CAMPUS_CONVERSATION:
                // Opens the letter conversation for the current school, with conversation id 0
                // when no count entry for that school is known.
                LetterModel.UnreadSchoolLetterCount count = currentSchoolCount();
                startActivity(LetterCraeteActivity.getOpenIntent(getContext())
                        .putExtra("conversation_id", count == null ? 0 : count.conversation_id));
                break;
        }
    }

    /** The child's letters at the current school (unread count, conversation); null without. */
    private LetterModel.UnreadSchoolLetterCount currentSchoolCount() {
        // Linear scan over the child's per-school entries; the first whose school_id equals
        // currentSchoolId wins. Null comes back when no counts have arrived or none match.
        if (mUnreadCount != null) {
            int schoolId = currentSchoolId();
            for (LetterModel.UnreadSchoolLetterCount count : mUnreadCount.unread_counts) {
                if (count.school_id == schoolId) {
                    return count;
                }
            }
        }
        return null;
    }

    private void applyUnreadCount(List<CampusItem> items) {
        // Called from both showCampus and the unread event, so the badge is set whichever arrives
        // last. It changes only the conversation item, setting 0 when the current school has no
        // entry.
        CampusItem conversation = CampusItem.getConversationItem(items);
        if (conversation == null || mUnreadCount == null) {
            return;
        }
        LetterModel.UnreadSchoolLetterCount count = currentSchoolCount();
        conversation.setUnReadCount(count == null ? 0 : count.unread_count);
    }

    /**
     * Subscribing to EventMessage<CampusSchool> matches every EventMessage posted, because the
     * type argument is erased, so the action string picks out a school switch. load then rereads
     * the school from UserCache.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void schoolSelected(EventMessage<CampusSchool> event) {
        if ("campus.select.school".equals(event.action)) {
            load();
        }
    }

    /**
     * Sticky, so the last posted counts arrive at register time as well as on later posts. Each
     * entry for this child replaces mUnreadCount, and the whole grid is redrawn so the badge
     * updates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void unreadLetterCounts(GetChildrenUnreadLetterCountEvent event) {
        for (LetterModel.ChildUnreadLetterCount count : event.data) {
            if (count.student_id == mUserId) {
                mUnreadCount = count;
                applyUnreadCount(mAdapter.getData());
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showCampus(List<CampusItem> items) {
        mEmptyView.hide();
        // Counts go onto the new items before setNewData so the badge shows on the first draw.
        applyUnreadCount(items);
        mAdapter.setNewData(items);
    }

    @Override
    public void showRefreshFailed(String msg) {
        showToast(msg);
    }

    @Override
    public void initActiveCampusFailed() {
        // Empties the grid so items from a previous school do not stay visible under the empty
        // hint.
        mAdapter.setNewData(new ArrayList<CampusItem>());
        mEmptyView.showEmpty(getString(R.string.hint_no_campus), R.mipmap.icon_empty_bulletin);
    }

    @Override
    public void showErrorUIShow(String message) {
        showToast(message);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Loading dialogs belong to the host activity; getBaseActivity casts, so the fragment must sit
     * in a BaseActivity.
     */
    @Override
    public void showLoadingDialog() {
        getBaseActivity().showLoadingDialog();
    }

    @Override
    public void dismissDialog() {
        getBaseActivity().dismissDialog();
    }

    @Override
    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }
}
