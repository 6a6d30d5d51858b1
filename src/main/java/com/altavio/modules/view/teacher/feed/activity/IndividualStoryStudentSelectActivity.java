/*
 * Shows the names from the "users" extra as a multiple-choice list and checks the rows whose user
 * id appears in "choosed_user". The finish item returns the users of the rows checked at that
 * moment, in list order.
 */
package com.altavio.modules.view.teacher.feed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.altavio.R;
import com.altavio.base.BaseHeadActivity;
import com.altavio.modules.pojo.org.User;

import java.util.ArrayList;

/**
 * Picks students of "users" to add to the lesson's individual stories; "choosed_user" are checked at
 * the start and come back as the checked ones.
 */
public class IndividualStoryStudentSelectActivity extends BaseHeadActivity {

    /**
     * Row i of the list shows mUsers element i, which lets check positions map back to users.
     */
    private ArrayList<User> mUsers;
    private ListView mList;

    @Override
    public int getHeadTitle() {
        return R.string.individual_story_select_students;
    }

    @Override
    public int getLayout() {
        return R.layout.individual_story_student_select_layout;
    }

    @Override
    public void onCreateView(Bundle savedInstanceState, Toolbar toolBar) {
        mUsers = (ArrayList<User>) getIntent().getSerializableExtra("users");
        ArrayList<User> chosen = (ArrayList<User>) getIntent().getSerializableExtra("choosed_user");
        ArrayList<String> names = new ArrayList<>();
        for (User user : mUsers) {
            names.add(user.name);
        }
        mList = findViewById(R.id.student_list);
        mList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        // Rows are matched by id, so chosen users need not be the same objects as those in users;
        // for example, a chosen id 7 checks the row whose user has id 7. Both extras must be
        // present.
        for (int i = 0; i < mUsers.size(); i++) {
            for (User user : chosen) {
                if (user.id == mUsers.get(i).id) {
                    mList.setItemChecked(i, true);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.hint_finish).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ArrayList<User> chosen = new ArrayList<>();
        // Built from the current check state, so a user checked at the start but unchecked since
        // is left out.
        for (int i = 0; i < mUsers.size(); i++) {
            if (mList.isItemChecked(i)) {
                chosen.add(mUsers.get(i));
            }
        }
        setResult(RESULT_OK, new Intent().putExtra("choosed_user", chosen));
        finish();
        return true;
    }
}
