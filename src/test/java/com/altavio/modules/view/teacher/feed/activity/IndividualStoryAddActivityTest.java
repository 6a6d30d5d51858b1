/*
 * Tests the per-student story screen opened for a lesson, where each row belongs to one student.
 * The text, photos and abilities for a row are edited in other activities, and their results are
 * fed back with receiveResult. The first test shows that an edit survives reopening the screen as
 * a draft. It then sends the record and checks what the server stored, the upload schedule row and
 * the cleared draft. The second test covers a lesson whose rows come from booked students,
 * deleting one and adding it back through the student select screen. Each test gets its own server
 * and UploadScheduleService, both torn down afterwards.
 */
package com.altavio.modules.view.teacher.feed.activity;

import static com.altavio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.altavio.R;
import com.altavio.TestSupport;
import com.altavio.modules.pojo.ability.Ability;
import com.altavio.modules.pojo.draft.IndividualStoryDraft;
import com.altavio.modules.pojo.lesson.response.Lesson;
import com.altavio.modules.pojo.slientupload.SlientUploadSchedule;
import com.altavio.modules.view.common.selector.bean.MediaBean;
import com.altavio.modules.view.common.slientupload.UploadScheduleService;
import com.altavio.modules.view.teacher.feed.adapter.IndividualStoryAdapter;
import com.altavio.utils.LetuUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class IndividualStoryAddActivityTest {

    private StandInServer server;
    private ServiceController<UploadScheduleService> service;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // The upload service is built per test and destroyed in tearDown, so no instance carries
        // over between tests.
        service = Robolectric.buildService(UploadScheduleService.class).create();
        TestSupport.login("teacher1");
    }

    @After
    public void tearDown() throws Exception {
        service.destroy();
        server.stop();
    }

    @Test
    public void aNormalLessonKeepsDraftsAndSendsOnlyTheWrittenStories() throws Exception {
        RecyclerView list = open(1);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("王子涵 赵一鸣", row(list, 0, R.id.studentName) + " " + row(list, 1, R.id.studentName));

        // Tapping the first row starts the edit activity, which is then built from the intent the
        // application recorded.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity edit = Robolectric.buildActivity(IndividualStoryEditActivity.class, next()).setup().get();
        ((EditText) edit.findViewById(R.id.inputText)).setText("认识了毛毛虫");
        // A one-byte file in the cache directory is enough here, because only its path goes to the
        // edit screen as an image MediaBean.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bug.png");
        Files.write(photo.toPath(), new byte[]{1});
        ViewGroup grid = (ViewGroup) ((ViewGroup) edit.findViewById(R.id.mediasContainer)).getChildAt(0);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
        shadowOf(edit).receiveResult(next(), Activity.RESULT_OK, new Intent().putExtra("selected_media",
                new ArrayList<>(Arrays.asList(new MediaBean(photo.getPath(), "image")))));

        // A brand new activity is built here, so when row 0 shows the typed text, that text came
        // from the saved draft.
        RecyclerView again = open(1);
        waitFor(() -> again.getAdapter().getItemCount() == 2);
        assertEquals("认识了毛毛虫", row(again, 0, R.id.etText));
        // Ability 3 is read from the server and set to level 4, which the sent record must carry
        // as knowledges id 3 with score 4.
        Ability ability = new Gson().fromJson(server.find("abilities", 3), Ability.class);
        ability.setLevel(4);
        again.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.abilityContainer).performClick();
        // item_position 0 tells the story screen which row the returned ability list belongs to.
        shadowOf((Activity) again.getContext()).receiveResult(next(), Activity.RESULT_OK, new Intent()
                .putExtra("ability_list", new ArrayList<>(Arrays.asList(ability))).putExtra("item_position", 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // One isFastClick call and a one-second idle come before the menu click, so that click
        // counts as a separate, later one.
        LetuUtils.isFastClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((Activity) again.getContext()).onOptionsItemSelected(new RoboMenuItem());
        // The record is sent off the test thread, so the test polls until record 6 appears on the
        // server.
        waitFor(() -> server.find("records", 6) != null);
        JsonObject data = server.find("records", 6).getAsJsonObject("data");
        // Lesson id, users, text and time are joined into one string, so a failure shows all four
        // values side by side.
        assertEquals("1 [3] 认识了毛毛虫 2024-05-20T02:10:00Z", server.find("records", 6).get("lesson_id") + " "
                + data.get("users") + " " + data.get("text").getAsString() + " " + data.get("happened_at").getAsString());
        assertEquals(1, data.getAsJsonArray("medias").size());
        assertEquals("[{\"id\":3,\"score\":4}]", server.find("records", 6).get("knowledges").toString());
        assertEquals(1, new Select().from(SlientUploadSchedule.class).execute().size());
        // After sending, the draft for lesson 1 and student 3 has no text left.
        assertNull(IndividualStoryDraft.getDraft(1, 3).text);
    }

    @Test
    public void aBookableLessonListsItsBookedStudentsAndTakesOneBack() throws Exception {
        // Lesson 2 lists booked students, and school data is loaded before the screen opens.
        TestSupport.loadSchoolData();
        RecyclerView list = open(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("王子涵 孙悦", row(list, 0, R.id.studentName) + " " + row(list, 1, R.id.studentName));

        // The delete button opens a confirm dialog, and its positive button removes the row.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deleteBtn).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) list.findViewHolderForAdapterPosition(1).itemView).getChildAt(0).performClick();
        Intent request = next();
        Activity select = Robolectric.buildActivity(IndividualStoryStudentSelectActivity.class, request).setup().get();
        ListView students = select.findViewById(R.id.student_list);
        assertEquals(1, students.getCount());
        students.setItemChecked(0, true);
        select.onOptionsItemSelected(new RoboMenuItem());
        // The select activity's own result intent goes back to the story screen, which adds the
        // student as the first row.
        shadowOf((Activity) list.getContext()).receiveResult(request, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("孙悦 王子涵", row(list, 0, R.id.studentName) + " " + row(list, 1, R.id.studentName));

        // a student the org cache lacks: the row bound again shows no name of the one before
        ((IndividualStoryAdapter) list.getAdapter()).getData().get(0).data.users = Arrays.asList(99);
        // The "student" payload asks the adapter for a partial rebind of row 0.
        list.getAdapter().notifyItemChanged(0, "student");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", row(list, 0, R.id.studentName));
    }

    /**
     * A plain host activity launches the screen through the companion helper. The intent it
     * started is then used to build the real activity, whose record list is returned.
     */
    private RecyclerView open(int lesson) {
        IndividualStoryAddActivity.Companion.openIndividualStoryActivity(Robolectric.buildActivity(Activity.class).setup().get(),
                new Gson().fromJson(server.find("lessons", lesson), Lesson.class));
        return Robolectric.buildActivity(IndividualStoryAddActivity.class, next()).setup().get().findViewById(R.id.recordList);
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
