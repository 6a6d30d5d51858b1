/*
 * Builds two parallel lists, ids and names, from the cached children, optionally led by an
 * all-children entry, and shows the names. A tap looks up the id at the tapped position, posts it
 * and closes the screen.
 */
package com.altavio.modules.view.parent.user.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.altavio.R;
import com.altavio.base.BaseHeadActivity;
import com.altavio.common.EventMessage;
import com.altavio.modules.cache.UserRelationsCache;
import com.altavio.modules.pojo.org.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Chooses one of the parent's children to show, or all of them ("include_all_option"): the choice
 * is posted as "children.choose" with its id (-1 for all), then the screen closes.
 */
public class UserChooseActivity extends BaseHeadActivity {

    @Override
    public int getLayout() {
        return R.layout.user_choose_layout;
    }

    @Override
    public int getHeadTitle() {
        return R.string.choose_children;
    }

    @Override
    public void onCreateView(Bundle savedInstanceState, Toolbar toolBar) {
        // ids and names are filled in step, so a row's position indexes both; when asked for, the
        // all entry sits at position 0 with id -1.
        final List<Integer> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        if (getIntent().getBooleanExtra("include_all_option", false)) {
            ids.add(-1);
            names.add(getString(R.string.all_children));
        }
        // With no cached children and no all option, the list is empty and nothing can be chosen.
        for (User child : UserRelationsCache.THIS.getMyRelationsChildren()) {
            ids.add(child.id);
            names.add(child.getName());
        }
        ListView list = findViewById(R.id.user_choose_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The receiver gets an ArrayList holding one id; for example, with the all option
                // shown, tapping the second row posts the first child's id.
                new EventMessage<ArrayList<Integer>>("children.choose").post(new ArrayList<>(Collections.singletonList(ids.get(position))));
                finish();
            }
        });
    }
}
