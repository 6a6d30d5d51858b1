/*
 * Holds the list from "ability_list" and shows it through AbilityChooseListAdapter; the add button
 * opens AbilityChooseActivity with that list. Event-bus messages either replace the list and the
 * adapter's data, or close the screen. The OK item returns whatever list is held at that moment.
 */
package com.altavio.modules.view.teacher.ability.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.altavio.R;
import com.altavio.base.BaseHeadActivity;
import com.altavio.common.EventMessage;
import com.altavio.modules.pojo.ability.Ability;
import com.altavio.modules.view.teacher.ability.adapter.AbilityChooseListAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * The abilities marked on one record, with their level pickers. "选择能力" opens
 * AbilityChooseActivity, whose confirmed selection replaces the list; OK returns "ability_list"
 * and "item_position".
 */
public class AbilityShowListActivity extends BaseHeadActivity {

    /**
     * The rows of the adapter are these same Ability objects, so level changes made in a row are
     * already in this list when OK is pressed.
     */
    ArrayList<Ability> mAbilities;
    AbilityChooseListAdapter mAdapter;

    /** Back to the open list, above which the chooser is closed. */
    public static void start(Context context) {
        Intent intent = new Intent(context, AbilityShowListActivity.class);
        // CLEAR_TOP closes the activities above an existing instance, and SINGLE_TOP reuses that
        // instance rather than creating a new one, so its current list is kept.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static Intent getIntent(Context context, int itemPosition, ArrayList<Ability> abilities) {
        return new Intent(context, AbilityShowListActivity.class)
                .putExtra("item_position", itemPosition)
                .putExtra("ability_list", abilities);
    }

    @Override
    public int getHeadTitle() {
        return R.string.title_ability_show_list;
    }

    @Override
    public int getLayout() {
        return R.layout.ability_show_list_layout;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreateView(Bundle savedInstanceState, Toolbar toolBar) {
        // Null when the screen is opened through start(), which adds no extras; an empty list is
        // used then.
        mAbilities = (ArrayList<Ability>) getIntent().getSerializableExtra("ability_list");
        if (mAbilities == null) {
            mAbilities = new ArrayList<>();
        }
        RecyclerView recyclerView = findViewById(R.id.rv_ability_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AbilityChooseListAdapter(mAbilities);
        // bindToRecyclerView sets this adapter on the RecyclerView.
        mAdapter.bindToRecyclerView(recyclerView);
        findViewById(R.id.tv_add_ability).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbilityChooseActivity.start(AbilityShowListActivity.this, mAbilities);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(getString(R.string.ok)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item this method receives is handled the same way. item_position is echoed back,
        // or -1 when none was given, so the caller can tell which record the list belongs to.
        setResult(RESULT_OK, new Intent()
                .putExtra("ability_list", mAbilities)
                .putExtra("item_position", getIntent().getIntExtra("item_position", -1)));
        finish();
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unchecked")
    public void onAbilityEvent(EventMessage eventMessage) {
        if ("ability.has.been.selected".equals(eventMessage.action)) {
            // The reference itself is replaced, not just the adapter's data, so the OK result and
            // the next chooser launch use the new selection.
            mAbilities = (ArrayList<Ability>) eventMessage.data;
            mAdapter.setNewData(mAbilities);
        } else if ("ability.show.list.activity.finish".equals(eventMessage.action)) {
            finish();
        }
    }
}
