/*
 * Lists the schools linked to one user and lets a parent pick one. onCreateView reads the user id
 * and an optional unread-letter summary from the intent, builds the presenter and adapter, then
 * asks the presenter for the list. The list comes back through setSchoolList, which stamps each
 * school with its unread count before handing it to the adapter. A tap stores the chosen school as
 * current in UserCache, broadcasts it on the EventBus and closes the screen.
 */
package com.altavio.modules.view.parent.campus.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altavio.R;
import com.altavio.base.BaseHeadActivity;
import com.altavio.common.EventMessage;
import com.altavio.modules.cache.UserCache;
import com.altavio.modules.network.model.LetterModel;
import com.altavio.modules.pojo.campus.CampusSchool;
import com.altavio.modules.view.parent.campus.adapter.CampusSelectSchoolAdapter;
import com.altavio.modules.view.parent.campus.presenter.CampusPresenter;
import com.altavio.modules.view.parent.campus.ui.ICampusSelectSchoolView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class CampusSelectSchoolActivity extends BaseHeadActivity implements ICampusSelectSchoolView {

    @BindView(R.id.rv_school)
    RecyclerView mRvSchool;
    CampusSelectSchoolAdapter mAdapter;
    private int mUserId;
    private ArrayList<CampusSchool> mSchoolList;
    private CampusPresenter mPresenter;
    private LetterModel.ChildUnreadLetterCount mCurrentUnreadLettersCount;

    @Override
    public int getHeadTitle() {
        return R.string.title_select_school;
    }

    public static void startActivity(Context context, int userId, LetterModel.ChildUnreadLetterCount currentUnreadLettersCount) {
        Intent intent = new Intent(context, CampusSelectSchoolActivity.class);
        intent.putExtra("user_id", userId).putExtra("unread_count", currentUnreadLettersCount);
        context.startActivity(intent);
    }

    @Override
    public void onCreateView(Bundle savedInstanceState, Toolbar toolBar) {
        mUserId = getIntent().getIntExtra("user_id", 0);
        mCurrentUnreadLettersCount = (LetterModel.ChildUnreadLetterCount) getIntent().getSerializableExtra("unread_count");

        toolBar.setNavigationIcon(R.mipmap.icon_close);
        initPresenter();
        initRecyclerView();
        handleOnItemClick();
        autoRefresh();
    }

    private void initPresenter() {
        mPresenter = new CampusPresenter()
                .bindICampusSelectSchoolView(this);
    }

    private void initRecyclerView() {
        mSchoolList = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRvSchool.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(Color.parseColor("#D9D9D9"))
                .size(1)
                .build());
        mRvSchool.setLayoutManager(manager);
        mRvSchool.setHasFixedSize(true);

        // The adapter starts on the empty mSchoolList, and setSchoolList later replaces its data
        // outright. The user id lets each row compare itself against the cached current school.
        mAdapter = new CampusSelectSchoolAdapter(this, mSchoolList).setUserId(mUserId);
        mAdapter.bindToRecyclerView(mRvSchool);
    }

    private void handleOnItemClick() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cache is written before the event is posted, so it already holds the new
                // school when the event goes out; finish then closes the picker.
                UserCache.THIS.updateCurrentSchoolWithStudent(mUserId, mAdapter.getItem(position));
                EventBus.getDefault().post(new EventMessage<>("campus.select.school", mAdapter.getItem(position)));
                finish();
            }
        });
    }

    private void autoRefresh() {
        mPresenter.getSchoolList(mUserId);
    }

    @Override
    public int getLayout() {
        return R.layout.campus_select_school_layout;
    }

    @Override
    public void setSchoolList(ArrayList<CampusSchool> schoolList) {
        // Without an unread summary, the schools go to the adapter with whatever counts they
        // already hold. Otherwise each school takes the count of the first entry with its id, e.g.
        // school 7 given entries for schools 3 and 7 gets the second entry's count. A school with
        // no entry keeps its count.
        if (mCurrentUnreadLettersCount != null) {
            for (CampusSchool campusSchool : schoolList) {
                for (LetterModel.UnreadSchoolLetterCount unreadSchoolLetterCount : mCurrentUnreadLettersCount.unread_counts) {
                    if (campusSchool.id == unreadSchoolLetterCount.school_id) {
                        campusSchool.setUnReadCount(unreadSchoolLetterCount.unread_count);
                        break;
                    }
                }
            }
        }
        mAdapter.setNewData(schoolList);
    }
}
