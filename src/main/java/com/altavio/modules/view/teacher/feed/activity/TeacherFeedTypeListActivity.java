/*
 * Shows feed types as a checkable list and returns the types the teacher confirmed. getIntent
 * packs the type list, the chosen type ids and a participants flag; onCreateView reads them back,
 * marks types checked by id, then builds the list. Confirming returns the checked types together
 * with is_clear_participants, the inverse of the participants flag, which an EventBus event can
 * switch to false while the screen is open.
 */
package com.altavio.modules.view.teacher.feed.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;

import com.altavio.R;
import com.altavio.base.BaseHeadActivity;
import com.altavio.common.EventMessage;
import com.altavio.modules.pojo.Type;
import com.altavio.modules.view.teacher.feed.adapter.TeacherFeedTypeItemAdapter;
import com.altavio.utils.LetuUtils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeacherFeedTypeListActivity extends BaseHeadActivity {
    @BindView(R.id.rv_type_list) RecyclerView mRv;
    LinearLayoutManager mLayoutManager;
    private ArrayList<Type> mTypeList;
    private ArrayList<Integer> mChoosedTypes;
    private TeacherFeedTypeItemAdapter mAdapter;

    private boolean mIsHasParticipants;

    @Override
    public int getHeadTitle() {
        return R.string.title_feed_type_select;
    }

    /**
     * These extra keys must match the ones read in onCreateView.
     */
    public static Intent getIntent(Context context, ArrayList<Type> typeList, ArrayList<Integer> choosedTypes, boolean isHasParticipants) {
        Intent intent = new Intent(context, TeacherFeedTypeListActivity.class);
        intent.putExtra("feed_type", typeList);
        intent.putIntegerArrayListExtra("choosed_type", choosedTypes);
        intent.putExtra("is_has_participants", isHasParticipants);
        return intent;
    }

    @Override
    public void onCreateView(Bundle savedInstanceState, Toolbar toolBar) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mTypeList = (ArrayList<Type>) getIntent().getSerializableExtra("feed_type");
        mChoosedTypes = getIntent().getIntegerArrayListExtra("choosed_type");
        // Defaults to false when the extra is absent.
        mIsHasParticipants = getIntent().getBooleanExtra("is_has_participants", false);

        handleType();

        initRecyclerView();
    }

    /**
     * Marks each type checked exactly when its id appears in mChoosedTypes. Example: types with
     * ids 1, 2 and 3 and chosen [2] leave only type 2 checked. If either list is null the types
     * keep the state they arrived with.
     */
    private void handleType() {
        if (mTypeList == null || mChoosedTypes == null) return;

        for (Type type : mTypeList) {
            if (mChoosedTypes.contains(type.getId())) {
                type.setChecked(true);
            } else {
                type.setChecked(false);
            }
        }
    }

    private void initRecyclerView() {
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRv.setLayoutManager(mLayoutManager);
        mRv.setHasFixedSize(true);
        // Draws a 1px light-gray line between rows.
        mRv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(Color.parseColor("#D9D9D9")).size(1).build());
        // The adapter is given the same list instance that onOptionsItemSelected later scans for
        // checked types.
        mAdapter = new TeacherFeedTypeItemAdapter(this, mTypeList);
        mAdapter.setHasParticipants(mIsHasParticipants);
        mAdapter.bindToRecyclerView(mRv);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This is the only added item, so every selection reaching onOptionsItemSelected is
        // handled as a confirm.
        menu.add("确定").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (LetuUtils.isFastClick()) return true;

        ArrayList<Type> checkedTypes = Type.getCheckedTypes(mTypeList);
        // With nothing checked, the screen stays open and the press is consumed.
        if (checkedTypes == null || checkedTypes.isEmpty()) {
            showToast(getString(R.string.hint_please_choose_feed_type));
            return true;
        }

        // is_clear_participants is true when there are no participants. Example: opened with true
        // and no event gives false; after the student story-type event it gives true.
        Intent intent = new Intent().putExtra("type", checkedTypes)
                .putExtra("is_clear_participants", !mIsHasParticipants);
        setResult(Activity.RESULT_OK, intent);
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getLayout() {
        return R.layout.teacher_feed_type_list_layout;
    }

    /**
     * Delivered on the main thread; any other action is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventChoosedStudentStoryType(EventMessage event) {
        // After this event the result asks the caller to clear participants. The adapter keeps the
        // value it was given in initRecyclerView.
        if ("participants.student.story.type.checked".equals(event.action)) {
            mIsHasParticipants = false;
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
