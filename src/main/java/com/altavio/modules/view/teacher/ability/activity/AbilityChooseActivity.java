/*
 * Lets a teacher pick abilities from a tree and collects them, with their levels, into a selected
 * list that is posted back on confirm. onCreateView registers with EventBus, seeds the selected
 * list from the intent, asks AbilityPresenter for the ability list, and wires the row and checkbox
 * listeners. The refreshComplete callback indexes every ability by id, marks the preselected ones,
 * and flattens the tree from the root abilities down to leaf rows. Row clicks select, checkbox
 * clicks deselect, and "ability.level.change" events update levels of selected entries. Confirming
 * posts the list and opens AbilityShowListActivity, while back and navigation post
 * "ability.show.list.activity.finish".
 */
package com.altavio.modules.view.teacher.ability.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altavio.R;
import com.altavio.base.BaseHeadActivity;
import com.altavio.common.EventMessage;
import com.altavio.modules.pojo.ability.Ability;
import com.altavio.modules.view.teacher.ability.adapter.AbilityChooseListAdapter;
import com.altavio.modules.view.teacher.ability.presenter.AbilityPresenter;
import com.altavio.modules.view.teacher.ability.ui.IAbilityView;
import com.altavio.utils.LetuUtils;
import com.altavio.utils.UmengUtils;
import com.altavio.views.CommonEmptyView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AbilityChooseActivity extends BaseHeadActivity implements IAbilityView {

    AbilityPresenter mAbilityPresenter;
    /**
     * Leaf abilities in tree order; the same list object is given to the adapter at creation and
     * again in setNewData.
     */
    ArrayList<Ability> mAbilityShowList = new ArrayList<>();
    /**
     * Every fetched ability keyed by id; the show list holds these same objects, so checking a row
     * also changes the entry here.
     */
    SparseArray<Ability> mAbilityAllSparseArray = new SparseArray<>();
    /**
     * Entries read from the intent are separate objects from the fetched ones and are matched to
     * them only by id.
     */
    ArrayList<Ability> mAbilitySelectedList = new ArrayList<>();
    LinearLayoutManager mLayoutManager;
    AbilityChooseListAdapter mAdapter;

    @BindView(R.id.tv_ability_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.common_empty_view)
    CommonEmptyView mEmptyLayout;

    /**
     * The list goes under the "selected_ability" key that onCreateView reads back.
     */
    public static void start(Context context, ArrayList<Ability> abilities) {
        Intent intent = new Intent(context, AbilityChooseActivity.class);
        intent.putExtra("selected_ability", abilities);
        context.startActivity(intent);
    }

    @Override
    public int getHeadTitle() {
        return R.string.title_ability_marking;
    }

    @Override
    public void onCreateView(Bundle savedInstanceState, Toolbar toolBar) {
        // EventBus rejects registering a subscriber twice, so any earlier registration is dropped
        // first.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        EventBus.getDefault().register(this);
        mAbilitySelectedList = (ArrayList<Ability>) getIntent().getSerializableExtra("selected_ability");
        // A missing extra means nothing is preselected.
        if (mAbilitySelectedList == null) {
            mAbilitySelectedList = new ArrayList<>();
        }
        mAbilityPresenter = new AbilityPresenter(this);
        mAbilityPresenter.getAbilityList();
        initRecyclerView();
        handleItemClick();
        handleCheckBoxClick();
    }

    @Override
    public int getLayout() {
        return R.layout.ability_choose_layout;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(getString(R.string.ok)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A rapid repeat tap is ignored, so the selection is not posted twice.
        if (LetuUtils.isFastClick()) {
            return false;
        }
        // The whole selected list is posted first, then the show-list screen opens and this one
        // closes.
        EventBus.getDefault().post(new EventMessage<>(
                "ability.has.been.selected", mAbilitySelectedList));
        AbilityShowListActivity.start(this);
        finish();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Walks ids depth-first: abilities without child_ids are appended as rows, others are expanded
     * recursively. An id missing from the map returns at once and skips the remaining siblings at
     * that level: for ids [4, 5, 6] with 5 missing, only the leaves under 4 are added.
     */
    private void abilityAllByOrder(List<Integer> childIdList) {
        for (Integer childId : childIdList) {
            Ability ability = mAbilityAllSparseArray.get(childId);
            if (ability == null) {
                return;
            }
            if (ability.child_ids == null || ability.child_ids.isEmpty()) {
                mAbilityShowList.add(ability);
            } else {
                abilityAllByOrder(ability.child_ids);
            }
        }
    }

    private void initRecyclerView() {
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        // With no item animator, notifyItemChanged redraws a row without a change animation.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(Color.parseColor("#D9D9D9"))
                .size(1)
                .build());
        mAdapter = new AbilityChooseListAdapter(mAbilityShowList);
        // Binding to the RecyclerView is what lets getViewByPosition in the click handlers find
        // row views.
        mAdapter.bindToRecyclerView(mRecyclerView);
    }

    /**
     * Abilities of the "level" type can only be selected from a row click, and selecting shows
     * their progress layout. Other types toggle, and unchecking resets the level to half of
     * evaluation_max_score (10 gives 5) and removes the first selected entry with the same id.
     */
    private void handleItemClick() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Ability ability = (Ability) adapter.getItem(position);
                if (ability == null) {
                    return;
                }
                AppCompatCheckBox checkBox = (AppCompatCheckBox) adapter
                        .getViewByPosition(position, R.id.cb_ability_checked);
                // A row whose checkbox view cannot be found, such as one not currently bound,
                // ignores the click.
                if (checkBox == null) {
                    return;
                }
                // Level abilities return before the shared toggle below, so they flip here
                // instead.
                if ("level".equals(ability.evaluation_type)) {
                    if (ability.isChecked) {
                        return;
                    } else {
                        mAbilitySelectedList.add(ability);
                    }

                    ability.setChecked(!ability.isChecked);
                    // 需要处理progress layout
                    LinearLayout linearLayout = (LinearLayout) adapter.getViewByPosition(position,
                            R.id.ll_ability_progress);
                    if (linearLayout != null) {
                        linearLayout.setVisibility(View.VISIBLE);
                        linearLayout.requestLayout();
                        // The row refresh and the analytics point happen only when the progress
                        // layout view was found.
                        mAdapter.notifyItemChanged(position);
                        UmengUtils.umengPoint(AbilityChooseActivity.this, "teacher_ability_choose_ability_item_add");
                    }
                    return;
                } else {
                    if (ability.isChecked) {
                        ability.setLevel(ability.evaluation_max_score / 2);
                        Iterator<Ability> iterator = mAbilitySelectedList.iterator();
                        while (iterator.hasNext()) {
                            Ability abilitySelected = iterator.next();
                            if (abilitySelected.id == ability.id) {
                                iterator.remove();
                                break;
                            }
                        }
                    } else {
                        mAbilitySelectedList.add(ability);
                        UmengUtils.umengPoint(AbilityChooseActivity.this, "teacher_ability_choose_ability_item_add");
                    }
                }
                // 修改所有数据源mSparseArray中的数据
                ability.setChecked(!ability.isChecked);

                mAdapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * The checkbox only deselects. Switch abilities are left to row clicks, and an unchecked
     * ability's box is forced back to unchecked. Deselecting resets the level to half the max,
     * removes the entry by id, unchecks, and hides the progress layout.
     */
    private void handleCheckBoxClick() {
        mAdapter.setCheckBoxClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCompatCheckBox checkBox = (AppCompatCheckBox) v;
                // The row position comes from the view holder stored in the checkbox tag.
                BaseViewHolder holder = (BaseViewHolder) checkBox.getTag();
                int position = holder.getLayoutPosition();
                Ability ability = mAdapter.getItem(position);
                if (ability == null) {
                    return;
                }
                if ("switch".equals(ability.evaluation_type)) {
                    return;
                }
                if (!ability.isChecked) {
                    checkBox.setChecked(false);
                    return;
                }
                ability.setLevel(ability.evaluation_max_score / 2);
                Iterator<Ability> iterator = mAbilitySelectedList.iterator();
                while (iterator.hasNext()) {
                    Ability abilitySelected = iterator.next();
                    if (abilitySelected.id == ability.id) {
                        iterator.remove();
                        break;
                    }
                }
                // 修改所有数据源mSparseArray中的数据
                ability.setChecked(!ability.isChecked);

                // 需要处理progress layout
                LinearLayout linearLayout = (LinearLayout) mAdapter.getViewByPosition(position, R.id.ll_ability_progress);
                if (linearLayout != null) {
                    linearLayout.setVisibility(View.GONE);
                    mAdapter.notifyItemChanged(position);
                }

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void abilityLevelChangeEvent(EventMessage<Ability> eventMessage) {
        if (!"ability.level.change".equals(eventMessage.action)) {
            return;
        }

        Ability ability = eventMessage.data;
        if (ability == null) {
            return;
        }

        for (Ability abilitySelected : mAbilitySelectedList) {
            if (abilitySelected.id == ability.id) {
                abilitySelected.setLevel(ability.level);
                break;
            }
        }
    }

    @Override
    public View.OnClickListener getNavigationClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toolbar navigation tells the show-list screen to close as well, rather than
                // returning a selection.
                EventBus.getDefault().post(new EventMessage<>("ability.show.list.activity.finish"));
                finish();
            }
        };
    }

    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(new EventMessage<>("ability.show.list.activity.finish"));
        finish();
        // finish is called before the base handler, which also finishes the activity.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreateView so the destroyed activity no longer receives
        // level events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void refreshComplete(List<Ability> abilities) {
        List<List<Integer>> needAddSecondAbilitys = new ArrayList<>();
        Iterator<Ability> iterator = abilities.iterator();
        while (iterator.hasNext()) {
            Ability ability = iterator.next();
            if (ability.parent == 0) {
                needAddSecondAbilitys.add(ability.child_ids);
            }
            mAbilityAllSparseArray.put(ability.id, ability);
        }

        // A preselected id absent from the fetched list marks nothing but stays in the selected
        // list.
        if (mAbilitySelectedList != null && !mAbilitySelectedList.isEmpty()) {
            for (Ability ability : mAbilitySelectedList) {
                if (mAbilityAllSparseArray.get(ability.id) != null) {
                    mAbilityAllSparseArray.get(ability.id).setChecked(true).setLevel(ability.level);
                }
            }
        }

        // Roots themselves never become rows, and a root with null or empty child_ids contributes
        // nothing.
        for (List<Integer> secondAbilityId : needAddSecondAbilitys) {
            if (secondAbilityId != null && !secondAbilityId.isEmpty()) {
                abilityAllByOrder(secondAbilityId);
            }
        }

        // 设置pathName
        for (Ability ability : mAbilityShowList) {
            // Path and second-level names are computed from the full map, so they can only be set
            // after every ability is indexed.
            ability.setPathName(ability.getShowPathName(mAbilityAllSparseArray));
            ability.setSecondAbilityName(ability.getSecondAbilityName(mAbilityAllSparseArray));
        }
        // Passes the same list the adapter already holds, so the display refreshes with the
        // flattened rows.
        mAdapter.setNewData(mAbilityShowList);
    }

    @Override
    public void activityFinish() {
    }

    @Override
    public void showEmptyAbility() {
        // The empty view replaces the list; hideEmptyAbility reverses both steps.
        mRecyclerView.setVisibility(View.GONE);
        mEmptyLayout.showEmpty(getResources().getString(R.string.hint_none_ability_system),
                R.mipmap.bg_empty_story);
    }

    @Override
    public void hideEmptyAbility() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mEmptyLayout.hide();
    }
}
