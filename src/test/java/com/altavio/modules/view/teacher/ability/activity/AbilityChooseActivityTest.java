/*
 * Drives the ability chooser through Robolectric, starting from a show-list activity that is
 * opened with one ability already selected. The show list's add button starts the chooser, and the
 * test then taps rows, check boxes and seek bars before confirming. On confirm the chooser posts
 * its selection as an EventMessage on the default EventBus, and this test catches it with its own
 * subscriber. The chooser then starts the show list again, whose confirm sets a result intent that
 * the test reads back. A second test covers a teacher with no school, and each test runs against a
 * fresh local server.
 */
package com.altavio.modules.view.teacher.ability.activity;

import static com.altavio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.altavio.R;
import com.altavio.TestSupport;
import com.altavio.common.EventMessage;
import com.altavio.modules.pojo.ability.Ability;
import com.altavio.views.CommonEmptyView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AbilityChooseActivityTest {

    private StandInServer server;
    /**
     * Gathers every EventMessage posted while this instance is registered, so the assertions can
     * search it for the selection event by action.
     */
    private final List<EventMessage> posted = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Registering before any activity opens means the chooser's confirm is caught.
        // Unregistering in tearDown stops the default bus from holding this instance into the next
        // test.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    /**
     * With EventBus's default posting thread mode, delivery happens on the caller's thread, so the
     * list is filled before onOptionsItemSelected returns.
     */
    @Subscribe
    public void onEvent(EventMessage message) {
        posted.add(message);
    }

    @Test
    public void marksLeavesAndReturnsTheSelectionWithLevels() throws Exception {
        TestSupport.login("teacher1");
        // The ability passed in is checked at level 1 of a 3-point level scale. Its row, id 5 and
        // the third in the chooser, must therefore show a checked box and the text 1/3.
        Ability earlier = new Ability().setChecked(true);
        earlier.id = 5;
        earlier.level = 1;
        earlier.evaluation_type = "level";
        earlier.evaluation_max_score = 3;
        AbilityShowListActivity showList = openShowList(new ArrayList<>(Arrays.asList(earlier)));
        AbilityChooseActivity choose = openChooser(showList);
        // The chooser loads its abilities from the server, so the test polls until all four are in
        // the adapter.
        waitFor(() -> choose.mAdapter.getData().size() == 4);
        RecyclerView list = choose.findViewById(R.id.tv_ability_recyclerView);

        List<String> names = new ArrayList<>();
        for (Ability a : choose.mAdapter.getData()) names.add(a.id + " " + a.name);
        assertEquals(Arrays.asList("3 能完整讲述一件事", "4 会使用礼貌用语", "5 阅读兴趣", "7 能独立使用剪刀"), names);
        assertEquals("语言表达 > 口语表达", text(row(list, 0), R.id.tv_ability_path));
        assertTrue(checkBox(row(list, 2)).isChecked());
        assertEquals("1/3", text(row(list, 2), R.id.tv_ability_level));

        // the box of an unchecked level ability does not check it; its row does, once
        checkBox(row(list, 0)).performClick();
        assertFalse(checkBox(row(list, 0)).isChecked());
        row(list, 0).performClick();
        // A second tap on the row leaves it checked, so the row only ever checks an unchecked
        // level ability.
        row(list, 0).performClick();
        assertTrue(checkBox(row(list, 0)).isChecked());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ll_ability_progress).getVisibility());
        // a switch toggles on each tap of its row
        row(list, 1).performClick();
        row(list, 1).performClick();
        row(list, 1).performClick();
        assertTrue(checkBox(row(list, 1)).isChecked());
        // the box unchecks a level ability, resetting its level to the middle
        ((SeekBar) row(list, 0).findViewById(R.id.sb_ability_level)).setProgress(4);
        checkBox(row(list, 0)).performClick();
        assertFalse(checkBox(row(list, 0)).isChecked());
        // getItem reads the adapter's model rather than the view, so this checks the stored level
        // after the reset.
        assertEquals(2, choose.mAdapter.getItem(0).level);
        // a level set on a row reaches the selected entry passed in
        ((SeekBar) row(list, 2).findViewById(R.id.sb_ability_level)).setProgress(3);

        // A bare menu item takes the chooser's confirm path, which posts the selection and
        // finishes the chooser.
        choose.onOptionsItemSelected(new RoboMenuItem());
        EventMessage selected = posted.stream().filter(m -> "ability.has.been.selected".equals(m.action)).findFirst().get();
        List<Ability> chosen = (List<Ability>) selected.data;
        // Row 0 was unchecked again and the switch on row 1 ended checked after three taps, so the
        // selection holds ids 5 and 4 in this order.
        assertEquals(Arrays.asList(5, 4), Arrays.asList(chosen.get(0).id, chosen.get(1).id));
        assertEquals(3, chosen.get(0).level);
        assertTrue(choose.isFinishing());
        assertEquals(AbilityShowListActivity.class.getName(),
                shadowOf(choose).getNextStartedActivity().getComponent().getClassName());

        // The show list still exists and now renders the two chosen abilities, with id 4 at row 1.
        RecyclerView shown = showList.findViewById(R.id.rv_ability_list);
        assertEquals("会使用礼貌用语", text(row(shown, 1), R.id.tv_ability_name));
        ((SeekBar) row(shown, 0).findViewById(R.id.sb_ability_level)).setProgress(2);
        showList.onOptionsItemSelected(new RoboMenuItem());
        assertEquals(Activity.RESULT_OK, shadowOf(showList).getResultCode());
        Intent result = shadowOf(showList).getResultIntent();
        // item_position echoes the position 2 that openShowList gave to getIntent.
        assertEquals(2, result.getIntExtra("item_position", -1));
        List<Ability> returned = (List<Ability>) result.getSerializableExtra("ability_list");
        assertEquals(2, returned.size());
        assertEquals(2, returned.get(0).level);
        assertEquals(1, returned.get(1).toAbilityPostData().score);
    }

    @Test
    public void teacherWithoutSchoolSeesTheEmptyStateAndBackClosesBoth() throws Exception {
        TestSupport.login("teacher2");
        AbilityShowListActivity showList = openShowList(new ArrayList<>());
        AbilityChooseActivity choose = openChooser(showList);
        CommonEmptyView empty = choose.findViewById(R.id.common_empty_view);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // The empty view's second child holds its message text.
        assertEquals("学校还没有设置能力体系", ((TextView) empty.getChildAt(1)).getText().toString());
        assertEquals(View.GONE, choose.findViewById(R.id.tv_ability_recyclerView).getVisibility());

        choose.onBackPressed();
        assertTrue(choose.isFinishing());
        assertTrue(showList.isFinishing());
    }

    /**
     * setup() runs the create, start and resume steps, so findViewById works on the returned
     * activity at once.
     */
    private static AbilityShowListActivity openShowList(ArrayList<Ability> abilities) {
        return Robolectric.buildActivity(AbilityShowListActivity.class,
                AbilityShowListActivity.getIntent(RuntimeEnvironment.getApplication(), 2, abilities)).setup().get();
    }

    /**
     * The chooser's intent is taken from what the show list actually started, so it carries
     * whatever extras the show list adds.
     */
    private static AbilityChooseActivity openChooser(AbilityShowListActivity showList) {
        showList.findViewById(R.id.tv_add_ability).performClick();
        Intent intent = shadowOf(showList).getNextStartedActivity();
        return Robolectric.buildActivity(AbilityChooseActivity.class, intent).setup().get();
    }

    /**
     * Each call forces a measure and layout at a fixed 1080 by 1920 size, so view holders exist
     * for rows that changed since the last pass. Without this, findViewHolderForLayoutPosition can
     * return null and the lookup throws.
     */
    private static View row(RecyclerView list, int position) {
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForLayoutPosition(position).itemView;
    }

    private static CheckBox checkBox(View row) {
        return row.findViewById(R.id.cb_ability_checked);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
