/*
 * Tests CampusFragment, the grid of campus feature tiles for one child. Each test hosts it in a
 * bare AppCompatActivity, with a fresh server and parent1 logged in. grid waits until the
 * RecyclerView has bound a given number of rows and returns the names of the visible rows only.
 * Hidden rows count toward the wait but not toward the list. The tests cover the default tiles,
 * red points from GetChildrenUnreadLetterCountEvent, the intents fired by tile clicks, switching
 * school by message, sending a letter from the letter tile, and the empty hint for a child with no
 * school.
 */
package com.altavio.modules.view.parent.campus.fragment;

import static com.altavio.TestSupport.waitFor;
import static com.altavio.modules.view.parent.campus.activity.CampusSelectSchoolActivityTest.layout;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavio.R;
import com.altavio.TestSupport;
import com.altavio.common.EventMessage;
import com.altavio.modules.cache.UserCache;
import com.altavio.modules.event.redpoint.GetChildrenUnreadLetterCountEvent;
import com.altavio.modules.network.RetrofitHelper;
import com.altavio.modules.network.model.LetterModel;
import com.altavio.modules.pojo.campus.CampusSchool;
import com.altavio.modules.view.common.letter.activity.LetterCraeteActivity;
import com.altavio.modules.service.CampusService;
import com.altavio.modules.service.LetterService;
import com.altavio.modules.view.parent.campus.activity.CampusAbsenceActivity;
import com.altavio.views.CommonEmptyView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CampusFragmentTest {

    private StandInServer server;
    /**
     * Set by show. tearDown destroys it unconditionally, so every test must call show.
     */
    private ActivityController<AppCompatActivity> host;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login("parent1");
    }

    @After
    public void tearDown() throws Exception {
        host.destroy();
        server.stop();
    }

    private AppCompatActivity show(int childId) {
        // setup() resumes the host, and commitNow adds the fragment synchronously, so its views
        // exist when show returns.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, CampusFragment.getInstance(childId)).commitNow();
        return host.get();
    }

    /** The grid once it has this many rows; the texts of the rows shown, a red point as "(n)". */
    private List<String> grid(int rows) throws Exception {
        RecyclerView grid = host.get().findViewById(R.id.rv_campus);
        waitFor(() -> {
            layout(host.get());
            // The count includes hidden rows. For example, grid(6) returns five names when one
            // bound row is hidden.
            return grid.getChildCount() == rows;
        });
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            View row = grid.getChildAt(i);
            TextView point = row.findViewById(R.id.tv_campus_item_red_point);
            // Only VISIBLE rows are recorded. The red point is appended as "(n)" only when the
            // point view itself is visible.
            if (row.getVisibility() == View.VISIBLE) {
                shown.add(((TextView) row.findViewById(R.id.tv_campus_item_name)).getText()
                        + (point.getVisibility() == View.VISIBLE ? "(" + point.getText() + ")" : ""));
            }
        }
        return shown;
    }

    @Test
    public void showsTheEnabledFeaturesOfTheCurrentSchoolAndSwitchesSchool() throws Exception {
        AppCompatActivity activity = show(3);
        TextView school = activity.findViewById(R.id.tv_campus_school);
        // the active campus, school 1: feature 3 is disabled, 6 left out, 8 hidden
        assertEquals(Arrays.asList("课程表", "校历", "请假", "给老师留言", "考勤"), grid(6));
        assertEquals("选择学校", school.getText().toString());

        // Counts for child 3 put 5 on the letter tile of the current school 1. School 2's count of
        // 2 is not shown while school 1 is current.
        new GetChildrenUnreadLetterCountEvent().post(Collections.singletonList(new Gson().fromJson("{student_id: 3, "
                + "unread_counts: [{school_id: 1, unread_count: 5}, {school_id: 2, unread_count: 2}]}", LetterModel.ChildUnreadLetterCount.class)));
        assertEquals(Arrays.asList("课程表", "校历", "请假", "给老师留言(5)", "考勤"), grid(6));

        ((RecyclerView) activity.findViewById(R.id.rv_campus)).getChildAt(2).performClick();
        Intent absence = shadowOf(activity).getNextStartedActivity();
        assertEquals(CampusAbsenceActivity.class.getName(), absence.getComponent().getClassName());
        assertEquals(3, absence.getIntExtra("childId", 0));
        assertEquals(1, absence.getIntExtra("schoolId", 0));
        ((RecyclerView) activity.findViewById(R.id.rv_campus)).getChildAt(3).performClick();
        assertEquals(LetterCraeteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // switched to school 2, since deleted: its features grey, its own letter count
        server.find("schools", 2).addProperty("deleted_by", 6);
        // Fetched after deleted_by is set on the server, so the second school of child 3 arrives
        // marked deleted.
        CampusSchool school2 = RetrofitHelper.getService(CampusService.CampusModel.class).getSchools(3).blockingFirst().get(1);
        // The cache is updated before the message is posted, so the fragment sees school 2
        // whichever of the two it reads.
        UserCache.THIS.updateCurrentSchoolWithStudent(3, school2);
        EventBus.getDefault().post(new EventMessage<>("campus.select.school", school2));
        // Only three rows are bound now. The letter tile shows school 2's count of 2, taken from
        // the event posted earlier.
        assertEquals(Arrays.asList("课程表", "请假", "给老师留言(2)"), grid(3));
        assertEquals("小画家美术学校", school.getText().toString());
        ImageView image = ((RecyclerView) activity.findViewById(R.id.rv_campus)).getChildAt(0).findViewById(R.id.iv_campus_item_img);
        // The first tile's icon is the grey schedule mipmap, which marks the deleted school.
        assertEquals(R.mipmap.campus_schedule_gray, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theLetterTileWritesIntoTheChildsConversationAtTheSchool() throws Exception {
        AppCompatActivity activity = show(3);
        // Waits for the grid first so the posted counts reach a grid that is already filled. This
        // time the counts come from the server's own data.
        grid(6);
        new GetChildrenUnreadLetterCountEvent().post(LetterService.THIS.getChildrenUnreadLetterCounts().blockingFirst());
        ((RecyclerView) activity.findViewById(R.id.rv_campus)).getChildAt(3).performClick();
        LetterCraeteActivity letter = Robolectric.buildActivity(LetterCraeteActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) letter.findViewById(R.id.bulletin_et_content)).setText("老师好");
        // Menu item 0 sends the letter. The send is asynchronous, so the test polls the server's
        // letters collection.
        shadowOf(letter).clickMenuItem(0);
        waitFor(() -> server.collection("letters").size() == 1);
        // The letter goes into conversation 1, the conversation the server holds for child 3 at
        // school 1.
        assertEquals(1, server.collection("letters").get(0).getAsJsonObject().get("conversation_id").getAsInt());
    }

    @Test
    public void scheduleCalendarAndRecipeOpenForTheChildAndSchool() throws Exception {
        // Enabling feature 3 adds the 食谱 tile. Seven rows are then bound and six are visible.
        server.find("campus_features", 3).addProperty("enabled", true);
        AppCompatActivity activity = show(3);
        assertEquals(Arrays.asList("课程表", "校历", "食谱", "请假", "给老师留言", "考勤"), grid(7));
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ((RecyclerView) activity.findViewById(R.id.rv_campus)).getChildAt(i).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // Each tile's intent carries the child as user_id and the current school as school_id,
            // here 3 and 1.
            opened.add(intent.getComponent().getShortClassName() + " " + intent.getIntExtra("user_id", 0) + " " + intent.getIntExtra("school_id", 0));
        }
        assertEquals(Arrays.asList(".modules.view.parent.campus.activity.CampusScheduleActivity 3 1",
                ".modules.view.parent.campus.activity.CampusCalendarActivity 3 1",
                ".modules.view.parent.campus.activity.CampusRecipeActivity 3 1"), opened);
    }

    @Test
    public void aChildWithoutACampusGetsTheHint() throws Exception {
        // A school_id of 0 leaves child 4 without a campus, so the fragment shows
        // campus_empty_view. The hint text sits in that view's second child.
        server.user(4).addProperty("school_id", 0);
        CommonEmptyView empty = show(4).findViewById(R.id.campus_empty_view);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("孩子还没有加入学校", ((TextView) empty.getChildAt(1)).getText().toString());
    }
}
