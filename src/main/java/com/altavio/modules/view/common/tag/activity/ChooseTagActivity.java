/*
 * Reads the preselected tags from the intent and fetches the recommended tags on an IO thread. On
 * the main thread it then adds one check box per tag: first the preselected tags, then the
 * recommended ones whose id is not among them. The finish item collects the checked boxes, in
 * display order, into the result and closes the screen. If the fetch fails, only a toast is shown,
 * and finishing then returns an empty selection.
 */
package com.altavio.modules.view.common.tag.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.altavio.R;
import com.altavio.base.BaseHeadActivity;
import com.altavio.modules.network.DataCallback;
import com.altavio.modules.network.RetrofitHelper;
import com.altavio.modules.network.model.StoryModel;
import com.altavio.modules.pojo.Tag;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The recommended tags, one check box each, the passed "choosedTags" checked (and listed if not
 * recommended); returns the checked ones as "choosedTags", with "is_none" when there are none.
 */
public class ChooseTagActivity extends BaseHeadActivity {
    /**
     * Each box keeps its Tag as its view tag, which is how the result is rebuilt; the list stays
     * empty until the tags arrive.
     */
    private final List<CheckBox> mBoxes = new ArrayList<>();

    @Override
    public int getHeadTitle() {
        return R.string.choose_tag_title;
    }

    @Override
    public int getLayout() {
        return R.layout.choose_tag_layout;
    }

    @Override
    public void onCreateView(Bundle savedInstanceState, Toolbar toolBar) {
        ArrayList<Tag> passed = getIntent().getParcelableArrayListExtra("choosedTags");
        // A missing extra counts as nothing preselected.
        List<Tag> chosen = passed == null ? new ArrayList<>() : passed;
        RetrofitHelper.getService(StoryModel.class).getInitStoryTags().map(response -> {
            // A non-2xx status becomes an error, so the subscriber's failure path runs instead of
            // a null list reaching successful.
            if (!response.isSuccessful()) {
                throw new HttpException(response);
            }
            return response.body();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DataCallback<List<Tag>>() {
            @Override
            public void successful(List<Tag> tags, Response response) {
                // Preselected tags come first; for example, chosen [5] and recommended [3, 5] give
                // box 5 and then box 3, because 5 is already present.
                List<Tag> all = new ArrayList<>(chosen);
                for (Tag tag : tags) {
                    if (!contains(chosen, tag)) {
                        all.add(tag);
                    }
                }
                LinearLayout list = findViewById(R.id.choose_tag_ll_tags);
                for (Tag tag : all) {
                    CheckBox box = new CheckBox(ChooseTagActivity.this);
                    box.setText(tag.name);
                    box.setTag(tag);
                    // Every preselected tag is checked and every added recommended tag is
                    // unchecked, since only chosen tags pass the contains test.
                    box.setChecked(contains(chosen, tag));
                    list.addView(box);
                    mBoxes.add(box);
                }
            }

            @Override
            public void failed(String message, Call<List<Tag>> call) {
                showToast(message);
            }
        });
    }

    /**
     * Matches by id only, so two Tag objects with the same id count as the same tag whatever their
     * names.
     */
    private static boolean contains(List<Tag> tags, Tag tag) {
        for (Tag t : tags) {
            if (t.id == tag.id) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.hint_finish).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ArrayList<Tag> tags = new ArrayList<>();
        for (CheckBox box : mBoxes) {
            if (box.isChecked()) {
                tags.add((Tag) box.getTag());
            }
        }
        // is_none is true exactly when no box is checked; the empty list is still attached in that
        // case.
        setResult(RESULT_OK, new Intent().putExtra("is_none", tags.isEmpty()).putParcelableArrayListExtra("choosedTags", tags));
        finish();
        return true;
    }
}
