/*
 * Tests writing a class record from login all the way to the server, and the edit, delete and open
 * actions on records in a search result list. The first test logs in through the login screen,
 * which leads to the add activity, and feeds back a result for each picker. It then checks the
 * type, class, tag and text fields the server stored, and compares the uploaded bytes with the
 * local photo. The second test changes server records first, then opens the search list and works
 * each row's menu dialog. tearDown empties the class list of the ParticipantsDataControl singleton
 * so selections do not leak into the next test.
 */
package com.altavio.modules.view.teacher.feed.activity;

import static com.altavio.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.altavio.R;
import com.altavio.TestSupport;
import com.altavio.modules.cache.OrgCache;
import com.altavio.modules.cache.UserCache;
import com.altavio.modules.pojo.TagNode;
import com.altavio.modules.view.common.login.LoginActivity;
import com.altavio.modules.view.common.selector.bean.MediaBean;
import com.altavio.modules.view.common.slientupload.UploadScheduleService;
import com.altavio.modules.view.teacher.search.activity.SearchTypeResultActivity;
import com.altavio.utils.LetuUtils;
import com.altavio.utils.participants.ParticipantsDataControl;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TeacherFeedAddActivityTest {

    private StandInServer server;
    private ServiceController<UploadScheduleService> service;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        service = Robolectric.buildService(UploadScheduleService.class).create();
    }

    @After
    public void tearDown() throws Exception {
        ParticipantsDataControl.INSTANCE.getClassSelectedList().clear();
        service.destroy();
        server.stop();
    }

    @Test
    public void aTeacherWritesAClassRecordWithATypeAClassATagAndAPhoto() throws Exception {
        // Logging in through the real login screen means the add activity is the next one started
        // once the login screen finishes.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText("teacher1");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_button).performClick();
        waitFor(login::isFinishing);
        TeacherFeedAddActivity add = next(TeacherFeedAddActivity.class);
        ShadowActivity shadow = shadowOf(add);
        add.findViewById(R.id.story_type_container).performClick();
        // Index 1 of the cached record types is picked, which the server must store as types [1].
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("type", new ArrayList<>(UserCache.THIS.getRecordTypes().subList(1, 2))));
        add.findViewById(R.id.ll_select_participants).performClick();
        // The participants screen returns no data extras; the chosen class travels through the
        // ParticipantsDataControl singleton, so it is added there before the result arrives.
        ParticipantsDataControl.INSTANCE.getClassSelectedList().add(OrgCache.THIS.getClasses().get(0));
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, null);
        // Idling runs the work posted by the participants result before the next picker is opened.
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.hierarchy_tag_hint_container).performClick();
        TagNode tag = new TagNode();
        // Tag id 6 must appear as tag_nodes [6] in the sent record.
        tag.id = 6;
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("choosedTags", new ArrayList<>(Arrays.asList(tag))));
        ViewGroup grid = (ViewGroup) ((ViewGroup) add.findViewById(R.id.feed_fl_medias)).getChildAt(0);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "leaf.png");
        // The DCIM directory may not exist yet, so it is created before the file is written.
        photo.getParentFile().mkdirs();
        // The ISO-8859-1 encoding turns each character into exactly one byte, and these bytes are
        // compared later with what the server stored.
        Files.write(photo.toPath(), "\u0089PNG leaves".getBytes("ISO-8859-1"));
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("selected_media",
                new ArrayList<>(Arrays.asList(new MediaBean(photo.getPath(), "image")))));
        ((EditText) add.findViewById(R.id.story_add_et_text)).setText("认识秋天的树叶");

        send(add);
        waitFor(() -> server.find("records", 6) != null);
        JsonObject r = server.find("records", 6);
        assertEquals("[1] [1] [6]", r.get("types") + " " + r.get("class_ids") + " " + r.get("tag_nodes"));
        assertEquals("认识秋天的树叶", data(6).get("text").getAsString());
        // The server keeps the upload under the media_id named in the record, and server.file
        // returns its bytes for the comparison.
        String mediaId = data(6).getAsJsonArray("medias").get(0).getAsJsonObject().get("media_id").getAsString();
        assertArrayEquals(Files.readAllBytes(photo.toPath()), server.file(mediaId));
    }

    @Test
    public void aRecordsMenuRefusesAttachmentsOpensLessonsEditsAndDeletes() throws Exception {
        TestSupport.login("teacher1");
        TestSupport.loadSchoolData();
        // Record 4 gets a lesson id, so its edit item opens the lesson story screen. Record 3 gets
        // an attachment, so its edit item is refused.
        server.find("records", 4).addProperty("lesson_id", 1);
        data(3).add("attachments", new JsonParser().parse("[{}]"));
        SearchTypeResultActivity search = Robolectric.buildActivity(SearchTypeResultActivity.class,
                new Intent().putExtra(SearchTypeResultActivity.INTENT_TYPE_ID, 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        RecyclerView list = search.findViewById(R.id.search_list);
        waitFor(() -> rows(list) >= 2);
        // Once scrolled to position 2, the list must hold exactly three records before any menu is
        // used.
        list.scrollToPosition(2);
        waitFor(() -> rows(list) == 3);

        // The attachment row still lists both items, but choosing edit, item 0, only shows the
        // toast asserted next.
        assertEquals(Arrays.asList("编辑", "删除"), pick(list, 1, 0).getItems());
        assertEquals(search.getString(R.string.hint_feed_with_attachment_delete), ShadowToast.getTextOfLatestToast());

        // Editing the row that has a lesson id opens TeacherLessonStoryAddActivity, showing that
        // lesson's name.
        pick(list, 0, 0);
        TextView lesson = next(TeacherLessonStoryAddActivity.class).findViewById(R.id.lesson_name_text);
        assertEquals("绘本阅读：好饿的毛毛虫", lesson.getText().toString());

        pick(list, 2, 0);
        TeacherFeedAddActivity edit = next(TeacherFeedAddActivity.class);
        ((EditText) edit.findViewById(R.id.story_add_et_text)).setText("改过的记录");
        // The medias JSON is kept before editing, so the test can show that a text-only edit sends
        // the existing medias back unchanged.
        String medias = data(1).get("medias").toString();
        send(edit);
        waitFor(() -> "改过的记录".equals(data(1).get("text").getAsString()));
        assertEquals(medias, data(1).get("medias").toString());

        // Item 1 is delete, and this dialog confirms through its NEGATIVE button; then the list
        // drops to two rows and record 1 is gone from the server.
        pick(list, 2, 1);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        waitFor(() -> rows(list) == 2);
        assertNull(server.find("records", 1));
    }

    /**
     * Builds and sets up whichever activity the application started most recently, typed as the
     * caller expects.
     */
    private static <T extends Activity> T next(Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    /** Sends a second after a click (the clock restarts with each test). */
    private static void send(Activity activity) {
        LetuUtils.isFastClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.onOptionsItemSelected(new RoboMenuItem());
    }

    private JsonObject data(int record) {
        return server.find("records", record).getAsJsonObject("data");
    }

    /**
     * Counts the adapter's data rather than bound views, so rows that are off screen still count.
     */
    private static int rows(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /**
     * Scrolling and idling first make sure a view holder exists for the row. Calling
     * onItemSelected directly with the item index chooses it without clicking a list row. The
     * dialog is returned so callers can inspect its items.
     */
    private static MaterialDialog pick(RecyclerView list, int position, int item) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.record_menu).performClick();
        MaterialDialog menu = (MaterialDialog) ShadowDialog.getLatestDialog();
        menu.onItemSelected(menu, list, item, null, false);
        return menu;
    }
}
